/*
 * Starts the game with the survival mod flag set, then checks that the thirst readout comes from
 * that mod and that this mod's own body damage data and body screen are absent. It also checks
 * that party data for a second player carries hydration and a head health ratio.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.party.ClientPartyData;
import com.lanvono.party.PartyMemberData;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 21: with the survival mod present, thirst and body damage come from it and the mod's own body screen is gone. */
class SurvivalModTest {

    @BeforeAll
    static void startWithTheSurvivalMod() {
        // The property is set before Game.start, so it is in place when the mods are loaded.
        System.setProperty(ModLoader.SURVIVAL_MOD_PROPERTY, "true");
        Game.start();
    }

    @Test
    void thirstAndBodyDamageComeFromTheSurvivalMod() {
        String frame = Game.run("render");
        assertTrue(frame.contains("308,199 20/20\n"), frame);
        assertTrue(Game.run("tick 200", "render").contains("308,199 19/20\n"));
        assertNull(BodyDamageCapability.getBodyDamage(Game.self()));

        // Opening the inventory and clicking where the body button sits must not open the mod's
        // BodyDamageScreen.
        Game.run("key B", "key E", "click 111 77");
        assertFalse(Minecraft.m_91087_().f_91080_ instanceof com.lanvono.client.gui.BodyDamageScreen);
        Game.run("key ESC");

        // Bob joins and accepts a party invite, so his data reaches the client's party list.
        Game.run("join Bob", "/party create", "/party invite Bob", "as Bob /party accept");
        // After 8 damage and ten ticks, Bob's client party entry shows hydration 20 and a head
        // health ratio of 0.95.
        Game.player("Bob").m_6469_(new DamageSources().m_269264_(), 8);
        Game.run("tick 10");
        PartyMemberData bob = ClientPartyData.getInstance().getMembers().stream()
                .filter(m -> m.getPlayerName().equals("Bob")).findFirst().orElseThrow();
        assertEquals(20f, bob.getHydration(), 0.001f);
        assertEquals(0.95f, bob.getBodyPartHealthRatio("HEAD"), 0.001f);
        assertTrue(ClientPartyData.getInstance().hasHydration());
    }
}
