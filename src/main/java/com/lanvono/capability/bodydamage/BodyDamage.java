/*
 * Per-player body-part health store: it builds one BodyPart per enum constant at the config's max
 * health, and delegates damage, healing, ratios and damage levels to those parts. Aggregate
 * helpers combine the parts' heal flags, pick the most damaged part and apply timed natural
 * healing. NBT save, NBT load and copyFrom move part state between instances, keyed by enum type.
 */
package com.lanvono.capability.bodydamage;

import com.lanvono.config.ModConfigs;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Main implementation of body damage capability.
 * Manages all body parts and their health values.
 */
public class BodyDamage implements IBodyDamage {
    
    /**
     * This EnumMap is filled for every constant in the constructor, so the null checks below only
     * matter for a null part argument, which EnumMap.get answers with null.
     */
    private final Map<BodyPartEnum, BodyPart> bodyParts = new EnumMap<>(BodyPartEnum.class);
    
    public BodyDamage() {
        // Initialize all body parts with configured max health
        initializeBodyParts();
    }
    
    private void initializeBodyParts() {
        // Max health is read from config once per instance; later config changes do not alter
        // parts already built here.
        float maxHealth = ModConfigs.getBodyPartMaxHealth();
        for (BodyPartEnum type : BodyPartEnum.values()) {
            bodyParts.put(type, new BodyPart(type, maxHealth));
        }
    }
    
    @Override
    public BodyPart getBodyPart(BodyPartEnum part) {
        return bodyParts.get(part);
    }
    
    @Override
    public Map<BodyPartEnum, BodyPart> getAllBodyParts() {
        // Returns the live map, not a copy, so changes made through it affect this instance.
        return bodyParts;
    }
    
    @Override
    public float getHealthRatio(BodyPartEnum part) {
        BodyPart bodyPart = bodyParts.get(part);
        return bodyPart != null ? bodyPart.getHealthRatio() : 1.0f;
    }
    
    @Override
    public DamageLevel getDamageLevel(BodyPartEnum part) {
        BodyPart bodyPart = bodyParts.get(part);
        return bodyPart != null ? bodyPart.getDamageLevel() : DamageLevel.HEALTHY;
    }
    
    @Override
    public boolean isBroken(BodyPartEnum part) {
        BodyPart bodyPart = bodyParts.get(part);
        return bodyPart != null && bodyPart.isBroken();
    }
    
    @Override
    public BodyPart.DamageResult damage(BodyPartEnum part, float amount, int currentTick) {
        BodyPart bodyPart = bodyParts.get(part);
        if (bodyPart != null) {
            return bodyPart.damage(amount, currentTick);
        }
        return new BodyPart.DamageResult(false, false);
    }
    
    @Override
    public BodyPart.HealResult heal(BodyPartEnum part, float amount) {
        BodyPart bodyPart = bodyParts.get(part);
        if (bodyPart != null) {
            return bodyPart.heal(amount);
        }
        return new BodyPart.HealResult(false, false);
    }
    
    /**
     * Every part receives the full amount, not a share of it; each flag is true if any part's
     * HealResult set it.
     */
    @Override
    public BodyPart.HealResult healAll(float amount) {
        boolean anyAboveZero = false;
        boolean anyAbove50 = false;
        for (BodyPart part : bodyParts.values()) {
            var result = part.heal(amount);
            if (result.crossedAboveZero) anyAboveZero = true;
            if (result.crossedAbove50) anyAbove50 = true;
        }
        return new BodyPart.HealResult(anyAboveZero, anyAbove50);
    }
    
    @Override
    public void fullHeal() {
        for (BodyPart part : bodyParts.values()) {
            part.fullHeal();
        }
    }
    
    @Override
    public void tickNaturalHealing(int currentTick, int healDelay, float healRate) {
        // Convert per-second rate to per-tick at 20 TPS
        float healPerTick = healRate / 20f;
        
        // Example: a healRate of 1.0 gives 0.05 per tick. A part last damaged at tick 1000 is
        // healed on tick 1200 only if healDelay is 200 or less, and parts that are full or blocked
        // are skipped.
        for (BodyPart part : bodyParts.values()) {
            // Skip if healthy or natural healing blocked
            if (part.getHealthRatio() >= 1.0f || part.isNaturalHealBlocked()) {
                continue;
            }
            
            // Check if enough time has passed since last damage
            int ticksSinceDamage = currentTick - part.getLastDamageTick();
            // healAbsolute is used here instead of heal and its result, if any, is discarded, so
            // natural healing reports no threshold crossings to callers.
            if (ticksSinceDamage >= healDelay) {
                // Apply natural healing
                part.healAbsolute(healPerTick);
            }
        }
    }
    
    @Override
    public boolean hasAnyDamage() {
        // Stops at the first part whose damage level is not HEALTHY.
        for (BodyPart part : bodyParts.values()) {
            if (part.getDamageLevel() != DamageLevel.HEALTHY) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public BodyPartEnum getMostDamagedPart() {
        BodyPartEnum mostDamaged = null;
        // Starting at 1.0 with a strict comparison means a body with every part at full ratio
        // returns null. Ties keep the part earliest in enum order, because EnumMap iterates by
        // ordinal.
        float lowestRatio = 1.0f;
        
        for (var entry : bodyParts.entrySet()) {
            float ratio = entry.getValue().getHealthRatio();
            if (ratio < lowestRatio) {
                lowestRatio = ratio;
                mostDamaged = entry.getKey();
            }
        }
        
        return mostDamaged;
    }
    
    // ========== NBT Serialization ==========
    
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag partsList = new ListTag();
        
        // Parts are written in enum order, but loading matches entries by their type string rather
        // than by position.
        for (BodyPart part : bodyParts.values()) {
            partsList.add(part.serializeNBT());
        }
        
        tag.m_128365_("bodyParts", partsList);
        return tag;
    }
    
    @Override
    public void deserializeNBT(CompoundTag tag) {
        // If this check on the bodyParts key fails, every part keeps its constructed values.
        if (tag.m_128425_("bodyParts", Tag.TAG_LIST)) {
            ListTag partsList = tag.m_128437_("bodyParts", Tag.TAG_COMPOUND);
            
            for (int i = 0; i < partsList.size(); i++) {
                CompoundTag partTag = partsList.m_128728_(i);
                String typeName = partTag.m_128461_("type");
                
                try {
                    // valueOf throws IllegalArgumentException for names not in the enum; the catch
                    // skips such an entry so the other entries still load.
                    BodyPartEnum type = BodyPartEnum.valueOf(typeName);
                    BodyPart part = bodyParts.get(type);
                    if (part != null) {
                        part.deserializeNBT(partTag);
                    }
                } catch (IllegalArgumentException e) {
                    // Unknown body part type, skip
                }
            }
        }
    }
    
    @Override
    public void copyFrom(IBodyDamage other) {
        for (BodyPartEnum type : BodyPartEnum.values()) {
            BodyPart otherPart = other.getBodyPart(type);
            BodyPart thisPart = bodyParts.get(type);
            
            if (otherPart != null && thisPart != null) {
                // Max health is set before health, and the last damage tick, healing progress and
                // natural-heal block flag are copied too; parts missing on either side are left
                // alone.
                thisPart.setMaxHealth(otherPart.getMaxHealth());
                thisPart.setHealth(otherPart.getHealth());
                thisPart.setLastDamageTick(otherPart.getLastDamageTick());
                thisPart.setHealingProgress(otherPart.getHealingProgress());
                thisPart.setNaturalHealBlocked(otherPart.isNaturalHealBlocked());
            }
        }
    }
    
    /**
     * Gets a map of health ratios for all body parts, keyed by part name.
     */
    public Map<String, Float> getHealthRatiosMap() {
        // Builds a fresh HashMap on each call, keyed by enum constant name, so callers can change
        // it without touching this object.
        Map<String, Float> ratios = new HashMap<>();
        for (var entry : bodyParts.entrySet()) {
            ratios.put(entry.getKey().name(), entry.getValue().getHealthRatio());
        }
        return ratios;
    }
}
