/*
 * Drives the running game through Game.run scripts to check healing: an item applied to one body
 * part from the screen opened by key B, a healing potion that restores every part, and the server
 * turning down bad HealingRequestPacket sends. Each test starts from the state hurtPlayer sets up.
 * Results are read on the server through BodyDamageCapability and on the client through
 * ClientBodyDamageData.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.client.ClientBodyDamageData;
import com.lanvono.network.HealingRequestPacket;
import com.lanvono.network.NetworkHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: healing a part with an item from the body screen, and healing potions. */
class HealingTest {
    /**
     * Screen click targets for the scripts; in the first test LEFT_LEG is clicked before HOTBAR_0,
     * and the item from hotbar slot 0 then heals that part.
     */
    private static final String LEFT_LEG = "click 125 115";
    private static final String HOTBAR_0 = "click 260 100";

    private static float health(BodyPartEnum part) {
        return BodyDamageCapability.getBodyDamage(Game.self()).getBodyPart(part).getHealth();
    }

    /**
     * Stack size in inventory slot slot, read through m_150109_().m_8020_ on the local server
     * player.
     */
    private static int count(int slot) {
        return Game.self().m_150109_().m_8020_(slot).getCount();
    }

    /**
     * Closes any open screen, respawns at full health, then deals 6 fall damage, which leaves both
     * legs at 18.5 as the checks below expect.
     */
    @BeforeEach
    void hurtPlayer() {
        Game.run("key ESC", "respawn", "hurt 6 fall");
    }

    @Test
    void paperHealsTheSelectedPartOverFortyTicksOncePerCooldown() {
        Game.run("give minecraft:paper 3", "key B", LEFT_LEG, HOTBAR_0);
        // One of the three papers is spent as soon as the heal starts, not when it ends.
        assertEquals(2, count(0));
        Game.run("tick 20");
        // Halfway through the 40-tick heal, the client shows 20 / 40 = 0.5 progress.
        assertEquals(0.5f, ClientBodyDamageData.getInstance().getHealingProgress(BodyPartEnum.LEFT_LEG), 0.001f);
        Game.run("tick 20");
        // The chosen leg goes from 18.5 to 18.5 + 1 = 19.5, while the other leg keeps its 18.5, so
        // only the selected part is healed.
        assertEquals(19.5f, health(BodyPartEnum.LEFT_LEG), 0.001f);
        assertEquals(18.5f, health(BodyPartEnum.RIGHT_LEG), 0.001f);

        // A second use inside the cooldown spends nothing and heals nothing, even after another 40
        // ticks.
        Game.run(HOTBAR_0, "tick 40");
        assertEquals(2, count(0));
        assertEquals(19.5f, health(BodyPartEnum.LEFT_LEG), 0.001f);
    }

    @Test
    void aHealingPotionMatchedByItsTagHealsEveryPartAtOnce() {
        // No part is clicked first; the potion is matched by its Potion tag and applied to the
        // whole body.
        Game.run("give minecraft:potion 1 {Potion:\"minecraft:healing\"}", "key B", HOTBAR_0);
        assertTrue(Game.self().m_150109_().m_8020_(0).m_41619_());
        // Every part ends at 20, not just the hurt ones, and the client ratio for LEFT_FOOT
        // reaches 1.
        for (BodyPartEnum part : BodyPartEnum.values()) assertEquals(20f, health(part), 0.001f, part.name());
        assertEquals(1f, ClientBodyDamageData.getInstance().getHealthRatio(BodyPartEnum.LEFT_FOOT), 0.001f);
    }

    @Test
    void theServerRefusesRequestsForBadSlotsAndItemsThatCannotHealThePart() {
        // The stick and the water potion each end up as a single item, in slots 0 and 1.
        Game.run("give minecraft:stick 1", "give minecraft:potion 1 {Potion:\"minecraft:water\"}");
        // Four requests the server must turn down: slot 41, slot 5 that holds nothing given here,
        // the stick that heals nothing, and the water potion aimed at ALL.
        NetworkHandler.sendToServer(new HealingRequestPacket("LEFT_LEG", 41));
        NetworkHandler.sendToServer(new HealingRequestPacket("LEFT_LEG", 5));
        NetworkHandler.sendToServer(new HealingRequestPacket("LEFT_LEG", 0));
        NetworkHandler.sendToServer(new HealingRequestPacket("ALL", 1));
        // Forty ticks is the length of a full heal, so any accepted request would show up in the
        // checks below.
        Game.run("tick 40");
        assertEquals(1, count(0));
        assertEquals(1, count(1));
        assertEquals(18.5f, health(BodyPartEnum.LEFT_LEG), 0.001f);
    }
}
