/*
 * Writes a server config with stamina switched off before the game starts, then checks that the
 * client received that switch while body damage stays on, that sprinting leaves server stamina at
 * 100 and that no percentage is drawn.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.StaminaCapability;
import com.lanvono.client.ClientServerConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 11: feature switches read from lanvono-server.toml and sent to the client on login. */
class ServerConfigTest {

    @BeforeAll
    static void switchStaminaOffThenStart() throws Exception {
        // This runs in BeforeAll ahead of Game.start, because the test expects the switch to be
        // read when the game starts.
        Files.writeString(Game.configDir().resolve("lanvono-server.toml"), "[features]\nenableStamina = false\n");
        Game.start();
    }

    @Test
    void staminaSwitchedOffNeitherDrainsNorShows() throws Exception {
        assertFalse(ClientServerConfig.isStaminaEnabled());
        assertTrue(ClientServerConfig.isBodyDamageEnabled());
        Game.run("sprint on", "tick 40");
        assertEquals(100f, Game.self().getCapability(StaminaCapability.STAMINA).orElse(null).getStamina(), 0.001f);
        assertFalse(Game.run("render").contains("%"));
        // After startup the file still holds the false value written here.
        assertTrue(Files.readString(Game.configDir().resolve("lanvono-server.toml")).contains("enableStamina = false"));
    }
}
