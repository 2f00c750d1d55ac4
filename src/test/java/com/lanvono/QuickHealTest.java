/*
 * Drives the B and H keys of the running game: B must open BodyDamageScreen, and H must quick-heal
 * with the first priority item, or show an action-bar message explaining why it cannot. Before
 * each test, both the server cooldown reset through HealingRequestPacket and the client cooldown
 * in QuickHealHandler are cleared, so earlier uses do not carry over.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.client.QuickHealHandler;
import com.lanvono.client.gui.BodyDamageScreen;
import com.lanvono.config.QuickHealPriorityConfig;
import com.lanvono.config.QuickHealPriorityConfig.PriorityItem;
import com.lanvono.network.HealingRequestPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 14 and 15: the B and H keys, and quick heal with its refusals. */
class QuickHealTest {

    @BeforeEach
    void freshPlayer() throws Exception {
        // Starts each test from a respawned player whose priority list holds only paper.
        Game.run("key ESC", "respawn", "tick 1");
        QuickHealPriorityConfig.setPriorityItems(List.of(new PriorityItem("minecraft:paper", "")));
        HealingRequestPacket.clearPlayerCooldowns(Game.self().m_20148_());
        endQuickHealCooldown();
    }

    /**
     * Sets QuickHealHandler's private static lastQuickHealTime to 0 through reflection; the null
     * target works because the field is static.
     */
    private static void endQuickHealCooldown() throws Exception {
        var cooldown = QuickHealHandler.class.getDeclaredField("lastQuickHealTime");
        cooldown.setAccessible(true);
        cooldown.setLong(null, 0L);
    }

    @Test
    void keyBOpensTheBodyScreenAndKeyHHealsTheMostDamagedPartWithTheFirstPriorityItem() {
        Game.run("key B");
        assertInstanceOf(BodyDamageScreen.class, Minecraft.m_91087_().f_91080_);

        // With paper as the only priority item, H picks it and names Left Leg as the part to heal.
        String out = Game.run("key ESC", "hurt 6 fall", "give minecraft:paper 2", "key H");
        assertTrue(out.contains("[Dev] action bar: Soin rapide: Paper -> Left Leg\n"), out);
        Game.run("tick 40");
        // After 40 ticks the left leg has gone from 18.5 to 19.5, and one of the two papers is
        // spent.
        assertEquals(19.5f, BodyDamageCapability.getBodyDamage(Game.self()).getBodyPart(BodyPartEnum.LEFT_LEG).getHealth(), 0.001f);
        assertEquals(1, Game.self().m_150109_().m_8020_(0).getCount());
    }

    @Test
    void quickHealSaysWhyItCannotHeal() throws Exception {
        // The refusals are checked in turn: no damage right after respawn, then damage but no
        // paper, then an empty priority list.
        assertTrue(Game.run("key H").contains("[Dev] action bar: Aucun degat a soigner\n"));
        assertTrue(Game.run("hurt 6 fall", "key H").contains("[Dev] action bar: Aucun item de soin disponible\n"));
        QuickHealPriorityConfig.setPriorityItems(List.of());
        assertTrue(Game.run("key H").contains("[Dev] action bar: Liste de priorite vide - configurez via l'ecran Etat du Corps\n"));

        QuickHealPriorityConfig.setPriorityItems(List.of(new PriorityItem("minecraft:paper", "")));
        // Two H presses in a row: the second one hits the client cooldown.
        String out = Game.run("give minecraft:paper 2", "key H", "key H");
        assertTrue(out.contains("[Dev] action bar: Soin rapide en recharge\n"), out);
        // Called directly to clear both cooldowns, hence the throws clause on this method.
        freshPlayer();
        // One tick in, the 40-tick heal is still running; clearing only the client cooldown lets
        // the next H reach the in-progress refusal instead of the cooldown one.
        Game.run("hurt 6 fall", "give minecraft:paper 2", "key H", "tick 1");
        endQuickHealCooldown();
        assertTrue(Game.run("key H").contains("[Dev] action bar: Soin deja en cours\n"));
    }
}
