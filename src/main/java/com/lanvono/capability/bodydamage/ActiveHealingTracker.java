package com.lanvono.capability.bodydamage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks active healing operations for all players.
 * Each player can have multiple ongoing healing operations.
 */
public class ActiveHealingTracker {
    
    // Map of player UUID -> list of active healing operations
    private static final Map<UUID, List<ActiveHealing>> activeHealings = new HashMap<>();
    
    /**
     * Represents an ongoing healing operation.
     */
    public static class ActiveHealing {
        /**
         * A null part means every part receives the full per-tick amount each tick.
         */
        private final BodyPartEnum bodyPart; // null = all parts
        private final float totalHealAmount;
        private final int durationTicks;
        private int ticksRemaining;
        private float healedSoFar;
        
        public ActiveHealing(BodyPartEnum bodyPart, float totalHealAmount, int durationTicks) {
            this.bodyPart = bodyPart;
            this.totalHealAmount = totalHealAmount;
            this.durationTicks = durationTicks;
            this.ticksRemaining = durationTicks;
            this.healedSoFar = 0;
        }
        
        public boolean isAllParts() {
            return bodyPart == null;
        }
        
        public BodyPartEnum getBodyPart() {
            return bodyPart;
        }
        
        /**
         * Spread evenly: 10 over 40 ticks gives 0.25 per tick. Relies on startHealing rejecting
         * non-positive durations.
         */
        public float getHealPerTick() {
            return totalHealAmount / durationTicks;
        }
        
        /**
         * Call this each tick to progress the healing.
         * @return true if healing is complete
         */
        public boolean tick() {
            // Counts down once per server tick; a 40-tick operation heals on 40 ticks and is
            // removed on the 40th.
            ticksRemaining--;
            return ticksRemaining <= 0;
        }
        
        public int getTicksRemaining() {
            return ticksRemaining;
        }
        
        public int getDurationTicks() {
            return durationTicks;
        }
        
        public float getProgress() {
            // Fraction elapsed: 30 of 40 ticks remaining gives 0.25.
            return 1.0f - (float) ticksRemaining / durationTicks;
        }
        
        public void addHealed(float amount) {
            this.healedSoFar += amount;
        }
        
        /**
         * Based on the amount attempted each tick, not on health actually restored.
         */
        public float getRemainingHeal() {
            return totalHealAmount - healedSoFar;
        }
    }
    
    /**
     * Start a new healing operation for a player.
     * It is added alongside any operations already in progress.
     */
    public static void startHealing(UUID playerId, BodyPartEnum bodyPart, float totalHealAmount, int durationTicks) {
        // Non-positive durations are dropped, so callers must apply instant heals themselves;
        // repeated calls stack rather than replace.
        if (durationTicks <= 0) {
            return; // Instant healing, shouldn't be tracked
        }
        
        // Plain HashMap with no locking; call only from the server thread.
        activeHealings.computeIfAbsent(playerId, k -> new ArrayList<>());
        activeHealings.get(playerId).add(new ActiveHealing(bodyPart, totalHealAmount, durationTicks));
    }
    
    /**
     * Start a new healing operation for all parts.
     */
    public static void startHealingAll(UUID playerId, float totalHealAmount, int durationTicks) {
        startHealing(playerId, null, totalHealAmount, durationTicks);
    }
    
    /**
     * Process healing for a player during server tick.
     * Applies incremental healing to body parts.
     * @return HealResult indicating what state changes occurred (for event firing)
     */
    public static BodyPart.HealResult tickHealing(ServerPlayer player, IBodyDamage bodyDamage) {
        UUID playerId = player.m_20148_();
        List<ActiveHealing> healings = activeHealings.get(playerId);
        
        // Null means no operation ran; any non-empty list yields a result, because every operation
        // heals once per call.
        if (healings == null || healings.isEmpty()) {
            return null; // No change
        }
        
        boolean anyAboveZero = false;
        boolean anyAbove50 = false;
        boolean healedAny = false;
        
        Iterator<ActiveHealing> iterator = healings.iterator();
        while (iterator.hasNext()) {
            ActiveHealing healing = iterator.next();
            float healPerTick = healing.getHealPerTick();
            
            if (healing.isAllParts()) {
                // Heal all parts
                for (BodyPartEnum part : BodyPartEnum.values()) {
                    var result = bodyDamage.heal(part, healPerTick);
                    if (result.crossedAboveZero) anyAboveZero = true;
                    if (result.crossedAbove50) anyAbove50 = true;
                }
            } else {
                // Heal specific part
                var result = bodyDamage.heal(healing.getBodyPart(), healPerTick);
                if (result.crossedAboveZero) anyAboveZero = true;
                if (result.crossedAbove50) anyAbove50 = true;
            }
            
            healing.addHealed(healPerTick);
            healedAny = true;
            
            // Check if complete
            if (healing.tick()) {
                // Completed operations are removed, but the player's list stays in the map,
                // possibly empty.
                iterator.remove();
            }
        }
        
        if (healedAny) {
            return new BodyPart.HealResult(anyAboveZero, anyAbove50);
        }
        return null; // No change
    }
    
    /**
     * Check if a player has any active healing operations.
     */
    public static boolean hasActiveHealing(UUID playerId) {
        List<ActiveHealing> healings = activeHealings.get(playerId);
        return healings != null && !healings.isEmpty();
    }
    
    /**
     * Get all active healing operations for a player.
     */
    public static List<ActiveHealing> getActiveHealings(UUID playerId) {
        return activeHealings.getOrDefault(playerId, Collections.emptyList());
    }
    
    /**
     * Get the progress of healing for a specific body part.
     * Returns -1 if no healing is in progress for that part.
     */
    public static float getHealingProgress(UUID playerId, BodyPartEnum part) {
        List<ActiveHealing> healings = activeHealings.get(playerId);
        if (healings == null) return -1;
        
        // First match in start order wins; an all-parts operation matches every part.
        for (ActiveHealing healing : healings) {
            if (healing.isAllParts() || healing.getBodyPart() == part) {
                return healing.getProgress();
            }
        }
        return -1;
    }
    
    /**
     * Clear all healing for a player.
     */
    public static void clearPlayer(UUID playerId) {
        activeHealings.remove(playerId);
    }
    
    /**
     * Cancel healing on a specific part.
     */
    public static void cancelHealing(UUID playerId, BodyPartEnum part) {
        List<ActiveHealing> healings = activeHealings.get(playerId);
        if (healings == null) return;
        
        // All-parts operations are left running.
        healings.removeIf(h -> !h.isAllParts() && h.getBodyPart() == part);
    }
}
