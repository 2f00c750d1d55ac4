/*
 * Carries a map from body part name to a healing progress value from server to client, written as
 * a count followed by name and value pairs. On receipt, handle queues work for the main thread.
 * That work then passes the map to ClientBodyDamageData.setHealingProgress, but only on the client
 * distribution.
 */
package com.lanvono.network;

import com.lanvono.client.ClientBodyDamageData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync healing progress from server to client for UI display.
 */
public class HealingProgressSyncPacket {
    
    private final Map<String, Float> healingProgress;
    
    /**
     * The map is kept as passed, and encode writes whatever it holds at that time.
     */
    public HealingProgressSyncPacket(Map<String, Float> healingProgress) {
        this.healingProgress = healingProgress;
    }
    
    public static void encode(HealingProgressSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.healingProgress.size());
        for (Map.Entry<String, Float> entry : packet.healingProgress.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeFloat(entry.getValue());
        }
    }
    
    public static HealingProgressSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Map<String, Float> progress = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String part = buf.m_130277_();
            float value = buf.readFloat();
            progress.put(part, value);
        }
        return new HealingProgressSyncPacket(progress);
    }
    
    public static void handle(HealingProgressSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Client-side: update active healing in ClientBodyDamageData
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientBodyDamageData.setHealingProgress(packet.healingProgress);
            });
        });
        context.setPacketHandled(true);
    }
}
