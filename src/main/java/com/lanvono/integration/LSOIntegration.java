/*
 * Detects another survival mod by its mod id and reads its thirst and body-damage data through
 * reflection, so this class needs none of that mod's types at compile time. The first call to
 * isLSOLoaded or isBodyDamageAvailable stores the mod's capability objects, body part enum
 * constants and hydration maximum in static fields. getThirstLevel and getBodyPartHealthRatios
 * then use those stored objects to look up each player's capability on every call. Exceptions
 * during setup or lookup are logged and turned into -1 or an empty or partial map instead of being
 * thrown.
 */
package com.lanvono.integration;

import com.lanvono.LanvoNoMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Integration with Legendary Survival Overhaul mod.
 * Reads thirst/hydration data and body part health via reflection.
 */
public class LSOIntegration {
    
    private static boolean lsoLoaded = false;
    /**
     * Guards the one-time detection in isLSOLoaded. It is set before the reflection setup runs, so
     * a failed setup is never retried and later calls just return the stored flags.
     */
    private static boolean checkedLso = false;
    /**
     * Set only when the thirst capability object was found non-null. The hydration maximum may
     * still be the default.
     */
    private static boolean initSuccess = false;
    /**
     * Set independently of initSuccess, but isBodyDamageAvailable also requires isLSOLoaded, which
     * needs the thirst setup. Body damage is therefore reported available only when both setups
     * succeeded.
     */
    private static boolean bodyDamageInitSuccess = false;
    
    // Body part names we care about
    public static final String[] BODY_PARTS = {
        "HEAD", "RIGHT_ARM", "LEFT_ARM", "CHEST", "RIGHT_LEG", "LEFT_LEG", "RIGHT_FOOT", "LEFT_FOOT"
    };
    
    // Cached reflection values
    private static Object thirstCapability = null;
    /**
     * Resolved from the runtime class of the first capability instance seen in getThirstLevel,
     * then reused for every later player.
     */
    private static Method getHydrationLevelMethod = null;
    /**
     * Divisor for the hydration ratio. It stays 20 when the mod's MAX_HYDRATION field can't be
     * read; for example, hydration 15 gives 15 / 20 = 0.75.
     */
    private static int maxHydration = 20;
    
    private static Object bodyDamageCapability = null;
    private static Class<?> bodyPartEnumClass = null;
    private static Method getBodyPartHealthRatioMethod = null;
    /**
     * Maps each name in BODY_PARTS to the matching enum constant. Names whose valueOf lookup
     * failed are absent, and getBodyPartHealthRatios skips them.
     */
    private static Map<String, Object> bodyPartEnumValues = new HashMap<>();
    
    public static boolean isLSOLoaded() {
        if (!checkedLso) {
            checkedLso = true;
            // The class lookups below are attempted only when this mod id is loaded.
            lsoLoaded = ModList.get().isLoaded("legendarysurvivaloverhaul");
            if (lsoLoaded) {
                LanvoNoMod.LOGGER.info("Legendary Survival Overhaul detected!");
                initReflection();
                initBodyDamageReflection();
            }
        }
        // True only when the mod is present and the thirst capability was found; body damage
        // availability is checked separately.
        return lsoLoaded && initSuccess;
    }
    
    public static boolean isBodyDamageAvailable() {
        return isLSOLoaded() && bodyDamageInitSuccess;
    }
    
    private static void initReflection() {
        try {
            Class<?> thirstProviderClass = Class.forName(
                "sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst.ThirstProvider");
            
            // setAccessible lets the static field be read even if it is not public. A null value
            // leaves initSuccess false and only logs a warning.
            Field capabilityField = thirstProviderClass.getDeclaredField("THIRST_CAPABILITY");
            capabilityField.setAccessible(true);
            thirstCapability = capabilityField.get(null);
            
            if (thirstCapability != null) {
                LanvoNoMod.LOGGER.info("Found LSO THIRST_CAPABILITY!");
                
                // The maximum lookup has its own try, so a missing constant keeps the default of
                // 20 without failing the thirst setup.
                try {
                    Class<?> thirstCapabilityClass = Class.forName(
                        "sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst.ThirstCapability");
                    Field maxField = thirstCapabilityClass.getDeclaredField("MAX_HYDRATION");
                    maxField.setAccessible(true);
                    maxHydration = maxField.getInt(null);
                    LanvoNoMod.LOGGER.info("LSO MAX_HYDRATION = " + maxHydration);
                } catch (Exception e) {
                    LanvoNoMod.LOGGER.debug("Could not get MAX_HYDRATION, using default: " + maxHydration);
                }
                
                initSuccess = true;
                LanvoNoMod.LOGGER.info("LSO integration initialized successfully!");
            } else {
                LanvoNoMod.LOGGER.warn("THIRST_CAPABILITY is null");
            }
        } catch (ClassNotFoundException e) {
            LanvoNoMod.LOGGER.warn("LSO ThirstProvider class not found: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            LanvoNoMod.LOGGER.warn("LSO THIRST_CAPABILITY field not found: " + e.getMessage());
        } catch (Exception e) {
            LanvoNoMod.LOGGER.warn("Could not initialize LSO reflection: " + e.getMessage());
        }
    }
    
    /**
     * Mirrors initReflection for body damage: it reads BODY_DAMAGE_CAPABILITY, then resolves each
     * body part name to an enum constant. Failures are logged at debug level only and leave
     * bodyDamageInitSuccess false.
     */
    private static void initBodyDamageReflection() {
        try {
            Class<?> bodyDamageProviderClass = Class.forName(
                "sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage.BodyDamageProvider");
            
            Field capabilityField = bodyDamageProviderClass.getDeclaredField("BODY_DAMAGE_CAPABILITY");
            capabilityField.setAccessible(true);
            bodyDamageCapability = capabilityField.get(null);
            
            // A null capability leaves bodyDamageInitSuccess false and logs nothing.
            if (bodyDamageCapability != null) {
                LanvoNoMod.LOGGER.info("Found LSO BODY_DAMAGE_CAPABILITY!");
                
                // If this enum class is missing, the ClassNotFoundException handler below runs,
                // and body damage stays unavailable even though the capability was found.
                bodyPartEnumClass = Class.forName(
                    "sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum");
                
                // Get enum values by name using valueOf
                for (String partName : BODY_PARTS) {
                    // Each name is resolved in its own try, so an unknown constant drops only that
                    // part. Success is still set afterwards even if all eight lookups fail.
                    try {
                        Method valueOfMethod = bodyPartEnumClass.getMethod("valueOf", String.class);
                        Object enumValue = valueOfMethod.invoke(null, partName);
                        bodyPartEnumValues.put(partName, enumValue);
                    } catch (Exception e) {
                        LanvoNoMod.LOGGER.debug("Could not get enum value for " + partName);
                    }
                }
                
                bodyDamageInitSuccess = true;
                LanvoNoMod.LOGGER.info("LSO body damage integration initialized successfully!");
            }
        } catch (ClassNotFoundException e) {
            LanvoNoMod.LOGGER.debug("LSO BodyDamageProvider class not found: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            LanvoNoMod.LOGGER.debug("LSO BODY_DAMAGE_CAPABILITY field not found: " + e.getMessage());
        } catch (Exception e) {
            LanvoNoMod.LOGGER.debug("Could not initialize LSO body damage reflection: " + e.getMessage());
        }
    }
    
    /**
     * Gets the hydration level as a ratio (0.0 to 1.0).
     * Returns -1 if LSO is not available or an error occurred.
     */
    public static float getThirstLevel(Player player) {
        // Callers get -1 both when the mod or capability is missing and when any reflective step
        // below fails.
        if (!isLSOLoaded() || thirstCapability == null) {
            return -1.0f;
        }
        
        try {
            Method getCapabilityMethod = null;
            // Scans the player's public methods for the first getCapability that takes one
            // argument, then calls it with the stored capability object. This scan is repeated on
            // every call.
            for (Method m : player.getClass().getMethods()) {
                if (m.getName().equals("getCapability") && m.getParameterCount() == 1) {
                    getCapabilityMethod = m;
                    break;
                }
            }
            
            if (getCapabilityMethod == null) return -1.0f;
            
            Object lazyOptional = getCapabilityMethod.invoke(player, thirstCapability);
            
            if (lazyOptional != null) {
                // The returned holder is unwrapped with orElse(null), so a player without this
                // capability gets null and falls through to -1.
                Method orElseMethod = lazyOptional.getClass().getMethod("orElse", Object.class);
                Object thirstCap = orElseMethod.invoke(lazyOptional, (Object) null);
                
                if (thirstCap != null) {
                    if (getHydrationLevelMethod == null) {
                        getHydrationLevelMethod = thirstCap.getClass().getMethod("getHydrationLevel");
                    }
                    // The reflective result is cast to int, so a non-Integer result throws and is
                    // caught, giving -1. Example: hydration 10 with the default maximum of 20
                    // returns 0.5.
                    int hydration = (int) getHydrationLevelMethod.invoke(thirstCap);
                    return (float) hydration / maxHydration;
                }
            }
        } catch (Exception e) {
            LanvoNoMod.LOGGER.debug("Error getting hydration level: " + e.getMessage());
        }
        
        return -1.0f;
    }
    
    /**
     * Gets health ratios for all body parts.
     * Returns empty map if LSO body damage is not available.
     */
    public static Map<String, Float> getBodyPartHealthRatios(Player player) {
        Map<String, Float> ratios = new HashMap<>();
        
        // Availability includes the thirst setup, so a missing thirst capability also yields an
        // empty map here.
        if (!isBodyDamageAvailable() || bodyDamageCapability == null) {
            return ratios;
        }
        
        try {
            Method getCapabilityMethod = null;
            // Uses the same first-match scan for a one-argument getCapability as getThirstLevel,
            // run on every call.
            for (Method m : player.getClass().getMethods()) {
                if (m.getName().equals("getCapability") && m.getParameterCount() == 1) {
                    getCapabilityMethod = m;
                    break;
                }
            }
            
            if (getCapabilityMethod == null) return ratios;
            
            Object lazyOptional = getCapabilityMethod.invoke(player, bodyDamageCapability);
            
            if (lazyOptional != null) {
                Method orElseMethod = lazyOptional.getClass().getMethod("orElse", Object.class);
                // A player without the body damage capability gets null here and receives the
                // empty map.
                Object bodyDamageCap = orElseMethod.invoke(lazyOptional, (Object) null);
                
                if (bodyDamageCap != null) {
                    if (getBodyPartHealthRatioMethod == null) {
                        // Looked up once, with the enum class as the parameter type.
                        // bodyPartEnumClass is set by this point because success is only flagged
                        // after it was resolved.
                        getBodyPartHealthRatioMethod = bodyDamageCap.getClass().getMethod(
                            "getBodyPartHealthRatio", bodyPartEnumClass);
                    }
                    
                    // Walks BODY_PARTS in array order. Parts without a resolved enum constant are
                    // left out of the result.
                    for (String partName : BODY_PARTS) {
                        Object enumValue = bodyPartEnumValues.get(partName);
                        if (enumValue != null) {
                            // If an invocation throws, the catch below still returns the ratios
                            // already gathered for earlier parts, so the map can be partial.
                            float ratio = (float) getBodyPartHealthRatioMethod.invoke(bodyDamageCap, enumValue);
                            ratios.put(partName, ratio);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LanvoNoMod.LOGGER.debug("Error getting body part health ratios: " + e.getMessage());
        }
        
        return ratios;
    }
}
