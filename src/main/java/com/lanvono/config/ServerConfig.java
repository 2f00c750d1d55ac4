/*
 * Builds one Forge config spec in a static initializer by defining every setting on the shared
 * BUILDER and keeping the returned value handles in static final fields. Settings go into four
 * named sections (features, bodyDamage, armorProtection, heartDamage) opened with push and closed
 * with pop, plus a fifth section that holds only a comment. A setting's key path is its section
 * name followed by its own key, so the order of push, define and pop calls decides where each
 * entry lands. SPEC is built only after every entry and section is defined, so it covers all the
 * handles declared above.
 */
package com.lanvono.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server configuration for Party Health mod.
 * Contains config options for features that add gameplay mechanics.
 */
public class ServerConfig {
    
    /**
     * Public and shared, but SPEC captures only what has been defined on it before build() runs at
     * the end of the static block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned last in the static block, after every value handle has been defined.
     */
    public static final ForgeConfigSpec SPEC;
    
    // Feature toggles
    public static final ForgeConfigSpec.BooleanValue ENABLE_HYDRATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_STAMINA;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BODY_DAMAGE;
    
    // Body damage settings
    public static final ForgeConfigSpec.DoubleValue BODY_PART_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue BODY_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue UNARMORED_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue NATURAL_HEAL_RATE;
    public static final ForgeConfigSpec.IntValue NATURAL_HEAL_DELAY;
    
    // Armor protection settings
    public static final ForgeConfigSpec.DoubleValue ARMOR_PROTECTION_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PROTECTION_HELMET;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PROTECTION_CHESTPLATE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PROTECTION_LEGGINGS;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PROTECTION_BOOTS;
    public static final ForgeConfigSpec.DoubleValue ARMOR_DEGRADED_EFFECTIVENESS;
    public static final ForgeConfigSpec.DoubleValue ARMOR_BLOCK_CHANCE_PER_POINT;
    public static final ForgeConfigSpec.BooleanValue ARMOR_CAN_BLOCK_DAMAGE;
    
    // Heart damage settings
    public static final ForgeConfigSpec.DoubleValue HEARTS_LOST_SEVERE;
    public static final ForgeConfigSpec.DoubleValue HEARTS_LOST_BROKEN;
    public static final ForgeConfigSpec.DoubleValue BROKEN_PART_DAMAGE_MULTIPLIER;
    
    // Note: Healing items are now in a separate JSON config file (lanvono-healing-items.json)
    // for better readability.

    
    static {
        // Pushing "features" puts the three toggles below under keys such as
        // features.enableHydration.
        BUILDER.comment("Party Health Server Configuration").push("features");
        
        ENABLE_HYDRATION = BUILDER
                .comment("Enable hydration bar (requires Legendary Survival Overhaul, or uses our internal system if LSO not present)")
                .define("enableHydration", true);
        
        ENABLE_STAMINA = BUILDER
                .comment("Enable stamina/endurance bar")
                .define("enableStamina", true);
        
        ENABLE_BODY_DAMAGE = BUILDER
                .comment("Enable body damage system (uses LSO if present, otherwise our internal system)")
                .define("enableBodyDamage", true);
        
        // Every push needs a matching pop; without this one the bodyDamage section would be nested
        // inside features.
        BUILDER.pop();
        
        BUILDER.comment("Body Damage Settings").push("bodyDamage");
        
        // Default 20.0 and allowed range 1.0 to 100.0, so a part's maximum can never be zero.
        BODY_PART_MAX_HEALTH = BUILDER
                .comment("Maximum health for each body part")
                .defineInRange("bodyPartMaxHealth", 20.0, 1.0, 100.0);
        
        // The lower bound of 0.1 means this multiplier can shrink body part damage but can never
        // switch it off.
        BODY_DAMAGE_MULTIPLIER = BUILDER
                .comment("Base damage multiplier for all body part damage",
                         "This is applied FIRST before any other modifiers",
                         "1.0 = normal damage, 0.5 = half damage, 2.0 = double damage",
                         "Use this to globally adjust how much damage body parts receive")
                .defineInRange("bodyDamageMultiplier", 1.0, 0.1, 10.0);
        
        // The range starts at 1.0, so this factor can only keep or raise damage to unarmored
        // parts, never lower it.
        UNARMORED_DAMAGE_MULTIPLIER = BUILDER
                .comment("Additional damage multiplier for unarmored body parts",
                         "Applied after bodyDamageMultiplier")
                .defineInRange("unarmoredDamageMultiplier", 1.5, 1.0, 5.0);
        
        // The range 0.0 to 10.0 allows 0.0, which gives no natural healing at all.
        NATURAL_HEAL_RATE = BUILDER
                .comment("Natural healing rate per second (percentage of max health)")
                .defineInRange("naturalHealRate", 0.5, 0.0, 10.0);
        
        // Measured in ticks: the default 200 is 10 seconds at the standard 20 ticks per second,
        // and the maximum 6000 is 5 minutes.
        NATURAL_HEAL_DELAY = BUILDER
                .comment("Delay in ticks before natural healing starts after taking damage")
                .defineInRange("naturalHealDelay", 200, 0, 6000);
        
        BUILDER.pop();
        
        BUILDER.comment("Armor Protection Settings",
                "Controls how armor reduces damage to body parts")
                .push("armorProtection");
        
        // Stored as a fraction from 0.0 to 1.0, not as a whole-number percentage.
        ARMOR_PROTECTION_THRESHOLD = BUILDER
                .comment("Body part health threshold for full armor protection",
                         "If body part health is ABOVE this %, armor provides full protection",
                         "Below this threshold, armor effectiveness is reduced",
                         "0.75 = 75% health threshold")
                .defineInRange("protectionThreshold", 0.75, 0.0, 1.0);
        
        // This and the next three protection values are fractions bounded to 0.0 through 1.0, so
        // 1.0 stands for full reduction of damage.
        ARMOR_PROTECTION_HELMET = BUILDER
                .comment("Damage reduction % provided by helmet to HEAD",
                         "0.30 = 30% damage reduction when wearing helmet")
                .defineInRange("helmetProtection", 0.30, 0.0, 1.0);
        
        ARMOR_PROTECTION_CHESTPLATE = BUILDER
                .comment("Damage reduction % provided by chestplate to CHEST and ARMS",
                         "0.40 = 40% damage reduction when wearing chestplate")
                .defineInRange("chestplateProtection", 0.40, 0.0, 1.0);
        
        ARMOR_PROTECTION_LEGGINGS = BUILDER
                .comment("Damage reduction % provided by leggings to LEGS",
                         "0.30 = 30% damage reduction when wearing leggings")
                .defineInRange("leggingsProtection", 0.30, 0.0, 1.0);
        
        ARMOR_PROTECTION_BOOTS = BUILDER
                .comment("Damage reduction % provided by boots to FEET",
                         "0.25 = 25% damage reduction when wearing boots")
                .defineInRange("bootsProtection", 0.25, 0.0, 1.0);
        
        // Also a fraction from 0.0 to 1.0; at 0.0 armor gives nothing once a part is below the
        // threshold.
        ARMOR_DEGRADED_EFFECTIVENESS = BUILDER
                .comment("Armor effectiveness multiplier when body part is below threshold",
                         "0.5 = armor is 50% as effective when body part is damaged",
                         "1.0 = no penalty, armor always at full effectiveness")
                .defineInRange("degradedEffectiveness", 0.5, 0.0, 1.0);
        
        // Defined before blockChancePerPoint, so the toggle comes first in the generated file even
        // though its field is declared after it.
        ARMOR_CAN_BLOCK_DAMAGE = BUILDER
                .comment("Enable chance to completely block damage based on armor value",
                         "Only works when body part is above protection threshold")
                .define("canBlockDamage", true);
        
        // Capped at 0.1 per armor point by the range, with 0.02 as the default.
        ARMOR_BLOCK_CHANCE_PER_POINT = BUILDER
                .comment("Block chance per armor point (vanilla max is 20 armor points)",
                         "0.02 = 2% block chance per armor point",
                         "With 20 armor points: 40% chance to block damage completely",
                         "Only applies when body part is above protection threshold")
                .defineInRange("blockChancePerPoint", 0.02, 0.0, 0.1);
        
        BUILDER.pop();
        
        BUILDER.comment("Heart Damage Settings").push("heartDamage");
        
        // Measured in hearts rather than HP, from 0.0 up to 10.0.
        HEARTS_LOST_SEVERE = BUILDER
                .comment("Max health reduction (in hearts) when a body part drops below 50%",
                         "Uses attribute modifiers - max health is restored when healing above 50%",
                         "1.0 = 1 heart = 2 HP reduction per body part below 50%",
                         "With 8 body parts all below 50%: 8 hearts lost")
                .defineInRange("heartsLostSevere", 1.0, 0.0, 10.0);
        
        // Its upper bound is 20.0, twice that of heartsLostSevere.
        HEARTS_LOST_BROKEN = BUILDER
                .comment("Additional max health reduction (in hearts) when a body part reaches 0%",
                         "This is CUMULATIVE with heartsLostSevere",
                         "Uses attribute modifiers - max health is restored when healing above 0%",
                         "1.0 = 1 heart = 2 HP additional reduction per broken body part",
                         "A broken part loses: heartsLostSevere + heartsLostBroken")
                .defineInRange("heartsLostBroken", 1.0, 0.0, 20.0);
        
        // The minimum of 1.0 means a hit on a broken part is never made weaker by this setting.
        BROKEN_PART_DAMAGE_MULTIPLIER = BUILDER
                .comment("Damage multiplier applied to hearts when a BROKEN body part is hit again",
                         "2.0 = double damage to hearts, 1.5 = 50% more damage")
                .defineInRange("brokenPartDamageMultiplier", 2.0, 1.0, 10.0);
        
        BUILDER.pop();
        
        // Note: Healing items are configured in a separate JSON file for readability
        BUILDER.comment("Healing Items",
                "Healing items are now configured in a separate JSON file for better readability.",
                "See: config/lanvono-healing-items.json",
                "The JSON file will be created automatically on first run.").push("healingItemsInfo");
        // The section has no entries; pushing and popping it at once only writes its comment into
        // the generated file.
        BUILDER.pop();

        
        // Runs after the last pop, so every section is closed before the spec is built.
        SPEC = BUILDER.build();
    }
}
