/*
 * Starts the game and scans its boot log for each setup message, then reads the three config files
 * it writes; a second test renders a frame and checks the HUD text. The count of 8 healing items
 * has to agree in the log, in what the client received and in the JSON file.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 1 (loading) and job 12 (the HUD overlay) on a freshly started game. */
class LoadingTest {

    @Test
    void startingTheGameRunsEachLoadingStepAndWritesTheConfigs() throws Exception {
        // Game.start returns the boot log as text, which the loop searches for each step.
        String boot = Game.start();
        for (String step : new String[] {"Party Health configs registered!", "Party Health HUD Mod initialized!",
                "Body Damage capability registered!", "Party Health keybindings registered!",
                "Party Health common setup complete!", "Party Health client setup complete!", "Party commands registered!",
                "Loaded 8 healing items from config", "Received 8 healing items from server"}) {
            assertTrue(boot.contains(step), step);
        }
        // The written JSON is a top-level array with one entry per healing item.
        assertEquals(8, JsonParser.parseString(Files.readString(Game.configDir().resolve("lanvono-healing-items.json")))
                .getAsJsonArray().size());
        assertTrue(Files.readString(Game.configDir().resolve("lanvono-server.toml")).contains("enableStamina = true"));
        assertTrue(Files.readString(Game.configDir().resolve("lanvono-client.toml")).contains("useVanillaHealthBar = false"));
    }

    @Test
    void hudDrawsTheModBarsInPlaceOfTheVanillaOnes() {
        String frame = Game.run("render");
        // Each bar value is checked with a leading space and a trailing newline; the leading space
        // is what stops " 0/20\n" from matching inside " 20/20\n".
        assertTrue(frame.contains(" 20/20\n"), frame);
        assertTrue(frame.contains(" 0/20\n"), frame);
        assertTrue(frame.contains(" 100%\n"), frame);
        // No vanilla health, food or armor overlay is drawn, while the hotbar overlay still is.
        assertFalse(frame.contains("minecraft:player_health"), frame);
        assertFalse(frame.contains("minecraft:food_level"), frame);
        assertFalse(frame.contains("minecraft:armor_level"), frame);
        assertTrue(frame.contains("overlay minecraft:hotbar"), frame);

        // Putting on an iron chestplate makes one bar read 6/20.
        assertTrue(Game.run("wear minecraft:iron_chestplate", "render").contains(" 6/20\n"));
    }
}
