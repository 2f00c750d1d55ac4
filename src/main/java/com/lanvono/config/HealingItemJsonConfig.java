package com.lanvono.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure data class for healing item configuration in JSON format
 * Used for GSON serialization/deserialization
 */
public class HealingItemJsonConfig {

    /** Item ID (e.g., "minecraft:paper", "minecraft:golden_apple") */
    @SerializedName("itemId")
    public String itemId = "minecraft:paper";

    /** NBT tag to match (optional, for custom items or potions) */
    @SerializedName("nbtMatch")
    public String nbtMatch = "";

    /** Amount of health to heal per application */
    @SerializedName("healAmount")
    public float healAmount = 5.0f;

    /** Cooldown in ticks between uses (20 ticks = 1 second) */
    @SerializedName("cooldownTicks")
    public int cooldownTicks = 40;

    /** Duration of healing in ticks (0 = instant) */
    @SerializedName("healDurationTicks")
    public int healDurationTicks = 40;

    /** Whether this item heals all body parts at once */
    @SerializedName("healAllAtOnce")
    public boolean healAllAtOnce = false;

    /** Which body parts this item can heal */
    @SerializedName("head")
    public boolean head = false;
    @SerializedName("chest")
    public boolean chest = false;
    @SerializedName("leftArm")
    public boolean leftArm = false;
    @SerializedName("rightArm")
    public boolean rightArm = false;
    @SerializedName("leftLeg")
    public boolean leftLeg = false;
    @SerializedName("rightLeg")
    public boolean rightLeg = false;
    @SerializedName("leftFoot")
    public boolean leftFoot = false;
    @SerializedName("rightFoot")
    public boolean rightFoot = false;

    /**
     * Gson builds entries through this constructor, so keys missing from the JSON keep the field
     * defaults. For example, an entry with only itemId heals 5.0 with no healable parts.
     */
    public HealingItemJsonConfig() {
    }

    /**
     * Create a healing item config that can heal every body part
     */
    public HealingItemJsonConfig(String itemId, float healAmount, int cooldownTicks, int healDurationTicks, boolean healAllAtOnce) {
        this.itemId = itemId;
        this.healAmount = healAmount;
        this.cooldownTicks = cooldownTicks;
        this.healDurationTicks = healDurationTicks;
        this.healAllAtOnce = healAllAtOnce;
        // All parts are healable
        this.head = true;
        this.chest = true;
        this.leftArm = true;
        this.rightArm = true;
        this.leftLeg = true;
        this.rightLeg = true;
        this.leftFoot = true;
        this.rightFoot = true;
    }

    /**
     * Create a healing item config with NBT match
     */
    public HealingItemJsonConfig(String itemId, String nbtMatch, float healAmount, int cooldownTicks, int healDurationTicks, boolean healAllAtOnce) {
        // Delegates first, so NBT entries also get all eight parts enabled.
        this(itemId, healAmount, cooldownTicks, healDurationTicks, healAllAtOnce);
        this.nbtMatch = nbtMatch;
    }

    /**
     * Check if this item heals all body parts simultaneously
     */
    public boolean healsAllParts() {
        return healAllAtOnce;
    }

    /**
     * Check if this item can heal a specific body part
     */
    public boolean canHealPart(String partName) {
        // Case-insensitive, so "head" and "HEAD" match. A null name throws. "ALL" reports
        // healAllAtOnce, not whether every part flag is set. Unknown names give false.
        return switch (partName.toUpperCase()) {
            case "HEAD" -> head;
            case "CHEST" -> chest;
            case "LEFT_ARM" -> leftArm;
            case "RIGHT_ARM" -> rightArm;
            case "LEFT_LEG" -> leftLeg;
            case "RIGHT_LEG" -> rightLeg;
            case "LEFT_FOOT" -> leftFoot;
            case "RIGHT_FOOT" -> rightFoot;
            case "ALL" -> healsAllParts();
            default -> false;
        };
    }

    /**
     * Get list of body parts this item can heal
     */
    public List<String> getHealableBodyParts() {
        // Fixed head-to-feet order. "ALL" is never listed.
        List<String> parts = new ArrayList<>();
        if (head) parts.add("HEAD");
        if (chest) parts.add("CHEST");
        if (leftArm) parts.add("LEFT_ARM");
        if (rightArm) parts.add("RIGHT_ARM");
        if (leftLeg) parts.add("LEFT_LEG");
        if (rightLeg) parts.add("RIGHT_LEG");
        if (leftFoot) parts.add("LEFT_FOOT");
        if (rightFoot) parts.add("RIGHT_FOOT");
        return parts;
    }

    /**
     * Check if this config has an NBT match requirement
     */
    public boolean hasNbtMatch() {
        return nbtMatch != null && !nbtMatch.isEmpty();
    }

    /**
     * Check if this item heals instantly (no duration)
     */
    public boolean isInstantHeal() {
        // Negative durations are treated as instant as well.
        return healDurationTicks <= 0;
    }
}
