/*
 * Writes a two-entry healing items file before the game boots, then checks the boot log, the
 * lookups and the body screen. Game.start boots only once per JVM, so the file must be written in
 * @BeforeAll for it to be read at start.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.config.HealingConfigLoader;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 10: an edited healing items file is loaded at start, sent to the client and listed on its screen. */
class HealingItemsFileTest {

    @BeforeAll
    static void editTheFileThenStart() throws Exception {
        // Paper is given only chest, so unlike the default it must not match HEAD.
        Files.writeString(Game.configDir().resolve("lanvono-healing-items.json"),
                "[{\"itemId\":\"minecraft:bread\",\"healAmount\":15.0,\"head\":true},{\"itemId\":\"minecraft:paper\",\"healAmount\":7.0,\"chest\":true}]");
    }

    @Test
    void theEditedEntriesAreUsedAndListed() {
        String boot = Game.start();
        assertTrue(boot.contains("Loaded 2 healing items from config"), boot);
        assertTrue(boot.contains("Received 2 healing items from server"), boot);
        assertTrue(HealingConfigLoader.findConfigForItemAndPart("minecraft:bread", null, "HEAD") != null);
        assertTrue(HealingConfigLoader.findConfigForItemAndPart("minecraft:paper", null, "HEAD") == null);

        // After the click on the body screen opened with B, the rendered items list counts 2 items
        // and shows Bread but not the default golden apple.
        String screen = Game.run("key B", "click 100 215", "render");
        assertTrue(screen.contains(" 2 items uniques\n"), screen);
        assertTrue(screen.contains(" Bread\n"), screen);
        assertFalse(screen.contains("Golden Apple"), screen);
    }
}
