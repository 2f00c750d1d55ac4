/*
 * Registers the server and client specs with Forge under their own TOML file names and exposes
 * static getters over their current values. The shouldShow methods require both a server feature
 * switch and the matching client preference. The float getters narrow the stored doubles with
 * floatValue. register has to run during mod loading, because every getter reads a value belonging
 * to one of these two specs.
 */
package com.lanvono.config;

import com.lanvono.LanvoNoMod;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Central registry for all Party Health mod configurations
 */
public class ModConfigs {

    /**
     * Register all configuration files with Forge
     */
    public static void register() {
        // Context of the mod currently being loaded, so this method belongs in mod construction.
        ModLoadingContext modLoadingContext = ModLoadingContext.get();

        // Server config - affects gameplay
        modLoadingContext.registerConfig(
                ModConfig.Type.SERVER,
                ServerConfig.SPEC,
                "lanvono-server.toml"
        );

        // Client config - affects display only, local to each player
        modLoadingContext.registerConfig(
                ModConfig.Type.CLIENT,
                ClientConfig.SPEC,
                "lanvono-client.toml"
        );

        // Logged after both registerConfig calls return.
        LanvoNoMod.LOGGER.info("Party Health configs registered!");
    }

    // === Convenience methods for common checks ===

    public static boolean isHydrationEnabled() {
        // Raw server switch with no client preference; the shouldShow methods below build on it.
        return ServerConfig.ENABLE_HYDRATION.get();
    }

    public static boolean isStaminaEnabled() {
        return ServerConfig.ENABLE_STAMINA.get();
    }

    public static boolean isBodyDamageEnabled() {
        return ServerConfig.ENABLE_BODY_DAMAGE.get();
    }

    public static boolean shouldShowHydrationBar() {
        // Both parts must be true. If the server disables hydration the result is false, and
        // because of short-circuit evaluation the client flag is not even read.
        return isHydrationEnabled() && ClientConfig.SHOW_HYDRATION_BAR.get();
    }

    public static boolean shouldShowStaminaBar() {
        return isStaminaEnabled() && ClientConfig.SHOW_STAMINA_BAR.get();
    }

    public static boolean shouldShowBodyDamageHud() {
        return isBodyDamageEnabled() && ClientConfig.SHOW_BODY_DAMAGE_HUD.get();
    }

    public static boolean shouldShowPartyBodyDamage() {
        // Uses the same server switch as the player's own body damage HUD, so disabling body
        // damage hides both.
        return isBodyDamageEnabled() && ClientConfig.SHOW_PARTY_BODY_DAMAGE.get();
    }

    // === Body damage config getters ===

    public static float getBodyPartMaxHealth() {
        // The spec stores doubles; floatValue narrows them, which can drop precision on unusual
        // values.
        return ServerConfig.BODY_PART_MAX_HEALTH.get().floatValue();
    }

    public static float getBodyDamageMultiplier() {
        return ServerConfig.BODY_DAMAGE_MULTIPLIER.get().floatValue();
    }

    public static float getUnarmoredDamageMultiplier() {
        return ServerConfig.UNARMORED_DAMAGE_MULTIPLIER.get().floatValue();
    }

    public static float getNaturalHealRate() {
        return ServerConfig.NATURAL_HEAL_RATE.get().floatValue();
    }

    public static int getNaturalHealDelay() {
        return ServerConfig.NATURAL_HEAL_DELAY.get();
    }

    public static float getHeartsLostSevere() {
        return ServerConfig.HEARTS_LOST_SEVERE.get().floatValue();
    }

    public static float getHeartsLostBroken() {
        return ServerConfig.HEARTS_LOST_BROKEN.get().floatValue();
    }

    public static float getBrokenPartDamageMultiplier() {
        return ServerConfig.BROKEN_PART_DAMAGE_MULTIPLIER.get().floatValue();
    }

    // === Armor protection config getters ===

    public static float getArmorProtectionThreshold() {
        return ServerConfig.ARMOR_PROTECTION_THRESHOLD.get().floatValue();
    }

    public static float getHelmetProtection() {
        return ServerConfig.ARMOR_PROTECTION_HELMET.get().floatValue();
    }

    public static float getChestplateProtection() {
        return ServerConfig.ARMOR_PROTECTION_CHESTPLATE.get().floatValue();
    }

    public static float getLeggingsProtection() {
        return ServerConfig.ARMOR_PROTECTION_LEGGINGS.get().floatValue();
    }

    public static float getBootsProtection() {
        return ServerConfig.ARMOR_PROTECTION_BOOTS.get().floatValue();
    }

    /**
     * Read directly from the server spec with no client override, like every getter in this group.
     */
    public static float getArmorDegradedEffectiveness() {
        return ServerConfig.ARMOR_DEGRADED_EFFECTIVENESS.get().floatValue();
    }

    public static boolean canArmorBlockDamage() {
        return ServerConfig.ARMOR_CAN_BLOCK_DAMAGE.get();
    }

    public static float getArmorBlockChancePerPoint() {
        return ServerConfig.ARMOR_BLOCK_CHANCE_PER_POINT.get().floatValue();
    }

    // === Client-side HUD settings ===

    public static float getBodyDamageHudScale() {
        // The 0.5 to 2.0 range is enforced by the ClientConfig definition, not here.
        return ClientConfig.BODY_DAMAGE_HUD_SCALE.get().floatValue();
    }

    public static int getBodyDamageHudX() {
        // Can return -1, the default-position marker, so callers must handle it before using this
        // as a coordinate.
        return ClientConfig.BODY_DAMAGE_HUD_X.get();
    }

    public static int getBodyDamageHudY() {
        return ClientConfig.BODY_DAMAGE_HUD_Y.get();
    }

    public static float getPartyHudScale() {
        // Separate from the body damage HUD scale, though both are limited to 0.5 to 2.0.
        return ClientConfig.PARTY_HUD_SCALE.get().floatValue();
    }
}
