package com.lanvono.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lanvono.LanvoNoMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Config for Quick Heal Priority items (up to 5), kept in order.
 *
 * File: lanvono-quickheal-priority.json
 */
public class QuickHealPriorityConfig {

    private static final String CONFIG_FILENAME = "lanvono-quickheal-priority.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The cap is enforced on load, set and add.
     */
    private static final int MAX_PRIORITY_ITEMS = 5;

    /** Cached config data */
    private static QuickHealPriorityData cachedData = null;

    /**
     * Represents a single priority item with optional NBT matching
     */
    public static class PriorityItem {
        /**
         * May be null for entries read from JSON without this key. hasNbtMatch accepts null.
         */
        @SerializedName("itemId")
        public String itemId;

        @SerializedName("nbtMatch")
        public String nbtMatch;

        public PriorityItem() {}

        public PriorityItem(String itemId, String nbtMatch) {
            this.itemId = itemId;
            // Null is stored as "" so both mean "no NBT requirement".
            this.nbtMatch = nbtMatch != null ? nbtMatch : "";
        }

        public boolean hasNbtMatch() {
            return nbtMatch != null && !nbtMatch.isEmpty();
        }
    }

    /**
     * Internal data structure for JSON serialization
     */
    private static class QuickHealPriorityData {
        @SerializedName("priorityItems")
        public List<PriorityItem> priorityItems = new ArrayList<>();
    }

    /**
     * Get the config file path
     */
    private static Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILENAME);
    }

    /**
     * Get all configured priority items (in order)
     */
    public static List<PriorityItem> getPriorityItems() {
        if (cachedData == null) {
            loadFromDisk();
        }
        // Returns a copy, so callers can reorder it without touching the cache. The PriorityItem
        // objects themselves are shared.
        return new ArrayList<>(cachedData.priorityItems);
    }

    /**
     * Set the priority items list (replaces all)
     */
    public static void setPriorityItems(List<PriorityItem> items) {
        // The disk is not read first because the whole list is replaced anyway.
        if (cachedData == null) {
            cachedData = new QuickHealPriorityData();
        }
        // Limit to max items
        cachedData.priorityItems = new ArrayList<>(items.subList(0, Math.min(items.size(), MAX_PRIORITY_ITEMS)));
        saveToDisk();
    }

    /**
     * Add an item to the priority list (if room available)
     * @return true if added, false if list is full
     */
    public static boolean addItem(PriorityItem item) {
        if (cachedData == null) {
            loadFromDisk();
        }
        // A full list returns false without writing to disk.
        if (cachedData.priorityItems.size() >= MAX_PRIORITY_ITEMS) {
            return false;
        }
        cachedData.priorityItems.add(item);
        saveToDisk();
        return true;
    }

    /**
     * Remove an item at the specified index
     */
    public static void removeItem(int index) {
        if (cachedData == null) {
            loadFromDisk();
        }
        // An out-of-range index is ignored and nothing is saved.
        if (index >= 0 && index < cachedData.priorityItems.size()) {
            cachedData.priorityItems.remove(index);
            saveToDisk();
        }
    }

    /**
     * Move an item up in priority (towards index 0)
     */
    public static void moveUp(int index) {
        if (cachedData == null) {
            loadFromDisk();
        }
        // Index 0 is already at the top and is left in place.
        if (index > 0 && index < cachedData.priorityItems.size()) {
            Collections.swap(cachedData.priorityItems, index, index - 1);
            saveToDisk();
        }
    }

    /**
     * Move an item down in priority (towards end of list)
     */
    public static void moveDown(int index) {
        if (cachedData == null) {
            loadFromDisk();
        }
        // The last item is left in place. On an empty list the upper bound is -1, so nothing
        // moves.
        if (index >= 0 && index < cachedData.priorityItems.size() - 1) {
            Collections.swap(cachedData.priorityItems, index, index + 1);
            saveToDisk();
        }
    }

    /**
     * Get the maximum number of priority items allowed
     */
    public static int getMaxItems() {
        return MAX_PRIORITY_ITEMS;
    }

    /**
     * Drop the cached data so it is read from disk on next access
     */
    public static void reloadConfig() {
        // Every change is saved immediately, so dropping the cache loses nothing.
        cachedData = null;
    }

    /**
     * Load data from disk
     */
    private static void loadFromDisk() {
        Path configPath = getConfigPath();

        if (!Files.exists(configPath)) {
            // Create default config
            cachedData = createDefaultData();
            saveToDisk();
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            cachedData = GSON.fromJson(reader, QuickHealPriorityData.class);
            // An empty file or a missing list falls back to the defaults without rewriting the
            // file.
            if (cachedData == null || cachedData.priorityItems == null) {
                cachedData = createDefaultData();
            }
            // Ensure we don't exceed max items
            if (cachedData.priorityItems.size() > MAX_PRIORITY_ITEMS) {
                cachedData.priorityItems = new ArrayList<>(
                        cachedData.priorityItems.subList(0, MAX_PRIORITY_ITEMS));
            }
        } catch (Exception e) {
            LanvoNoMod.LOGGER.error("Failed to load quick heal priority config, using defaults", e);
            // A parse failure uses the defaults without rewriting the file, so its entries are kept.
            cachedData = createDefaultData();
        }
    }

    /**
     * Save data to disk
     */
    private static void saveToDisk() {
        if (cachedData == null) {
            return;
        }

        Path configPath = getConfigPath();

        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(cachedData, writer);
        } catch (Exception e) {
            LanvoNoMod.LOGGER.error("Failed to save quick heal priority config", e);
        }
    }

    /**
     * Create default priority config
     */
    private static QuickHealPriorityData createDefaultData() {
        QuickHealPriorityData data = new QuickHealPriorityData();
        // Defaults for slot 1 and 2
        data.priorityItems.add(new PriorityItem("minecraft:paper", ""));
        data.priorityItems.add(new PriorityItem("minecraft:golden_apple", ""));
        return data;
    }
}
