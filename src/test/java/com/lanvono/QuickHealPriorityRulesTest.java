/*
 * Tests QuickHealPriorityConfig through its static API and its JSON file: defaults when the file
 * is missing, broken or empty, a cap of five items on add, set and load, moves and removals that
 * save only when they change the list, and getPriorityItems handing out copies. ids() reads the
 * in-memory list and fileIds() reads the file, so each rule is checked on both sides.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanvono.config.QuickHealPriorityConfig;
import com.lanvono.config.QuickHealPriorityConfig.PriorityItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 20 (quick heal priority list): defaults, cap of 5, moves, removal, broken file, copies. */
class QuickHealPriorityRulesTest {
    /**
     * The two items the config falls back to, in order.
     */
    private static final List<String> DEFAULTS = List.of("minecraft:paper", "minecraft:golden_apple");

    /**
     * The file the config reads and writes, under Game.configDir().
     */
    private final Path file = Game.configDir().resolve("lanvono-quickheal-priority.json");

    /**
     * Builds priority items from ids, each with a null second field.
     */
    private static List<PriorityItem> items(String... ids) {
        List<PriorityItem> items = new ArrayList<>();
        for (String id : ids) items.add(new PriorityItem(id, null));
        return items;
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (PriorityItem item : QuickHealPriorityConfig.getPriorityItems()) ids.add(item.itemId);
        return ids;
    }

    /**
     * Collects the itemId of each entry in the saved file's priorityItems array.
     */
    private List<String> fileIds() throws Exception {
        List<String> ids = new ArrayList<>();
        JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("priorityItems")
                .forEach(e -> ids.add(e.getAsJsonObject().get("itemId").getAsString()));
        return ids;
    }

    /**
     * Writes raw text to the file and reloads, so load rules can be checked against exact file
     * contents.
     */
    private void reloadWith(String json) throws Exception {
        Files.writeString(file, json);
        QuickHealPriorityConfig.reloadConfig();
    }

    @Test
    void missingFileGivesTheTwoDefaultsWritesThemAndHandsOutCopies() throws Exception {
        Files.deleteIfExists(file);
        QuickHealPriorityConfig.reloadConfig();
        // Taken before the checks and changed afterwards; the config's own list must still be the
        // two defaults, which shows getPriorityItems returns a copy.
        List<PriorityItem> copy = QuickHealPriorityConfig.getPriorityItems();
        assertEquals(DEFAULTS, ids());
        assertEquals(DEFAULTS, fileIds());

        copy.clear();
        copy.add(new PriorityItem("minecraft:stick", ""));
        assertEquals(DEFAULTS, ids());
    }

    @Test
    void listIsCappedAtFiveOnAddSetAndLoad() throws Exception {
        QuickHealPriorityConfig.setPriorityItems(items("a:1", "a:2", "a:3", "a:4"));
        // The fifth add fits and is saved; a sixth is refused, and neither the list nor the file
        // bytes change.
        assertTrue(QuickHealPriorityConfig.addItem(new PriorityItem("a:5", "")));
        assertEquals(List.of("a:1", "a:2", "a:3", "a:4", "a:5"), fileIds());
        String saved = Files.readString(file);
        assertFalse(QuickHealPriorityConfig.addItem(new PriorityItem("a:6", "")));
        assertEquals(List.of("a:1", "a:2", "a:3", "a:4", "a:5"), ids());
        assertEquals(saved, Files.readString(file));

        // Seven items set at once are cut to the first five, both in memory and on disk.
        QuickHealPriorityConfig.setPriorityItems(items("b:1", "b:2", "b:3", "b:4", "b:5", "b:6", "b:7"));
        assertEquals(List.of("b:1", "b:2", "b:3", "b:4", "b:5"), ids());
        assertEquals(List.of("b:1", "b:2", "b:3", "b:4", "b:5"), fileIds());

        StringBuilder json = new StringBuilder("{\"priorityItems\":[");
        for (int i = 1; i <= 7; i++) json.append(i > 1 ? "," : "").append("{\"itemId\":\"c:").append(i).append("\"}");
        // Builds a file with c:1 to c:7; loading it also keeps only the first five.
        reloadWith(json.append("]}").toString());
        assertEquals(List.of("c:1", "c:2", "c:3", "c:4", "c:5"), ids());
    }

    @Test
    void movesAndRemovalsSwapAndSaveButIgnoreTheEndsAndBadIndexes() throws Exception {
        QuickHealPriorityConfig.setPriorityItems(items("m:a", "m:b", "m:c"));
        // The file is deleted so that any save by the no-op calls below would bring it back.
        Files.delete(file);
        // Moving the first item up or the last item down, and removing index 3 of a three-item
        // list or index -1, change nothing and write no file.
        QuickHealPriorityConfig.moveUp(0);
        QuickHealPriorityConfig.moveDown(2);
        QuickHealPriorityConfig.removeItem(3);
        QuickHealPriorityConfig.removeItem(-1);
        assertEquals(List.of("m:a", "m:b", "m:c"), ids());
        assertFalse(Files.exists(file));

        // moveUp(1) swaps items 0 and 1 to give b,a,c, moveDown(1) swaps items 1 and 2 to give
        // b,c,a, and removeItem(0) drops the head to give c,a; each change is saved.
        QuickHealPriorityConfig.moveUp(1);
        assertEquals(List.of("m:b", "m:a", "m:c"), fileIds());
        QuickHealPriorityConfig.moveDown(1);
        assertEquals(List.of("m:b", "m:c", "m:a"), fileIds());
        QuickHealPriorityConfig.removeItem(0);
        assertEquals(List.of("m:c", "m:a"), fileIds());
        assertEquals(List.of("m:c", "m:a"), ids());
    }

    @Test
    void brokenOrEmptyFileGivesDefaultsAndIsLeftAlone() throws Exception {
        // Unparsable JSON falls back to the defaults without overwriting the file.
        reloadWith("{\"priorityItems\": [oops");
        assertEquals(DEFAULTS, ids());
        assertEquals("{\"priorityItems\": [oops", Files.readString(file));

        // An empty file is treated the same way.
        reloadWith("");
        assertEquals(DEFAULTS, ids());
        assertEquals("", Files.readString(file));
    }
}
