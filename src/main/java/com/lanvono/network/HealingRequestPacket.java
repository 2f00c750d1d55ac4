package com.lanvono.network;

import com.lanvono.capability.bodydamage.ActiveHealingTracker;
import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.IBodyDamage;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;
import com.lanvono.event.BodyDamageEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Packet sent from client to server when player clicks to heal a body part.
 * Server handles config lookup, healing logic, and item consumption.
 * Healable body parts are determined by the JSON config.
 */
public class HealingRequestPacket {
    
    private final String bodyPartName;
    private final int inventorySlot;
    
    // Per-player cooldowns on server (keyed by player UUID, then item ID plus NBT match)
    private static final Map<UUID, Map<String, Long>> playerCooldowns = new HashMap<>();
    
    public HealingRequestPacket(String bodyPartName, int inventorySlot) {
        this.bodyPartName = bodyPartName;
        this.inventorySlot = inventorySlot;
    }
    
    public static void encode(HealingRequestPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.bodyPartName);
        buf.writeInt(packet.inventorySlot);
    }
    
    public static HealingRequestPacket decode(FriendlyByteBuf buf) {
        String partName = buf.m_130277_();
        int slot = buf.readInt();
        return new HealingRequestPacket(partName, slot);
    }
    
    /**
     * Order: validate slot and stack, resolve config, check cooldown, heal, consume one item, set
     * cooldown. Any early return leaves both the item and the cooldown untouched.
     */
    public static void handle(HealingRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Enqueue work on the main thread
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Null when the packet did not come from a player.
            if (player == null) return;
            
            // Get the item in the specified slot
            if (packet.inventorySlot < 0 || packet.inventorySlot >= player.m_150109_().m_6643_()) {
                return;
            }
            
            // The slot index is supplied by the client; the bounds check above keeps it within the
            // inventory.
            ItemStack itemStack = player.m_150109_().m_8020_(packet.inventorySlot);
            if (itemStack.m_41619_()) {
                return;
            }
            
            // Parse target body part
            BodyPartEnum targetPart = BodyPartEnum.fromName(packet.bodyPartName);
            
            // Get item info
            String itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_()).toString();
            // Null when the stack has no tag; it is passed to the config lookup as is.
            String nbtString = itemStack.m_41783_() != null ? itemStack.m_41783_().toString() : null;
            
            // Find healing config for item + body part combination
            HealingItemJsonConfig healingConfig = HealingConfigLoader.findConfigForItemAndPart(itemId, nbtString, packet.bodyPartName);
            if (healingConfig == null) {
                return; // No healing config for this item+part
            }
            
            // Check cooldown
            if (isOnCooldown(player.m_20148_(), itemStack, healingConfig)) {
                return;
            }
            
            // Get body damage capability
            IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
            if (bodyDamage == null) {
                return;
            }
            
            // Calculate healing values
            float healAmount = healingConfig.healAmount;
            int healDuration = healingConfig.healDurationTicks;
            // When the config heals all parts, the target part is ignored, so even an unresolved
            // part name heals.
            boolean healsAll = healingConfig.healsAllParts();
            
            // Check if instant heal or progressive heal
            if (healingConfig.isInstantHeal()) {
                // Heal instantly
                if (healsAll) {
                    bodyDamage.healAll(healAmount);
                } else if (targetPart != null) {
                    bodyDamage.heal(targetPart, healAmount);
                }
                
                // Update player's max health
                BodyDamageEvents.updateHealthAfterHealing(player, bodyDamage);
            } else {
                // Start progressive healing
                if (healsAll) {
                    ActiveHealingTracker.startHealingAll(player.m_20148_(), healAmount, healDuration);
                } else if (targetPart != null) {
                    ActiveHealingTracker.startHealing(player.m_20148_(), targetPart, healAmount, healDuration);
                }
            }
            
            // Consume the item
            itemStack.m_41774_(1);
            
            // Set cooldown
            setCooldown(player.m_20148_(), itemStack, healingConfig);
            
            // Send sync packet to client with updated health (for instant heal)
            if (healingConfig.isInstantHeal()) {
                // Only instant heals sync right away, and the sync carries every part, not just
                // the healed one.
                Map<String, Float> healthRatios = new HashMap<>();
                Map<String, Boolean> healBlocked = new HashMap<>();
                for (BodyPartEnum part : BodyPartEnum.values()) {
                    healthRatios.put(part.name(), bodyDamage.getHealthRatio(part));
                    healBlocked.put(part.name(), bodyDamage.getBodyPart(part).isNaturalHealBlocked());
                }
                NetworkHandler.sendToPlayer(new BodyDamageSyncPacket(healthRatios, healBlocked), player);
            }
        });
        context.setPacketHandled(true);
    }
    
    /**
     * Checks if an item is on cooldown for a player.
     */
    private static boolean isOnCooldown(UUID playerId, ItemStack itemStack, HealingItemJsonConfig config) {
        Map<String, Long> cooldowns = playerCooldowns.get(playerId);
        if (cooldowns == null) {
            return false;
        }
        
        // Must build the same key as setCooldown. Configs with the same item ID and NBT match
        // share one cooldown.
        String key = config.itemId + (config.hasNbtMatch() ? config.nbtMatch : "");
        Long cooldownEnd = cooldowns.get(key);
        if (cooldownEnd == null) {
            return false;
        }
        
        // Uses wall-clock time, so the cooldown does not depend on the server's tick rate.
        return System.currentTimeMillis() < cooldownEnd;
    }
    
    /**
     * Sets cooldown for an item on a player.
     */
    private static void setCooldown(UUID playerId, ItemStack itemStack, HealingItemJsonConfig config) {
        playerCooldowns.computeIfAbsent(playerId, k -> new HashMap<>());
        Map<String, Long> cooldowns = playerCooldowns.get(playerId);
        
        String key = config.itemId + (config.hasNbtMatch() ? config.nbtMatch : "");
        // Cooldown is in ticks, convert to ms (50 ms per tick)
        long cooldownMs = (config.cooldownTicks * 1000L) / 20L;
        cooldowns.put(key, System.currentTimeMillis() + cooldownMs);
    }
    
    /**
     * Clears cooldowns for a player.
     */
    public static void clearPlayerCooldowns(UUID playerId) {
        // After this, the next request for any item passes the cooldown check.
        playerCooldowns.remove(playerId);
    }
}
