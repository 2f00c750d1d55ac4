/*
 * Sends the server's stamina, maximum stamina and exhausted flag to the client, which copies them
 * into the local player's stamina capability. encode writes two floats then a boolean, and decode
 * rebuilds the packet from them. handle applies the values inside queued work.
 */
package com.lanvono.network;

import com.lanvono.capability.StaminaCapability;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 体力同步包 - 服务端→客户端
 */
public class StaminaSyncPacket {
    
    private final float stamina;
    private final float maxStamina;
    private final boolean exhausted;
    
    public StaminaSyncPacket(float stamina, float maxStamina, boolean exhausted) {
        this.stamina = stamina;
        this.maxStamina = maxStamina;
        this.exhausted = exhausted;
    }
    
    // ========== 编解码 ==========
    
    public static void encode(StaminaSyncPacket packet, FriendlyByteBuf buf) {
        // Wire order is stamina, maxStamina, exhausted.
        buf.writeFloat(packet.stamina);
        buf.writeFloat(packet.maxStamina);
        buf.writeBoolean(packet.exhausted);
    }
    
    public static StaminaSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads happen in constructor order,
        // matching encode.
        return new StaminaSyncPacket(
            buf.readFloat(),
            buf.readFloat(),
            buf.readBoolean()
        );
    }
    
    // ========== 处理 (客户端) ==========
    
    public static void handle(StaminaSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // 更新客户端玩家的体力数据
            if (Minecraft.m_91087_().f_91074_ != null) {
                // Runs only when f_91074_ is non-null; otherwise, or when the capability is
                // absent, the packet's values are dropped.
                Minecraft.m_91087_().f_91074_.getCapability(StaminaCapability.STAMINA)
                    .ifPresent(stamina -> {
                        stamina.setMaxStamina(packet.maxStamina);
                        stamina.setStamina(packet.stamina);
                        stamina.setExhausted(packet.exhausted);
                    });
            }
        });
        // Set before the queued task runs.
        context.setPacketHandled(true);
    }
}
