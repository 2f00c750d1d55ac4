/*
 * Carries each body part's health ratio and natural-heal-blocked flag from server to client, where
 * handle passes both maps to the client body damage store on the main thread. Encode and decode
 * must keep the same layout: a count, then for each entry a name, a ratio and a flag.
 */
package com.lanvono.network;

import com.lanvono.client.ClientBodyDamageData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync body damage status from server to client.
 * Includes natural heal blocked status for each body part.
 */
public class BodyDamageSyncPacket {
    
    private final Map<String, Float> bodyPartHealthRatios;
    private final Map<String, Boolean> bodyPartHealBlocked;
    
    public BodyDamageSyncPacket(Map<String, Float> bodyPartHealthRatios) {
        this.bodyPartHealthRatios = bodyPartHealthRatios;
        // The one-argument form sends no blocked flags, so encode writes false for every part.
        this.bodyPartHealBlocked = new HashMap<>();
    }
    
    public BodyDamageSyncPacket(Map<String, Float> bodyPartHealthRatios, Map<String, Boolean> bodyPartHealBlocked) {
        this.bodyPartHealthRatios = bodyPartHealthRatios;
        this.bodyPartHealBlocked = bodyPartHealBlocked;
    }
    
    public static void encode(BodyDamageSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.bodyPartHealthRatios.size());
        for (Map.Entry<String, Float> entry : packet.bodyPartHealthRatios.entrySet()) {
            // Entries follow the map's iteration order. Decode rebuilds both maps keyed by name,
            // so the order carries no meaning.
            buf.m_130070_(entry.getKey());
            buf.writeFloat(entry.getValue());
            // Also send blocked status
            buf.writeBoolean(packet.bodyPartHealBlocked.getOrDefault(entry.getKey(), false));
        }
    }
    
    public static BodyDamageSyncPacket decode(FriendlyByteBuf buf) {
        Map<String, Float> ratios = new HashMap<>();
        Map<String, Boolean> blocked = new HashMap<>();
        // Both decoded maps end up with the same key set, one blocked flag per ratio.
        int size = buf.readInt();
        for (int i = 0; i < size; i++) {
            String key = buf.m_130277_();
            float value = buf.readFloat();
            boolean isBlocked = buf.readBoolean();
            ratios.put(key, value);
            blocked.put(key, isBlocked);
        }
        return new BodyDamageSyncPacket(ratios, blocked);
    }
    
    public static void handle(BodyDamageSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The store update is queued onto the main thread instead of running on the thread that
        // delivered the packet.
        context.enqueueWork(() -> {
            ClientBodyDamageData.getInstance().updateFromPacket(packet.bodyPartHealthRatios, packet.bodyPartHealBlocked);
        });
        context.setPacketHandled(true);
    }
    
    /**
     * Returns the held map itself rather than a copy, as does the getter below.
     */
    public Map<String, Float> getBodyPartHealthRatios() {
        return bodyPartHealthRatios;
    }
    
    public Map<String, Boolean> getBodyPartHealBlocked() {
        return bodyPartHealBlocked;
    }
}
