/*
 * Sends one party member's vital stats and body part health map from server to client, where
 * handle passes them to ClientPartyData on the main thread. The layout is player UUID, health, max
 * health, hunger as an int, hydration, stamina and max stamina, then a counted list of name and
 * ratio pairs. Decode must read these in exactly this order.
 */
package com.lanvono.network;

import com.lanvono.party.ClientPartyData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync party member data from server to client.
 */
public class PartyMemberUpdatePacket {
    
    private final UUID playerId;
    private final float health;
    private final float maxHealth;
    private final int hunger;
    private final float hydration;
    private final float stamina;
    private final float maxStamina;
    private final Map<String, Float> bodyPartHealth;
    
    public PartyMemberUpdatePacket(UUID playerId, float health, float maxHealth, int hunger, 
                                   float hydration, float stamina, float maxStamina, Map<String, Float> bodyPartHealth) {
        this.playerId = playerId;
        this.health = health;
        this.maxHealth = maxHealth;
        this.hunger = hunger;
        this.hydration = hydration;
        this.stamina = stamina;
        this.maxStamina = maxStamina;
        // A null map is replaced with an empty one, so encode can always write its size. No
        // entries encode as just a count of 0.
        this.bodyPartHealth = bodyPartHealth != null ? bodyPartHealth : new HashMap<>();
    }
    
    public static void encode(PartyMemberUpdatePacket packet, FriendlyByteBuf buf) {
        // The player id is written first, and decode reads it first with the matching call.
        buf.m_130077_(packet.playerId);
        buf.writeFloat(packet.health);
        buf.writeFloat(packet.maxHealth);
        buf.writeInt(packet.hunger);
        buf.writeFloat(packet.hydration);
        buf.writeFloat(packet.stamina);
        buf.writeFloat(packet.maxStamina);
        
        // Write body part map
        buf.writeInt(packet.bodyPartHealth.size());
        for (Map.Entry<String, Float> entry : packet.bodyPartHealth.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeFloat(entry.getValue());
        }
    }
    
    public static PartyMemberUpdatePacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        float health = buf.readFloat();
        float maxHealth = buf.readFloat();
        int hunger = buf.readInt();
        float hydration = buf.readFloat();
        float stamina = buf.readFloat();
        float maxStamina = buf.readFloat();
        
        // Read body part map
        Map<String, Float> bodyPartHealth = new HashMap<>();
        // The count bounds the loop, so a count of zero yields an empty map.
        int mapSize = buf.readInt();
        for (int i = 0; i < mapSize; i++) {
            String partName = buf.m_130277_();
            float ratio = buf.readFloat();
            bodyPartHealth.put(partName, ratio);
        }
        
        return new PartyMemberUpdatePacket(playerId, health, maxHealth, hunger, hydration, stamina, maxStamina, bodyPartHealth);
    }
    
    public static void handle(PartyMemberUpdatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // All fields go to ClientPartyData in a single updateMember call on the main thread.
        context.enqueueWork(() -> {
            // Client-side: update party member data
            ClientPartyData.getInstance().updateMember(
                packet.playerId,
                packet.health,
                packet.maxHealth,
                packet.hunger,
                packet.hydration,
                packet.stamina,
                packet.maxStamina,
                packet.bodyPartHealth
            );
        });
        context.setPacketHandled(true);
    }
}
