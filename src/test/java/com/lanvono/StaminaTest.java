/*
 * Runs the full game to check stamina as the server applies it and as the client's copy mirrors
 * it. Both are read through the stamina capability, on Game.self() and on the client's local
 * player. Each test starts from a respawn with sprinting off, and the traced numbers give a drain
 * of 0.5 and a regeneration of 0.3 per tick.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.IStamina;
import com.lanvono.capability.StaminaCapability;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 2: stamina drain, regeneration, exhaustion, client sync, dimension change and respawn. */
class StaminaTest {

    private static IStamina stamina(Player player) {
        return player.getCapability(StaminaCapability.STAMINA).orElse(null);
    }

    private static IStamina clientStamina() {
        return stamina(Minecraft.m_91087_().f_91074_);
    }

    @BeforeEach
    void freshPlayer() {
        Game.run("sprint off", "respawn");
    }

    @Test
    void sprintingDrainsStaminaAndTheClientIsSyncedEveryFiveChangedTicksAndWhenFull() {
        // Forty sprinting ticks at 0.5 each: 100 - 40 × 0.5 = 80.
        Game.run("sprint on", "tick 40");
        assertEquals(80f, stamina(Game.self()).getStamina(), 0.01f);
        assertTrue(Game.run("render").contains(" 80%\n"));

        // The client copy is set far off; five ticks later it must be within 2.5 of the server
        // value, which is five ticks of drain.
        clientStamina().setStamina(10);
        Game.run("tick 5");
        assertEquals(stamina(Game.self()).getStamina(), clientStamina().getStamina(), 2.5f);

        // Server stamina at 99.9 with sprinting off reaches 100 within one tick, and reaching full
        // must also bring the client copy, set to 10, to 100 in that same tick.
        for (int i = 0; i < 2; i++) {
            stamina(Game.self()).setStamina(99.9f);
            clientStamina().setStamina(10);
            Game.run("sprint off", "tick 1");
            assertEquals(100f, clientStamina().getStamina(), 0.01f);
        }
    }

    @Test
    void runningOutStopsSprintingUntilStaminaRegeneratesToFull() {
        // At 0.5 per tick, 200 ticks use up exactly 100 points, which stops sprinting and sets
        // exhaustion.
        Game.run("sprint on", "tick 200");
        IStamina server = stamina(Game.self());
        assertEquals(0f, server.getStamina(), 0.01f);
        assertFalse(Game.self().m_20142_());
        assertTrue(server.isExhausted());

        // A sprint request while exhausted is refused; the next ten ticks regain 3 points, so
        // regeneration is 0.3 per tick.
        Game.run("sprint on", "tick 1");
        assertFalse(Game.self().m_20142_());
        float rested = server.getStamina();
        Game.run("tick 10");
        assertEquals(rested + 3f, server.getStamina(), 0.01f);
        assertFalse(server.canSprint());

        // 340 more ticks at 0.3 would add 102, so stamina is capped at 100 and sprinting is
        // allowed again.
        Game.run("tick 340");
        assertEquals(100f, server.getStamina(), 0.01f);
        assertTrue(server.canSprint());
    }

    @Test
    void staminaIsKeptOverADimensionChangeAndRefilledOnRespawn() {
        // Twenty sprinting ticks leave 90, and the dimension change keeps that value; respawn
        // refills it to 100 and also resets the client copy that was set to 10.
        Game.run("sprint on", "tick 20", "sprint off", "dimension");
        assertEquals(90f, stamina(Game.self()).getStamina(), 0.01f);

        clientStamina().setStamina(10);
        Game.run("respawn");
        assertEquals(100f, stamina(Game.self()).getStamina(), 0.01f);
        assertEquals(100f, clientStamina().getStamina(), 0.01f);
    }
}
