/*
 * Checks how HealingConfigLoader reads the healing items JSON file in the game's config folder and
 * how item lookups choose an entry. Tests write the file, call reloadConfig and then
 * loadHealingItems, because loaded items stay cached until the next reload. Client-synced items
 * are cleared before every test, because while they are not empty they replace the file's items in
 * lookups. A missing, empty or unparsable file gives the eight defaults, and of these only a
 * missing file is written back.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 10 (healing items JSON: defaults, edited, empty, broken file) and the item lookup rules used by jobs 6, 7, 15. */
class HealingConfigRulesTest {
    /**
     * Default ids in file order. Potion appears twice, and the entry at index 5 carries the strong
     * healing NBT match.
     */
    private static final List<String> DEFAULT_IDS = List.of("minecraft:paper", "minecraft:golden_apple",
            "minecraft:enchanted_golden_apple", "minecraft:honey_bottle", "minecraft:potion", "minecraft:potion",
            "minecraft:splash_potion", "minecraft:lingering_potion");
    /**
     * Item NBT of a healing potion stack, used to test matching against nbtMatch.
     */
    private static final String HEALING = "{Potion:\"minecraft:healing\",Count:1b}";

    /**
     * The same file in the shared game's config folder, rewritten by each test.
     */
    private final Path file = Game.configDir().resolve("lanvono-healing-items.json");

    @BeforeEach
    void noSyncedItems() {
        HealingConfigLoader.clearClientSyncedItems();
    }

    private static List<String> ids(List<HealingItemJsonConfig> items) {
        List<String> ids = new ArrayList<>();
        for (HealingItemJsonConfig item : items) ids.add(item.itemId);
        return ids;
    }

    /**
     * Reads ids from the file on disk, to check what was written rather than what was loaded.
     */
    private List<String> fileIds() throws Exception {
        JsonArray array = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        List<String> ids = new ArrayList<>();
        array.forEach(e -> ids.add(e.getAsJsonObject().get("itemId").getAsString()));
        return ids;
    }

    /**
     * Writes first and reloads before loading, so the cached items are dropped.
     */
    private List<HealingItemJsonConfig> reloadWith(String json) throws Exception {
        Files.writeString(file, json);
        HealingConfigLoader.reloadConfig();
        return HealingConfigLoader.loadHealingItems();
    }

    @Test
    void missingFileIsWrittenWithTheEightDefaults() throws Exception {
        // With the file gone, the defaults are both returned and written. The paper entry can heal
        // RIGHT_FOOT and does not heal all parts at once.
        Files.deleteIfExists(file);
        HealingConfigLoader.reloadConfig();
        List<HealingItemJsonConfig> items = HealingConfigLoader.loadHealingItems();
        assertEquals(DEFAULT_IDS, ids(items));
        assertEquals(DEFAULT_IDS, fileIds());
        assertEquals("{Potion:\"minecraft:strong_healing\"}", items.get(5).nbtMatch);
        assertTrue(items.get(0).canHealPart("RIGHT_FOOT"));
        assertFalse(items.get(0).healAllAtOnce);
    }

    @Test
    void editedFileIsReadBackWithMissingKeysAtTheirDefaultsAndCachedUntilReload() throws Exception {
        // Missing keys take defaults: heal 5.0, duration 40, empty nbtMatch, no parts and no
        // healing of all parts at once. A valid file is left exactly as written.
        String json = "[{\"itemId\":\"minecraft:bread\",\"healAmount\":7.5,\"cooldownTicks\":10,\"head\":true},"
                + "{\"itemId\":\"minecraft:stick\"}]";
        List<HealingItemJsonConfig> items = reloadWith(json);
        assertEquals(List.of("minecraft:bread", "minecraft:stick"), ids(items));
        HealingItemJsonConfig bread = items.get(0);
        assertEquals(7.5f, bread.healAmount);
        assertEquals(10, bread.cooldownTicks);
        assertEquals(40, bread.healDurationTicks);
        assertEquals(List.of("HEAD"), bread.getHealableBodyParts());
        HealingItemJsonConfig stick = items.get(1);
        assertEquals(5.0f, stick.healAmount);
        assertEquals("", stick.nbtMatch);
        assertFalse(stick.healAllAtOnce);
        assertTrue(stick.getHealableBodyParts().isEmpty());
        assertEquals(json, Files.readString(file));

        // Without reloadConfig, the two cached items are still returned. After the reload, an
        // empty array gives an empty list, not the defaults.
        Files.writeString(file, "[]");
        assertEquals(2, HealingConfigLoader.loadHealingItems().size());
        HealingConfigLoader.reloadConfig();
        assertTrue(HealingConfigLoader.loadHealingItems().isEmpty());
    }

    @Test
    void emptyFileGivesDefaultsWithoutRewritingIt() throws Exception {
        // Empty text falls back to the defaults, but the file is not overwritten.
        assertEquals(DEFAULT_IDS, ids(reloadWith("")));
        assertEquals("", Files.readString(file));
    }

    @Test
    void brokenFileGivesDefaultsAndIsKeptForTheUserToMend() throws Exception {
        // Malformed JSON, and an array holding null, both give the defaults and keep the file for
        // the user to mend.
        assertEquals(DEFAULT_IDS, ids(reloadWith("[{\"itemId\": oops")));
        assertEquals("[{\"itemId\": oops", Files.readString(file));

        assertEquals(DEFAULT_IDS, ids(reloadWith("[{\"itemId\":\"minecraft:bread\"},null]")));
        assertEquals("[{\"itemId\":\"minecraft:bread\"},null]", Files.readString(file));
    }

    @Test
    void lookupHonoursPartsAllFirstMatchAndNbt() throws Exception {
        // Three bread entries with different parts, cake with no parts, two potion entries that
        // need NBT, and one plain potion entry that heals HEAD.
        reloadWith("[{\"itemId\":\"minecraft:bread\",\"healAmount\":1,\"head\":true},"
                + "{\"itemId\":\"minecraft:bread\",\"healAmount\":2,\"chest\":true},"
                + "{\"itemId\":\"minecraft:bread\",\"healAmount\":3,\"head\":true,\"healAllAtOnce\":true},"
                + "{\"itemId\":\"minecraft:cake\",\"healAmount\":4},"
                + "{\"itemId\":\"minecraft:potion\",\"nbtMatch\":\"Potion:\\\"minecraft:strong_healing\\\"\",\"healAmount\":75,\"healAllAtOnce\":true},"
                + "{\"itemId\":\"minecraft:potion\",\"nbtMatch\":\"Potion:\\\"minecraft:healing\\\"\",\"healAmount\":50,\"healAllAtOnce\":true},"
                + "{\"itemId\":\"minecraft:potion\",\"healAmount\":6,\"head\":true}]");

        // The first entry for the item that can heal the part wins, so HEAD gives 1 even though
        // the third entry also heals HEAD. "ALL" matches only the entry that heals all parts at
        // once. Cake, which heals no parts, and an unknown id both give null.
        assertEquals(1f, HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "HEAD").healAmount);
        assertEquals(2f, HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "CHEST").healAmount);
        assertEquals(3f, HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "ALL").healAmount);
        assertNull(HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "LEFT_LEG"));
        assertNull(HealingConfigLoader.findConfigForItemAndPart("minecraft:cake", null, "HEAD"));
        assertNull(HealingConfigLoader.findConfigForItemAndPart("minecraft:stick", null, "HEAD"));

        // findConfigForItem ignores parts and takes the first entry for the id. Bread's entries
        // have no nbtMatch, so any NBT, such as {x:1b}, still matches.
        assertEquals(4f, HealingConfigLoader.findConfigForItem("minecraft:cake", null).healAmount);
        assertEquals(1f, HealingConfigLoader.findConfigForItem("minecraft:bread", "{x:1b}").healAmount);
        assertNull(HealingConfigLoader.findConfigForItem("minecraft:stick", null));

        // The strong healing tag picks the 75 entry and the plain healing tag the 50 entry. Null
        // NBT or water NBT matches neither, so "ALL" gives null, while HEAD falls through to the
        // plain 6 entry.
        assertEquals(50f, HealingConfigLoader.findConfigForItemAndPart("minecraft:potion", HEALING, "ALL").healAmount);
        assertEquals(75f, HealingConfigLoader.findConfigForItemAndPart("minecraft:potion",
                "{Potion:\"minecraft:strong_healing\",Count:1b}", "ALL").healAmount);
        assertNull(HealingConfigLoader.findConfigForItemAndPart("minecraft:potion", null, "ALL"));
        assertNull(HealingConfigLoader.findConfigForItemAndPart("minecraft:potion", "{Potion:\"minecraft:water\"}", "ALL"));
        assertEquals(6f, HealingConfigLoader.findConfigForItemAndPart("minecraft:potion", HEALING, "HEAD").healAmount);
        // Without a part, file order decides: healing NBT reaches the 50 entry first, and null NBT
        // skips both NBT entries and lands on 6.
        assertEquals(50f, HealingConfigLoader.findConfigForItem("minecraft:potion", HEALING).healAmount);
        assertEquals(6f, HealingConfigLoader.findConfigForItem("minecraft:potion", null).healAmount);
    }

    @Test
    void clientSyncedItemsTakePrecedenceUnlessEmpty() throws Exception {
        // While synced items are set, lookups use only them: bread gives the synced 9, and cake
        // from the file is not found.
        reloadWith("[{\"itemId\":\"minecraft:bread\",\"healAmount\":1,\"head\":true},{\"itemId\":\"minecraft:cake\"}]");
        HealingConfigLoader.setClientSyncedItems(List.of(new HealingItemJsonConfig("minecraft:bread", 9f, 40, 40, false)));
        assertEquals(List.of("minecraft:bread"), ids(HealingConfigLoader.getClientHealingItems()));
        assertEquals(9f, HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "HEAD").healAmount);
        assertNull(HealingConfigLoader.findConfigForItem("minecraft:cake", null));

        // A reload does not clear the synced items.
        HealingConfigLoader.reloadConfig();
        assertEquals(9f, HealingConfigLoader.findConfigForItem("minecraft:bread", null).healAmount);

        // An empty synced list falls back to the items from the file.
        HealingConfigLoader.setClientSyncedItems(List.of());
        assertEquals(List.of("minecraft:bread", "minecraft:cake"), ids(HealingConfigLoader.getClientHealingItems()));
        assertEquals(1f, HealingConfigLoader.findConfigForItem("minecraft:bread", null).healAmount);
        assertEquals("minecraft:cake", HealingConfigLoader.findConfigForItem("minecraft:cake", null).itemId);
    }
}
