/*
 * Drives the game client through Game.run command strings (keys, mouse moves, clicks, wheel steps,
 * ticks and render) and checks the rendered text and the open screen for the inventory's body
 * button, the body damage screen and the three screens it opens. A rendered frame is read as text
 * lines, the positioned ones in the form "x,y text". A check with a leading space and a trailing
 * newline therefore matches one whole label at any position, and percent() reads one number from a
 * fixed column. closeScreens runs before each test, so each test starts with no screen open; two
 * tests also read the config files the screens write.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvono.client.gui.BodyDamageScreen;
import com.lanvono.client.gui.HudConfigScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 16 to 20: the inventory button, the body screen and the HUD config, healing items and quick heal priority screens. */
class ScreensTest {

    /**
     * ESC is pressed up to ten times because a screen can close back to its parent rather than to
     * none, as the HUD config screen does to the body screen; the assertion fails here instead of
     * letting an open screen leak into the next test.
     */
    @BeforeEach
    void closeScreens() {
        for (int i = 0; i < 10 && screen() != null; i++) Game.run("key ESC");
        assertEquals(null, screen());
    }

    /**
     * Calls Game.start before reading the client's open screen field, which is null when no screen
     * is open.
     */
    private static Screen screen() {
        Game.start();
        return Minecraft.m_91087_().f_91080_;
    }

    @Test
    void inventoryButtonIsDrawnAndOnlyALeftClickOnItOpensTheBodyScreen() {
        // mouse 0 0 keeps the pointer off the button, so this frame has no tooltip; hovering 111
        // 77 afterwards must add the Etat du Corps tooltip.
        String inventory = Game.run("key E", "mouse 0 0", "render");
        assertTrue(inventory.contains(" Inventory\n"), inventory);
        assertFalse(inventory.contains("Etat du Corps"), inventory);
        assertTrue(Game.run("mouse 111 77", "render").contains(" Etat du Corps\n"));

        // Three near misses: 10 pixels to the right, 10 pixels below, and a click with button 1 on
        // the button itself; none of them may leave the inventory or open the body screen.
        String missed = Game.run("click 121 77", "click 111 87", "click 111 77 1", "render");
        assertInstanceOf(InventoryScreen.class, screen());
        assertFalse(missed.contains("Body Damage"), missed);

        // With the recipe book opened by the click at 239 107, hovering 111 77 shows no tooltip
        // and a left click there keeps the inventory open.
        String book = Game.run("click 239 107", "mouse 111 77", "render");
        assertTrue(book.contains(" Recipe Book\n"), book);
        assertFalse(book.contains("Etat du Corps"), book);
        Game.run("click 111 77");
        assertInstanceOf(InventoryScreen.class, screen());
        // Only after this click does the same left click at 111 77 open the body screen.
        Game.run("click 316 107");

        assertTrue(Game.run("click 111 77", "render").contains(" Body Damage\n"));
        assertInstanceOf(BodyDamageScreen.class, screen());
    }

    @Test
    void bodyScreenShowsPartsEffectsInventorySelectionAndOpensTheOtherScreens() {
        // A fresh player takes 6 fall damage, five ticks pass, two paper are given and B opens the
        // body screen; the rows at 53 and 75 stay at 100% while the four rows from 141 to 207, 22
        // pixels apart, drop below it.
        String frame = Game.run("respawn", "hurt 6 fall", "tick 5", "give minecraft:paper 2", "key B", "mouse 0 0", "render");
        assertTrue(frame.contains(" Body Damage\n"), frame);
        assertEquals(100, percent(frame, 53));
        assertEquals(100, percent(frame, 75));
        for (int y : new int[] {141, 163, 185, 207}) assertTrue(percent(frame, y) < 100, frame);
        assertTrue(frame.contains("11,55 Aucun\n"), frame);
        assertTrue(frame.contains("256,96 minecraft:paper\n"), frame);
        assertTrue(frame.contains(" Aucune selection\n"), frame);
        assertFalse(frame.contains("Clic pour soigner"), frame);

        // Clicking 128 118 selects the part shown as Jambe G; hovering the paper drawn at 256,96
        // then offers to heal that part, which the frame without a selection did not do.
        String selected = Game.run("click 128 118", "mouse 260 100", "render");
        assertTrue(selected.contains(" Selection: Jambe G\n"), selected);
        assertTrue(selected.contains(" Clic pour soigner: Jambe G\n"), selected);

        // The selection survives a round trip through the HUD config screen; each lower button
        // opens its screen, and ESC or the back click returns to the body screen.
        assertTrue(Game.run("click 40 218", "render").contains(" Configuration HUD\n"));
        assertTrue(Game.run("key ESC", "render").contains(" Selection: Jambe G\n"));
        assertTrue(Game.run("click 100 218", "render").contains(" Items de Soin\n"));
        assertTrue(Game.run("click 213 220", "render").contains(" Body Damage\n"));
        assertTrue(Game.run("click 280 218", "render").contains(" Soin Rapide - Priorite\n"));
        assertTrue(Game.run("key ESC", "render").contains(" Body Damage\n"));
        assertInstanceOf(BodyDamageScreen.class, screen());
    }

    @Test
    void hudConfigToggleIsSavedAtOnceAndTheHudFollows() throws IOException {
        // The toggle writes lanvono-client.toml at once, so the file is read after each click and
        // not only when the screen closes.
        Path toml = Game.configDir().resolve("lanvono-client.toml");
        Game.run("key B", "click 40 218");
        assertInstanceOf(HudConfigScreen.class, screen());
        assertTrue(Files.readString(toml).contains("useVanillaHealthBar = false"));

        // Turned on, the vanilla player_health overlay is drawn while food_level stays hidden;
        // turned off, player_health is hidden again.
        String on = Game.run("click 295 146", "render");
        assertTrue(Files.readString(toml).contains("useVanillaHealthBar = true"));
        assertTrue(on.contains("overlay minecraft:player_health\n"), on);
        assertFalse(on.contains("overlay minecraft:food_level"), on);

        String off = Game.run("click 295 146", "render");
        assertTrue(Files.readString(toml).contains("useVanillaHealthBar = false"));
        assertFalse(off.contains("overlay minecraft:player_health"), off);

        assertTrue(Game.run("click 213 215", "render").contains(" Body Damage\n"));
    }

    @Test
    void healingItemsScreenListsTheDefaultsAndScrollsWithinBounds() {
        // The list opens at the top: rows 22 pixels apart starting at y 71, eight entries counted
        // at the bottom, only the down arrow, and no entry whose name contains Lingering.
        String top = Game.run("key B", "click 100 218", "mouse 0 0", "render");
        assertTrue(top.contains("83,201 8 items uniques\n"), top);
        assertTrue(top.contains("103,71 Paper\n"), top);
        assertTrue(top.contains("103,93 Golden Apple\n"), top);
        assertTrue(top.contains(" v Scroll Down v\n"), top);
        assertFalse(top.contains("Scroll Up"), top);
        assertFalse(top.contains("Lingering"), top);

        // Three wheel steps down (delta -1) end on a view with no down arrow, whose top row is
        // Enchanted G.. and whose row at 181 is Lingering P..; names too long for a row are cut
        // and end in "..".
        String bottom = Game.run("scroll 213 100 -1", "scroll 213 100 -1", "scroll 213 100 -1", "mouse 0 0", "render");
        assertTrue(bottom.contains(" ^ Scroll Up ^\n"), bottom);
        assertTrue(bottom.contains("103,71 Enchanted G..\n"), bottom);
        assertTrue(bottom.contains("103,181 Lingering P..\n"), bottom);
        assertFalse(bottom.contains("Scroll Down"), bottom);

        // The same three steps back up bring Paper to the top again and remove the up arrow.
        String back = Game.run("scroll 213 100 1", "scroll 213 100 1", "scroll 213 100 1", "mouse 0 0", "render");
        assertTrue(back.contains("103,71 Paper\n"), back);
        assertFalse(back.contains("Scroll Up"), back);
    }

    @Test
    void quickHealPriorityScreenEditsTheSavedListUpToFive() throws IOException {
        // The screen starts at two of at most five entries, the same two that are saved in the
        // json file.
        String open = Game.run("key B", "click 280 218", "render");
        assertTrue(open.contains(" Liste de priorite (2/5)\n"), open);
        assertEquals(List.of("minecraft:paper", "minecraft:golden_apple"), priorities());

        // The click at 330 160 appends the next item. The clicks at 302 40 and 318 80 leave the
        // list unchanged, because 302 moves a row up and 318 moves a row down, and these are the
        // first and last rows.
        Game.run("click 330 160");
        List<String> added = List.of("minecraft:paper", "minecraft:golden_apple", "minecraft:enchanted_golden_apple");
        assertEquals(added, priorities());
        Game.run("click 302 40", "click 318 80");
        assertEquals(added, priorities());

        // Traced: 302 on row 80 swaps the third entry with the second, 318 on row 40 swaps the
        // first with the second, and 334 on row 60 removes the second entry.
        Game.run("click 302 80");
        assertEquals(List.of("minecraft:paper", "minecraft:enchanted_golden_apple", "minecraft:golden_apple"), priorities());
        Game.run("click 318 40");
        assertEquals(List.of("minecraft:enchanted_golden_apple", "minecraft:paper", "minecraft:golden_apple"), priorities());
        Game.run("click 334 60");
        assertEquals(List.of("minecraft:enchanted_golden_apple", "minecraft:golden_apple"), priorities());

        // From two entries, three of the four adds fill the list to five and the fourth is
        // ignored. At 5/5 the + label is gone, and the healing potion, which has an nbtMatch, is
        // marked [NBT].
        String full = Game.run("click 330 160", "click 330 160", "click 330 160", "click 330 160", "render");
        assertEquals(List.of("minecraft:enchanted_golden_apple", "minecraft:golden_apple", "minecraft:paper",
                "minecraft:honey_bottle", "minecraft:potion{Potion:\"minecraft:healing\"}"), priorities());
        assertTrue(full.contains(" Liste de priorite (5/5)\n"), full);
        assertTrue(full.contains(" [NBT]\n"), full);
        assertFalse(full.contains(" +\n"), full);

        assertTrue(Game.run("key ESC", "render").contains(" Body Damage\n"));
    }

    /**
     * (?m) lets ^ and $ match at each line, so this finds the line "228,y N%" anywhere in the
     * frame, fails the test when there is none, and returns N.
     */
    private static int percent(String frame, int y) {
        Matcher m = Pattern.compile("(?m)^228," + y + " (\\d+)%$").matcher(frame);
        assertTrue(m.find(), frame);
        return Integer.parseInt(m.group(1));
    }

    /**
     * Joins each entry's itemId and nbtMatch into one string, matching the strings the test lists;
     * Gson's get returns null for an absent field, so an entry without either field fails with an
     * exception.
     */
    private static List<String> priorities() throws IOException {
        List<String> items = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(Files.readString(Game.configDir().resolve("lanvono-quickheal-priority.json")))
                .getAsJsonObject().getAsJsonArray("priorityItems")) {
            JsonObject item = e.getAsJsonObject();
            items.add(item.get("itemId").getAsString() + item.get("nbtMatch").getAsString());
        }
        return items;
    }
}
