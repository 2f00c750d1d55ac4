package com.lanvono.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvono.LanvoNoMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Utility class to load/save healing items configuration from/to JSON file
 * Handles file I/O separately from config definitions
 */
public class HealingConfigLoader {

    /**
     * Resolved inside the Forge config directory, next to the TOML configs.
     */
    private static final String CONFIG_FILENAME = "lanvono-healing-items.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Cached config loaded from disk */
    private static List<HealingItemJsonConfig> cachedItems = null;

    /** Client-synced healing items from server */
    private static List<HealingItemJsonConfig> clientSyncedItems = null;

    /**
     * Get the config file path
     */
    private static Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILENAME);
    }

    /**
     * Load healing items config from file, creating default if not exists
     */
    public static List<HealingItemJsonConfig> loadHealingItems() {
        // Once loaded, the same mutable list is returned to every caller and disk edits are
        // ignored until reloadConfig().
        if (cachedItems != null) {
            return cachedItems;
        }

        Path configPath = getConfigPath();

        // A missing file is created with the defaults so there is a file to edit.
        if (!Files.exists(configPath)) {
            cachedItems = createDefaultConfig();
            saveHealingItems(cachedItems);
            return cachedItems;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            // Gson returns null for an empty file. The defaults are then used in memory and, as on
            // the error path, not written back.
            HealingItemJsonConfig[] items = GSON.fromJson(reader, HealingItemJsonConfig[].class);
            if (items != null) {
                // Copied into an ArrayList because List.of is immutable. List.of also throws on a
                // null array element, so a JSON array holding null falls into the catch below.
                cachedItems = new ArrayList<>(List.of(items));
            } else {
                cachedItems = createDefaultConfig();
            }
        } catch (Exception e) {
            // Any read or parse failure uses the defaults in memory and leaves the file as it is,
            // so the user's entries are kept for them to mend.
            LanvoNoMod.LOGGER.error("Failed to load healing items config, using defaults", e);
            cachedItems = createDefaultConfig();
        }

        return cachedItems;
    }

    /**
     * Save healing items config to file
     */
    public static void saveHealingItems(List<HealingItemJsonConfig> items) {
        Path configPath = getConfigPath();

        // The writer truncates the existing file. A failure is only logged and the in-memory list
        // stays as it was.
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(items.toArray(new HealingItemJsonConfig[0]), writer);
        } catch (Exception e) {
            LanvoNoMod.LOGGER.error("Failed to save healing items config", e);
        }
    }

    /**
     * Reload config from disk
     */
    public static void reloadConfig() {
        // Only the disk cache is cleared. Items synced from the server keep taking precedence.
        cachedItems = null;
        loadHealingItems();
    }

    // ========== Client Sync Methods ==========

    /**
     * Set healing items received from server (client-side only)
     */
    public static void setClientSyncedItems(List<HealingItemJsonConfig> items) {
        // Copied so later changes to the caller's list don't leak in. An empty list is stored but
        // treated as "nothing synced".
        clientSyncedItems = new ArrayList<>(items);
        LanvoNoMod.LOGGER.info("Received {} healing items from server", items.size());
    }

    /**
     * Get the healing items to use on client
     * Returns synced items if available, otherwise the local config
     */
    public static List<HealingItemJsonConfig> getClientHealingItems() {
        // An empty synced list counts as absent, so the local file is used instead.
        if (clientSyncedItems != null && !clientSyncedItems.isEmpty()) {
            return clientSyncedItems;
        }
        // Fallback to the local config if nothing was synced
        return loadHealingItems();
    }

    /**
     * Check if client has synced items from server
     */
    public static boolean hasClientSyncedItems() {
        return clientSyncedItems != null && !clientSyncedItems.isEmpty();
    }

    /**
     * Clear synced items
     */
    public static void clearClientSyncedItems() {
        clientSyncedItems = null;
    }

    /**
     * Create default healing items config
     */
    private static List<HealingItemJsonConfig> createDefaultConfig() {
        // The 5-argument constructor marks all eight parts healable. Ticks run at 20 per second,
        // so 40 ticks = 2 seconds.
        List<HealingItemJsonConfig> items = new ArrayList<>();

        // Paper - heals any part, one at a time
        HealingItemJsonConfig paper = new HealingItemJsonConfig(
                "minecraft:paper",
                5.0f,     // healAmount
                40,       // cooldownTicks (2 seconds)
                40,       // healDurationTicks (2 seconds)
                false     // healAllAtOnce
        );
        items.add(paper);

        // Golden Apple - heals everything at once
        HealingItemJsonConfig goldenApple = new HealingItemJsonConfig(
                "minecraft:golden_apple",
                25.0f,    // healAmount
                200,      // cooldownTicks (10 seconds)
                60,       // healDurationTicks (3 seconds)
                true      // healAllAtOnce
        );
        items.add(goldenApple);

        // Enchanted Golden Apple
        HealingItemJsonConfig enchantedGoldenApple = new HealingItemJsonConfig(
                "minecraft:enchanted_golden_apple",
                100.0f,   // healAmount
                600,      // cooldownTicks (30 seconds)
                100,      // healDurationTicks (5 seconds)
                true      // healAllAtOnce
        );
        items.add(enchantedGoldenApple);

        // Honey Bottle
        HealingItemJsonConfig honeyBottle = new HealingItemJsonConfig(
                "minecraft:honey_bottle",
                10.0f,    // healAmount
                100,      // cooldownTicks
                40,       // healDurationTicks
                true      // healAllAtOnce
        );
        items.add(honeyBottle);

        // Healing Potion with NBT match
        HealingItemJsonConfig healingPotion = new HealingItemJsonConfig(
                "minecraft:potion",
                "{Potion:\"minecraft:healing\"}",  // NBT match
                50.0f,    // healAmount
                100,      // cooldownTicks
                0,        // healDurationTicks (instant)
                true      // healAllAtOnce
        );
        items.add(healingPotion);

        // Strong Healing Potion
        HealingItemJsonConfig strongHealingPotion = new HealingItemJsonConfig(
                "minecraft:potion",
                "{Potion:\"minecraft:strong_healing\"}",
                75.0f,    // healAmount (stronger)
                100,      // cooldownTicks
                0,        // healDurationTicks (instant)
                true      // healAllAtOnce
        );
        items.add(strongHealingPotion);

        // Splash Healing Potion
        HealingItemJsonConfig splashHealingPotion = new HealingItemJsonConfig(
                "minecraft:splash_potion",
                "{Potion:\"minecraft:healing\"}",
                40.0f,
                100,
                0,
                true
        );
        items.add(splashHealingPotion);

        // Lingering Healing Potion
        HealingItemJsonConfig lingeringHealingPotion = new HealingItemJsonConfig(
                "minecraft:lingering_potion",
                "{Potion:\"minecraft:healing\"}",
                30.0f,
                100,
                0,
                true
        );
        items.add(lingeringHealingPotion);

        return items;
    }

    /**
     * Find healing config for an item stack and body part
     */
    public static HealingItemJsonConfig findConfigForItemAndPart(String itemId, String nbt, String bodyPart) {
        // The first matching entry in list order wins, so entry order in the JSON decides between
        // overlapping entries.
        List<HealingItemJsonConfig> items = getAvailableItems();
        for (HealingItemJsonConfig item : items) {
            if (!item.itemId.equals(itemId)) {
                continue;
            }

            // Check NBT match if specified
            if (item.hasNbtMatch()) {
                // Substring match with double quotes removed from both texts.
                // {Potion:"minecraft:healing"} becomes {Potion:minecraft:healing} on both sides, so
                // the pattern is found in the stack's NBT text. A stack without NBT never matches an
                // entry that requires it.
                if (nbt == null || !nbt.replace("\"", "").contains(item.nbtMatch.replace("\"", ""))) {
                    continue;
                }
            }

            // Check if this item can heal the body part
            if (item.canHealPart(bodyPart)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Find healing config for an item stack (any body part)
     */
    public static HealingItemJsonConfig findConfigForItem(String itemId, String nbt) {
        List<HealingItemJsonConfig> items = getAvailableItems();
        for (HealingItemJsonConfig item : items) {
            if (!item.itemId.equals(itemId)) {
                continue;
            }

            // Check NBT match if specified
            if (item.hasNbtMatch()) {
                if (nbt == null || !nbt.replace("\"", "").contains(item.nbtMatch.replace("\"", ""))) {
                    continue;
                }
            }
            // Part flags are not checked here, so this returns the first entry matching id and NBT
            // even if it heals no part.
            return item;
        }
        return null;
    }

    /**
     * Get available healing items (client synced if available, otherwise local)
     */
    private static List<HealingItemJsonConfig> getAvailableItems() {
        // Same precedence as getClientHealingItems: synced items when non-empty, otherwise the
        // local file.
        if (clientSyncedItems != null && !clientSyncedItems.isEmpty()) {
            return clientSyncedItems;
        }
        return loadHealingItems();
    }
}
