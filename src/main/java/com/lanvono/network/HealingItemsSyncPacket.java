/*
 * Sends the server's healing item configurations to the client, which stores them through
 * HealingConfigLoader. Each item is written as id, NBT match, heal amount, cooldown ticks,
 * duration ticks, the heal-all flag, and then a counted list of healable body part names. Decode
 * reads the fields in the same order and rebuilds each config, turning the part list back into
 * per-part booleans.
 */
package com.lanvono.network;

import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for syncing healing item configs from server to client.
 */
public class HealingItemsSyncPacket {
    
    private final List<HealingItemJsonConfig> healingItems;
    
    public HealingItemsSyncPacket(List<HealingItemJsonConfig> healingItems) {
        this.healingItems = healingItems;
    }
    
    public static void encode(HealingItemsSyncPacket packet, FriendlyByteBuf buf) {
        // The item count tells decode how many records to read, so any change to the field order
        // must be made in both encode and decode.
        buf.writeInt(packet.healingItems.size());
        for (HealingItemJsonConfig item : packet.healingItems) {
            buf.m_130070_(item.itemId);
            // A missing NBT match is sent as an empty string, and decode turns an empty string
            // back into null. After syncing, the two cases cannot be told apart.
            buf.m_130070_(item.nbtMatch != null ? item.nbtMatch : "");
            buf.writeFloat(item.healAmount);
            // Write both cooldown and duration (in ticks)
            buf.writeInt(item.cooldownTicks);
            buf.writeInt(item.healDurationTicks);
            buf.writeBoolean(item.healAllAtOnce);
            
            // Write healable body parts
            List<String> parts = item.getHealableBodyParts();
            // The count prefix tells decode how many names to read before the next item begins.
            buf.writeInt(parts.size());
            for (String part : parts) {
                buf.m_130070_(part);
            }
        }
    }
    
    public static HealingItemsSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        List<HealingItemJsonConfig> items = new ArrayList<>();
        
        for (int i = 0; i < count; i++) {
            String itemId = buf.m_130277_();
            String nbtMatch = buf.m_130277_();
            float healAmount = buf.readFloat();
            int cooldownTicks = buf.readInt();
            int healDurationTicks = buf.readInt();
            boolean healAllAtOnce = buf.readBoolean();
            
            int partCount = buf.readInt();
            List<String> bodyParts = new ArrayList<>();
            for (int j = 0; j < partCount; j++) {
                bodyParts.add(buf.m_130277_());
            }
            
            // Create config from synced data
            HealingItemJsonConfig config = new HealingItemJsonConfig();
            // Fields are set directly on a fresh config. The part list is reduced to eight
            // booleans below and is not stored itself, so any name outside those eight is dropped.
            config.itemId = itemId;
            config.nbtMatch = nbtMatch.isEmpty() ? null : nbtMatch;
            config.healAmount = healAmount;
            config.cooldownTicks = cooldownTicks;
            config.healDurationTicks = healDurationTicks;
            config.healAllAtOnce = healAllAtOnce;
            
            // Set body part booleans based on what parts they can heal
            config.head = bodyParts.contains("HEAD");
            config.chest = bodyParts.contains("CHEST");
            config.leftArm = bodyParts.contains("LEFT_ARM");
            config.rightArm = bodyParts.contains("RIGHT_ARM");
            config.leftLeg = bodyParts.contains("LEFT_LEG");
            config.rightLeg = bodyParts.contains("RIGHT_LEG");
            config.leftFoot = bodyParts.contains("LEFT_FOOT");
            config.rightFoot = bodyParts.contains("RIGHT_FOOT");
            
            items.add(config);
        }
        
        return new HealingItemsSyncPacket(items);
    }
    
    public static void handle(HealingItemsSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The decoded list is passed to HealingConfigLoader on the main thread once this task
        // runs.
        context.enqueueWork(() -> {
            // Store the synced items on the client
            HealingConfigLoader.setClientSyncedItems(packet.healingItems);
        });
        context.setPacketHandled(true);
    }
}
