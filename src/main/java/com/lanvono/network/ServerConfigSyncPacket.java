/*
 * Sends the server's three feature toggles for hydration, stamina and body damage to the client.
 * encode and decode move them as three booleans in a fixed order. handle queues work that, only on
 * the client side, hands them to ClientServerConfig.
 */
package com.lanvono.network;

import com.lanvono.client.ClientServerConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务器配置同步包 - 服务器 → 客户端
 */
public class ServerConfigSyncPacket {
    private final boolean enableHydration;
    private final boolean enableStamina;
    private final boolean enableBodyDamage;
    
    public ServerConfigSyncPacket(boolean enableHydration, boolean enableStamina, boolean enableBodyDamage) {
        this.enableHydration = enableHydration;
        this.enableStamina = enableStamina;
        this.enableBodyDamage = enableBodyDamage;
    }
    
    // 序列化
    public static void encode(ServerConfigSyncPacket packet, FriendlyByteBuf buf) {
        // Order is hydration, stamina, body damage; decode must read in this same order.
        buf.writeBoolean(packet.enableHydration);
        buf.writeBoolean(packet.enableStamina);
        buf.writeBoolean(packet.enableBodyDamage);
    }
    
    // 反序列化
    public static ServerConfigSyncPacket decode(FriendlyByteBuf buf) {
        boolean hydration = buf.readBoolean();
        boolean stamina = buf.readBoolean();
        boolean bodyDamage = buf.readBoolean();
        return new ServerConfigSyncPacket(hydration, stamina, bodyDamage);
    }
    
    // 处理
    public static void handle(ServerConfigSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        
        context.enqueueWork(() -> {
            // 仅在客户端执行
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // unsafeRunWhenOn runs this only on the client dist, so on a dedicated server the
                // values are dropped and ClientServerConfig is never called.
                ClientServerConfig.setServerConfig(
                    packet.enableHydration,
                    packet.enableStamina,
                    packet.enableBodyDamage
                );
            });
        });
        
        // Set before the queued task runs.
        context.setPacketHandled(true);
    }
}
