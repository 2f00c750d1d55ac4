/*
 * Exercises Stamina and StaminaProvider directly, with no game running. It covers how the setters
 * clamp the value, how the exhausted flag blocks sprinting until the value reaches the current
 * maximum, and how the provider round-trips stamina, maximum and exhaustion through NBT.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.IStamina;
import com.lanvono.capability.Stamina;
import com.lanvono.capability.StaminaCapability;
import com.lanvono.capability.StaminaProvider;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** Job 2 as pure rules: Stamina bounds and exhaustion, StaminaProvider saving. */
class StaminaRulesTest {

    @Test
    void staminaStaysBetweenZeroAndTheMaximum() {
        Stamina stamina = new Stamina();
        assertEquals(100, stamina.getStamina());
        stamina.setStamina(150);
        assertEquals(100, stamina.getStamina());
        stamina.removeStamina(130);
        assertEquals(0, stamina.getStamina());
        stamina.addStamina(80);
        assertEquals(80, stamina.getStamina());
        // Lowering the maximum pulls the current value down to it (80 becomes 50), but raising it
        // again to 120 leaves 50 until stamina is added.
        stamina.setMaxStamina(50);
        assertEquals(50, stamina.getStamina());
        stamina.addStamina(10);
        assertEquals(50, stamina.getStamina());
        stamina.setMaxStamina(120);
        assertEquals(50, stamina.getStamina());
        stamina.addStamina(100);
        assertEquals(120, stamina.getStamina());
    }

    @Test
    void exhaustionBlocksSprintingUntilStaminaIsBackAtTheMaximum() {
        Stamina stamina = new Stamina();
        assertTrue(stamina.canSprint());
        stamina.setStamina(0);
        stamina.setExhausted(true);
        assertFalse(stamina.canSprint());
        // Traced: 0 + 99.7 gives 99.7 and setStamina then gives 99.9, neither reaching 100, so
        // exhaustion holds; adding 0.3 would give 100.2, which is clamped to 100 and clears it.
        stamina.addStamina(99.7f);
        stamina.setStamina(99.9f);
        assertTrue(stamina.isExhausted());
        assertFalse(stamina.canSprint());
        stamina.addStamina(0.3f);
        assertFalse(stamina.isExhausted());
        assertTrue(stamina.canSprint());

        // Exhaustion ends at the current maximum, here 60 rather than 100, and reaching it through
        // setStamina also allows sprinting again.
        stamina.setMaxStamina(60);
        stamina.setStamina(10);
        stamina.setExhausted(true);
        stamina.setStamina(60);
        assertTrue(stamina.canSprint());
    }

    @Test
    void providerSavesAndRestoresStaminaMaximumAndExhaustion() {
        CompoundTag saved = new CompoundTag();
        // Stamina 130 under a maximum of 150 with exhaustion set: serializing must give back
        // exactly this tag, and sprinting stays blocked because 130 is below 150.
        saved.m_128350_("stamina", 130);
        saved.m_128350_("maxStamina", 150);
        saved.m_128379_("exhausted", true);
        StaminaProvider provider = new StaminaProvider();
        provider.deserializeNBT(saved);
        assertEquals(saved, provider.serializeNBT());
        IStamina stamina = provider.getCapability(StaminaCapability.STAMINA, null).orElse(null);
        assertEquals(130, stamina.getStamina());
        assertFalse(stamina.canSprint());

        // Raising stamina to the maximum 150 clears exhaustion, and a provider loaded from the
        // saved tag carries that state, so it may sprint.
        stamina.setStamina(150);
        StaminaProvider reloaded = new StaminaProvider();
        reloaded.deserializeNBT(provider.serializeNBT());
        assertEquals(provider.serializeNBT(), reloaded.serializeNBT());
        assertTrue(reloaded.getCapability(StaminaCapability.STAMINA, null).orElse(null).canSprint());
    }
}
