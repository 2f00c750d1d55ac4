/*
 * Builds the client-side Forge config spec in one static initializer: each value is defined on the
 * shared BUILDER, grouped into the sections hud, vanillaBars, bodyDamageScreen and partyHud by
 * matching push and pop calls, and SPEC is built only after every value exists. ModConfigs
 * registers SPEC as the client config and reads these values through get(). The HUD visibility
 * flags here are gated there by server switches.
 */
package com.lanvono.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side configuration for Party Health mod
 * These settings only affect the local client's display
 */
public class ClientConfig {
    /**
     * Each define call places its key under whichever sections are currently pushed, so the
     * push/pop order below decides the TOML path of every value.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned last in the static block, once every value has been defined on BUILDER.
     */
    public static final ForgeConfigSpec SPEC;

    // === HUD Display Settings ===
    public static final ForgeConfigSpec.BooleanValue SHOW_HYDRATION_BAR;
    public static final ForgeConfigSpec.BooleanValue SHOW_STAMINA_BAR;
    public static final ForgeConfigSpec.BooleanValue SHOW_BODY_DAMAGE_HUD;

    // === Vanilla Bar Toggles ===
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_HEALTH_BAR;
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_HUNGER_BAR;
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_ARMOR_BAR;
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_AIR_BAR;

    // === Body Damage Screen Settings ===
    public static final ForgeConfigSpec.DoubleValue BODY_DAMAGE_HUD_SCALE;
    public static final ForgeConfigSpec.IntValue BODY_DAMAGE_HUD_X;
    public static final ForgeConfigSpec.IntValue BODY_DAMAGE_HUD_Y;

    // === Party HUD Settings ===
    public static final ForgeConfigSpec.BooleanValue SHOW_PARTY_BODY_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PARTY_HUD_SCALE;

    static {
        // HUD Display Settings
        BUILDER.comment("Party Health Client Configuration")
                .push("hud");

        // ModConfigs.shouldShowHydrationBar combines this with the server's ENABLE_HYDRATION, so a
        // true value here alone does not show the bar.
        SHOW_HYDRATION_BAR = BUILDER
                .comment("Show hydration bar in HUD (if enabled on server)")
                .define("showHydrationBar", true);

        SHOW_STAMINA_BAR = BUILDER
                .comment("Show stamina bar in HUD (if enabled on server)")
                .define("showStaminaBar", true);

        // Gated the same way by the server's ENABLE_BODY_DAMAGE in
        // ModConfigs.shouldShowBodyDamageHud.
        SHOW_BODY_DAMAGE_HUD = BUILDER
                .comment("Show body damage indicator in HUD (if enabled on server)")
                .define("showBodyDamageHud", true);

        // Closes the "hud" section; without it the vanilla-bar keys would nest under hud.
        BUILDER.pop();

        // Vanilla Bar Toggles
        BUILDER.comment("Vanilla HUD Bars - Toggle to show vanilla bars instead of mod bars")
                .push("vanillaBars");

        USE_VANILLA_HEALTH_BAR = BUILDER
                .comment("Use vanilla health bar instead of mod health bar")
                .define("useVanillaHealthBar", false);

        USE_VANILLA_HUNGER_BAR = BUILDER
                .comment("Use vanilla hunger bar instead of mod hunger bar")
                .define("useVanillaHungerBar", false);

        USE_VANILLA_ARMOR_BAR = BUILDER
                .comment("Use vanilla armor bar instead of mod armor bar")
                .define("useVanillaArmorBar", false);

        USE_VANILLA_AIR_BAR = BUILDER
                .comment("Use vanilla air bar instead of mod air bar")
                .define("useVanillaAirBar", false);

        BUILDER.pop();

        // Body Damage Screen Settings
        BUILDER.comment("Body Damage Screen Settings")
                .push("bodyDamageScreen");

        // Only values from 0.5 to 2.0 are accepted; ModConfigs.getBodyDamageHudScale narrows the
        // value to float.
        BODY_DAMAGE_HUD_SCALE = BUILDER
                .comment("Scale of the body damage HUD (1.0 = normal)")
                .defineInRange("scale", 1.0, 0.5, 2.0);

        // -1 is both the default and the lower bound, acting as the marker for the default
        // position, so valid values run from -1 to 4096.
        BODY_DAMAGE_HUD_X = BUILDER
                .comment("X position of body damage HUD (-1 for default position)")
                .defineInRange("posX", -1, -1, 4096);

        BODY_DAMAGE_HUD_Y = BUILDER
                .comment("Y position of body damage HUD (-1 for default position)")
                .defineInRange("posY", -1, -1, 4096);

        BUILDER.pop();

        // Party HUD Settings
        BUILDER.comment("Party HUD Settings")
                .push("partyHud");

        // Shown only if the server's body-damage switch is also on; see
        // ModConfigs.shouldShowPartyBodyDamage.
        SHOW_PARTY_BODY_DAMAGE = BUILDER
                .comment("Show body damage diagram for party members")
                .define("showPartyBodyDamage", true);

        // Same key "scale" as the body damage setting, but under partyHud, so the two paths stay
        // distinct: partyHud.scale and bodyDamageScreen.scale.
        PARTY_HUD_SCALE = BUILDER
                .comment("Scale of the party HUD (1.0 = normal)")
                .defineInRange("scale", 1.0, 0.5, 2.0);

        BUILDER.pop();

        SPEC = BUILDER.build();
    }
}
