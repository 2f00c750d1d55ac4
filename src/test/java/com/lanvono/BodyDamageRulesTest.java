/*
 * Tests the body-damage rules by calling BodyPart, DamageLevel, BodyDamage and
 * ActiveHealingTracker directly. Results are checked through the crossing flags that each damage
 * or heal call returns and through the health values that follow. Most tests build a fresh
 * BodyDamage or BodyPart. The two tracker tests take the server player from Game.self() for its
 * UUID and for tickHealing. They first clear that player's entries, because the tracker is used
 * through static calls and its entries outlive a single test. Untouched parts in a new BodyDamage
 * read 20 health.
 */
package com.lanvono;

import static com.lanvono.capability.bodydamage.BodyPartEnum.CHEST;
import static com.lanvono.capability.bodydamage.BodyPartEnum.HEAD;
import static com.lanvono.capability.bodydamage.BodyPartEnum.LEFT_ARM;
import static com.lanvono.capability.bodydamage.BodyPartEnum.LEFT_FOOT;
import static com.lanvono.capability.bodydamage.BodyPartEnum.LEFT_LEG;
import static com.lanvono.capability.bodydamage.BodyPartEnum.RIGHT_ARM;
import static com.lanvono.capability.bodydamage.BodyPartEnum.RIGHT_FOOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.bodydamage.ActiveHealingTracker;
import com.lanvono.capability.bodydamage.BodyDamage;
import com.lanvono.capability.bodydamage.BodyPart;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.DamageLevel;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4 as pure rules: body part crossings and clamps, damage levels, BodyDamage, ActiveHealingTracker. */
class BodyDamageRulesTest {

    /**
     * Compares the two flags in the order given and labels a failure by position, so the same
     * check serves both damage results and heal results.
     */
    private static void assertCrossed(boolean first, boolean second, boolean actualFirst, boolean actualSecond) {
        assertEquals(first, actualFirst, "first flag");
        assertEquals(second, actualSecond, "second flag");
    }

    /**
     * For a damage result, the first flag is the drop below half health and the second is the drop
     * to zero.
     */
    private static void assertDamage(boolean below50, boolean toZero, BodyPart.DamageResult r) {
        assertCrossed(below50, toZero, r.crossedBelow50, r.crossedToZero);
    }

    /**
     * For a heal result, the order is rising above zero first, then reaching half.
     */
    private static void assertHeal(boolean aboveZero, boolean above50, BodyPart.HealResult r) {
        assertCrossed(aboveZero, above50, r.crossedAboveZero, r.crossedAbove50);
    }

    @Test
    void bodyPartReportsCrossingsAndBlocksNaturalHealingAtZero() {
        // HEAD with a maximum of 20, so half health is 10.
        BodyPart part = new BodyPart(HEAD, 20);
        part.setHealingProgress(0.4f);
        // 8 damage at tick 10 takes 20 to 12, still at or above half, so no flag is set. The hit
        // also resets the stored healing progress of 0.4 to 0.
        assertDamage(false, false, part.damage(8, 10));
        assertEquals(12, part.getHealth());
        assertEquals(0, part.getHealingProgress());
        // 12 - 3 = 9 falls below half, so only the first flag is set, and the hit's tick 20 is
        // recorded.
        assertDamage(true, false, part.damage(3, 20));
        assertEquals(20, part.getLastDamageTick());
        assertFalse(part.isNaturalHealBlocked());
        // 30 damage clamps at 0. crossedBelow50 stays false because the part was already below
        // half. Reaching zero blocks natural healing.
        assertDamage(false, true, part.damage(30, 30));
        assertEquals(0, part.getHealth());
        assertTrue(part.isNaturalHealBlocked());
        // A hit on a part already at zero reports no crossing.
        assertDamage(false, false, part.damage(1, 40));

        // The heal amount is a percentage of max health: 25 of 20 gives 5. Healing clears the
        // block and resets the last damage tick to 0.
        assertHeal(true, false, part.heal(25));
        assertEquals(5, part.getHealth());
        assertFalse(part.isNaturalHealBlocked());
        assertEquals(0, part.getLastDamageTick());
        // Another 25 percent brings health to exactly 10, which counts as crossing half. The 100
        // percent heal after it only fills to 20 and sets no flag.
        assertHeal(false, true, part.heal(25));
        assertHeal(false, false, part.heal(100));
        assertEquals(20, part.getHealth());

        // Damage equal to the maximum sets the block again. fullHeal then resets health, block,
        // progress and damage tick together.
        part.damage(20, 50);
        assertTrue(part.isNaturalHealBlocked());
        part.setHealingProgress(0.5f);
        part.fullHeal();
        assertEquals(20, part.getHealth());
        assertFalse(part.isNaturalHealBlocked());
        assertEquals(0, part.getHealingProgress());
        assertEquals(0, part.getLastDamageTick());
    }

    @Test
    void bodyPartClampsHealthAndHealingProgress() {
        BodyPart part = new BodyPart(CHEST, 20);
        // setHealth clamps into 0..max: 25 becomes 20 and -3 becomes 0.
        part.setHealth(25);
        assertEquals(20, part.getHealth());
        part.setHealth(-3);
        assertEquals(0, part.getHealth());
        // Progress is clamped to 0..1 after adding: 0 + 1.5 gives 1, and 1 - 3 gives 0.
        part.addHealingProgress(1.5f);
        assertEquals(1, part.getHealingProgress());
        part.addHealingProgress(-3);
        assertEquals(0, part.getHealingProgress());
        part.setHealth(20);
        // Lowering max health pulls health down to the new maximum; raising it leaves health
        // unchanged.
        part.setMaxHealth(10);
        assertEquals(10, part.getHealth());
        part.setMaxHealth(30);
        assertEquals(10, part.getHealth());
    }

    @Test
    void damageLevelBoundaries() {
        // Each pair is a health ratio and its expected level. The lower edge of each band is
        // inclusive (0.75, 0.5, 0.25, 0.01), ratios above 1 stay HEALTHY, and NaN falls to BROKEN.
        Object[][] cases = {{1.5f, DamageLevel.HEALTHY}, {0.75f, DamageLevel.HEALTHY}, {0.7499f, DamageLevel.LIGHT},
                {0.5f, DamageLevel.LIGHT}, {0.4999f, DamageLevel.MODERATE}, {0.25f, DamageLevel.MODERATE},
                {0.2499f, DamageLevel.SEVERE}, {0.01f, DamageLevel.SEVERE}, {0.0099f, DamageLevel.BROKEN},
                {0f, DamageLevel.BROKEN}, {Float.NaN, DamageLevel.BROKEN}};
        for (Object[] c : cases) {
            assertEquals(c[1], DamageLevel.fromHealthRatio((Float) c[0]), "ratio " + c[0]);
        }
    }

    @Test
    void naturalHealingWaitsForTheDelayAndSkipsBlockedParts() {
        BodyDamage body = new BodyDamage();
        // HEAD is hit at tick 100 down to 10. CHEST is hit at tick 100 and clamps to 0, which
        // blocks it.
        body.damage(HEAD, 10, 100);
        body.damage(CHEST, 25, 100);
        // With a 60-tick delay, tick 159 is 59 ticks after the hit, so nothing heals. At tick 160
        // HEAD gains one point, undamaged LEFT_ARM stays at 20, and blocked CHEST stays at 0.
        body.tickNaturalHealing(159, 60, 20);
        assertEquals(10, body.getBodyPart(HEAD).getHealth());
        body.tickNaturalHealing(160, 60, 20);
        assertEquals(11, body.getBodyPart(HEAD).getHealth());
        assertEquals(0, body.getBodyPart(CHEST).getHealth());
        assertEquals(20, body.getBodyPart(LEFT_ARM).getHealth());

        // 5 percent of 20 lifts CHEST to 1 and resets its damage tick to 0, so by tick 161 the
        // delay has passed. CHEST then gains a point, just as HEAD does again.
        body.heal(CHEST, 5);
        body.tickNaturalHealing(161, 60, 20);
        assertEquals(2, body.getBodyPart(CHEST).getHealth());
        assertEquals(12, body.getBodyPart(HEAD).getHealth());
    }

    @Test
    void mostDamagedPartIsTheLowestRatioWithTiesToTheEarliestPart() {
        BodyDamage body = new BodyDamage();
        // A body with no damage has no most damaged part.
        assertNull(body.getMostDamagedPart());
        // LEFT_LEG and RIGHT_ARM both fall to 15 and HEAD to 19. The tie between the two 15s goes
        // to RIGHT_ARM.
        body.damage(LEFT_LEG, 5, 0);
        body.damage(RIGHT_ARM, 5, 0);
        body.damage(HEAD, 1, 0);
        assertEquals(RIGHT_ARM, body.getMostDamagedPart());
        // RIGHT_FOOT at 14 is now the single lowest ratio.
        body.damage(RIGHT_FOOT, 6, 0);
        assertEquals(RIGHT_FOOT, body.getMostDamagedPart());
    }

    @Test
    void savingLoadingAndCopyingKeepEveryPart() {
        BodyDamage body = new BodyDamage();
        // HEAD is broken and blocked, LEFT_FOOT is at 17 with damage tick 9, and CHEST has a
        // raised maximum, partial health and progress, so that every stored field differs from a
        // new body.
        body.damage(HEAD, 20, 7);
        body.damage(LEFT_FOOT, 3, 9);
        body.getBodyPart(CHEST).setMaxHealth(40);
        body.getBodyPart(CHEST).setHealth(30);
        body.getBodyPart(CHEST).setHealingProgress(0.4f);
        CompoundTag saved = body.serializeNBT();

        BodyDamage loaded = new BodyDamage();
        loaded.deserializeNBT(saved);
        // The reloaded body serializes to the same tag, so no field is lost on the round trip.
        assertEquals(saved, loaded.serializeNBT());
        assertTrue(loaded.isBroken(HEAD));
        assertTrue(loaded.getBodyPart(HEAD).isNaturalHealBlocked());
        assertEquals(17, loaded.getBodyPart(LEFT_FOOT).getHealth());
        assertEquals(9, loaded.getBodyPart(LEFT_FOOT).getLastDamageTick());
        assertEquals(0.4f, loaded.getBodyPart(CHEST).getHealingProgress());

        BodyDamage copy = new BodyDamage();
        // copyFrom copies the values rather than sharing parts: damaging the original afterwards
        // leaves the copy's LEFT_FOOT at 17.
        copy.copyFrom(body);
        assertEquals(saved, copy.serializeNBT());
        body.damage(LEFT_FOOT, 5, 11);
        assertEquals(17, copy.getBodyPart(LEFT_FOOT).getHealth());

        // Builds a body part list whose first entry has an unknown type, followed by a HEAD entry
        // at 20 - 16 = 4.
        BodyPart head = new BodyPart(HEAD, 20);
        head.damage(16, 3);
        CompoundTag tail = new BodyPart(CHEST, 20).serializeNBT();
        tail.m_128359_("type", "TAIL");
        tail.m_128350_("health", 1);
        ListTag parts = new ListTag();
        parts.add(tail);
        parts.add(head.serializeNBT());
        CompoundTag mixed = new CompoundTag();
        mixed.m_128365_("bodyParts", parts);
        BodyDamage partial = new BodyDamage();
        // The unknown entry is skipped without error, HEAD takes its saved health, and every part
        // missing from the list stays at 20.
        partial.deserializeNBT(mixed);
        assertEquals(4, partial.getBodyPart(HEAD).getHealth());
        for (BodyPartEnum p : BodyPartEnum.values()) {
            if (p != HEAD) assertEquals(20, partial.getBodyPart(p).getHealth(), p.name());
        }
        // A tag with no body part list leaves the already loaded values as they were.
        partial.deserializeNBT(new CompoundTag());
        assertEquals(4, partial.getBodyPart(HEAD).getHealth());
    }

    @Test
    void healAllReportsAnyPartsCrossing() {
        BodyDamage body = new BodyDamage();
        // HEAD is at 0, CHEST at 8 and LEFT_ARM at 18, so 25 percent (5 points) gives each part a
        // different outcome.
        body.damage(HEAD, 20, 0);
        body.damage(CHEST, 12, 0);
        body.damage(LEFT_ARM, 2, 0);
        // HEAD rises above zero and CHEST reaches 13, past half. The result reports a flag if any
        // part crossed. LEFT_ARM clamps at 20.
        assertHeal(true, true, body.healAll(25));
        assertEquals(5, body.getBodyPart(HEAD).getHealth());
        assertEquals(13, body.getBodyPart(CHEST).getHealth());
        assertEquals(20, body.getBodyPart(LEFT_ARM).getHealth());
        assertFalse(body.getBodyPart(HEAD).isNaturalHealBlocked());
        // HEAD reaches exactly 10, which is half; the next heal takes it to 15 with no further
        // crossing.
        assertHeal(false, true, body.healAll(25));
        assertHeal(false, false, body.healAll(25));
    }

    @Test
    void activeHealingSpreadsTheAmountOverItsTicksAndEnds() {
        ServerPlayer player = Game.self();
        UUID id = player.m_20148_();
        // Drops entries that earlier tests may have left for this player.
        ActiveHealingTracker.clearPlayer(id);
        // A duration of 0 or of -5 starts nothing.
        ActiveHealingTracker.startHealing(id, HEAD, 100, 0);
        ActiveHealingTracker.startHealingAll(id, 100, -5);
        assertFalse(ActiveHealingTracker.hasActiveHealing(id));
        BodyDamage body = new BodyDamage();
        // With no entries, tickHealing returns null rather than an empty result.
        assertNull(ActiveHealingTracker.tickHealing(player, body));

        body.damage(HEAD, 20, 0);
        // 100 percent spread over 4 ticks gives 25 per tick. Progress starts at 0, and a part with
        // no healing reports -1.
        ActiveHealingTracker.startHealing(id, HEAD, 100, 4);
        assertEquals(25, ActiveHealingTracker.getActiveHealings(id).get(0).getHealPerTick());
        assertEquals(0, ActiveHealingTracker.getHealingProgress(id, HEAD));
        assertEquals(-1, ActiveHealingTracker.getHealingProgress(id, CHEST));
        // The first tick heals 25 percent of 20, taking 0 to 5, and progress is 1 of 4 ticks.
        assertHeal(true, false, ActiveHealingTracker.tickHealing(player, body));
        assertEquals(5, body.getBodyPart(HEAD).getHealth());
        assertEquals(0.25f, ActiveHealingTracker.getHealingProgress(id, HEAD));
        // The second tick reaches 10, which is half.
        assertHeal(false, true, ActiveHealingTracker.tickHealing(player, body));
        ActiveHealingTracker.tickHealing(player, body);
        // After three ticks the entry is still active. The fourth tick fills HEAD and removes the
        // entry, after which progress is -1 and ticking returns null.
        assertTrue(ActiveHealingTracker.hasActiveHealing(id));
        ActiveHealingTracker.tickHealing(player, body);
        assertEquals(20, body.getBodyPart(HEAD).getHealth());
        assertFalse(ActiveHealingTracker.hasActiveHealing(id));
        assertEquals(-1, ActiveHealingTracker.getHealingProgress(id, HEAD));
        assertNull(ActiveHealingTracker.tickHealing(player, body));
    }

    @Test
    void healingAllPartsSurvivesCancelAndWinsProgressWhenFirst() {
        ServerPlayer player = Game.self();
        UUID id = player.m_20148_();
        ActiveHealingTracker.clearPlayer(id);
        BodyDamage body = new BodyDamage();
        // Every part starts at 10 of 20.
        for (BodyPartEnum p : BodyPartEnum.values()) body.damage(p, 10, 0);
        // Healing all parts by 50 percent over 2 ticks gives 5 points per part per tick. CHEST
        // also gets its own 100 percent over 4 ticks, which is 5 more per tick.
        ActiveHealingTracker.startHealingAll(id, 50, 2);
        ActiveHealingTracker.startHealing(id, CHEST, 100, 4);
        ActiveHealingTracker.startHealing(id, LEFT_ARM, 100, 4);
        // Cancelling LEFT_ARM removes its own entry. Cancelling HEAD, which has no entry of its
        // own, leaves the all-parts entry that covers it, so 2 entries remain.
        ActiveHealingTracker.cancelHealing(id, LEFT_ARM);
        ActiveHealingTracker.cancelHealing(id, HEAD);
        assertEquals(2, ActiveHealingTracker.getActiveHealings(id).size());

        // After one tick, CHEST has 10 + 5 + 5 = 20 and the other parts have 15.
        ActiveHealingTracker.tickHealing(player, body);
        for (BodyPartEnum p : BodyPartEnum.values()) {
            assertEquals(p == CHEST ? 20 : 15, body.getBodyPart(p).getHealth(), p.name());
        }
        // CHEST reports 0.5, the all-parts entry's 1 of 2 ticks, rather than its own 1 of 4,
        // because the all-parts entry was started first.
        assertEquals(0.5f, ActiveHealingTracker.getHealingProgress(id, CHEST));
        // The second tick ends the all-parts entry. HEAD then reports -1, and CHEST's own entry is
        // at 2 of 4.
        ActiveHealingTracker.tickHealing(player, body);
        assertEquals(20, body.getBodyPart(LEFT_ARM).getHealth());
        assertEquals(-1, ActiveHealingTracker.getHealingProgress(id, HEAD));
        assertEquals(0.5f, ActiveHealingTracker.getHealingProgress(id, CHEST));
        // Leaves no entries behind for later tests.
        ActiveHealingTracker.clearPlayer(id);
    }
}
