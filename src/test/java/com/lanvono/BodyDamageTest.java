/*
 * Runs the booted game through Game.run console lines to check how hurt events spread damage over
 * body parts and what follows over time. The checks cover armour, hit height, lowered max health,
 * natural healing with its client sync, and status effects. Each test starts from a respawned
 * player with armour blocking turned off. The config values the tests change are reset after each
 * test, because every test in the class shares one booted game and its config.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.IBodyDamage;
import com.lanvono.client.ClientBodyDamageData;
import com.lanvono.config.ServerConfig;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: body damage on hurt, and over time. */
class BodyDamageTest {

    /**
     * Looks the player up again on each call, so it reads the state after the latest respawn.
     */
    private static IBodyDamage body() {
        return BodyDamageCapability.getBodyDamage(Game.self());
    }

    private static float health(BodyPartEnum part) {
        return body().getBodyPart(part).getHealth();
    }

    /**
     * Returns the player's active instance of the given effect, or null when it is absent.
     */
    private static MobEffectInstance effect(MobEffect effect) {
        return Game.self().m_21220_().stream().filter(e -> e.m_19544_() == effect).findFirst().orElse(null);
    }

    @BeforeEach
    void freshPlayer() {
        // Turned off so the damage split does not depend on the armour block chance.
        ServerConfig.ARMOR_CAN_BLOCK_DAMAGE.set(false);
        Game.run("respawn");
    }

    @AfterEach
    void defaults() {
        ServerConfig.ARMOR_CAN_BLOCK_DAMAGE.set(true);
        ServerConfig.ARMOR_BLOCK_CHANCE_PER_POINT.set(0.02);
        ServerConfig.NATURAL_HEAL_DELAY.set(200);
    }

    @Test
    void fallDamageSplitsOverLegsAndFeetAndIsSyncedToTheClient() {
        // 6 fall damage is split over the four lower-body parts at 1.5 each (20 to 18.5). The
        // client copy holds the matching ratio of 20, and vanilla health drops from 20 to 14.
        Game.run("hurt 6 fall");
        for (BodyPartEnum part : BodyPartEnum.values()) {
            float expected = part.isLowerBody() ? 18.5f : 20f;
            assertEquals(expected, health(part), 0.001f, part.name());
            assertEquals(expected / 20f, ClientBodyDamageData.getInstance().getHealthRatio(part), 0.001f, part.name());
        }
        assertEquals(14f, Game.self().m_21223_(), 0.001f);
    }

    @Test
    void armourProtectsItsPartsAndBarePartsTakeTheLargerShare() {
        // With iron leggings, a leg loses 2 * 0.7 and a bare foot loses 3 of the 10 fall damage.
        Game.run("wear minecraft:iron_leggings", "hurt 10 fall");
        assertEquals(20f - 2f * 0.7f, health(BodyPartEnum.LEFT_LEG), 0.001f);
        assertEquals(17f, health(BodyPartEnum.RIGHT_FOOT), 0.001f);

        ServerConfig.ARMOR_CAN_BLOCK_DAMAGE.set(true);
        ServerConfig.ARMOR_BLOCK_CHANCE_PER_POINT.set(0.1);
        // With a 0.1 chance per point and this armour, every part is spared, while vanilla health
        // still drops by 6.
        Game.run("respawn", "wear minecraft:iron_leggings", "wear minecraft:iron_boots", "wear minecraft:iron_chestplate", "hurt 6 fall");
        for (BodyPartEnum part : BodyPartEnum.values()) assertEquals(20f, health(part), 0.001f, part.name());
        assertEquals(14f, Game.self().m_21223_(), 0.001f);
    }

    @Test
    void anArrowPicksThePartByItsHeightOnThePlayerNotOnItsShooter() {
        // Height 1.6 on the player lands on HEAD, which takes all 4 damage.
        Game.run("hurt 4 projectile 1.6 70");
        assertEquals(16f, health(BodyPartEnum.HEAD), 0.001f);
    }

    @Test
    void partsUnderHalfAndBrokenLowerMaxHealthAndHitsOnBrokenPartsCostExtraHealth() {
        // HEAD at 9 is below half and lowers max health from 20 to 18.
        Game.run("hurt 11 projectile 1.6");
        assertEquals(9f, health(BodyPartEnum.HEAD), 0.001f);
        assertEquals(18f, Game.self().m_21233_(), 0.001f);

        // Health is refilled to 18 so the next hit is measured from a known value.
        Game.self().m_21153_(18f);
        // Breaking HEAD lowers max health to 16, and health ends at 16 - 9 = 7.
        Game.run("hurt 9 projectile 1.6");
        assertTrue(body().isBroken(BodyPartEnum.HEAD));
        assertEquals(16f, Game.self().m_21233_(), 0.001f);
        assertEquals(16f - 9f, Game.self().m_21223_(), 0.001f);

        // A hit on the broken head costs an extra 2/20 * 2 * 2 = 0.4 on top of the 2, so health
        // goes from 7 to 4.6.
        Game.run("hurt 2 projectile 1.6");
        assertEquals(7f - 2f / 20f * 2f * 2f - 2f, Game.self().m_21223_(), 0.001f);
    }

    @Test
    void partsHealNaturallyOnlyAfterTheDelayAndThePeriodicSyncFollows() {
        // Under the default 200-tick delay, 199 ticks leave the leg at 18.5. The client value is
        // then overwritten with 0 so that the next check proves a later sync replaced it.
        Game.run("hurt 6 fall", "tick 199");
        assertEquals(18.5f, health(BodyPartEnum.LEFT_LEG), 0.001f);
        ClientBodyDamageData.getInstance().updateFromPacket(java.util.Map.of("LEFT_LEG", 0f));
        // After 21 more ticks the leg has healed, and the client ratio again matches the server's
        // within a small tolerance.
        Game.run("tick 21");
        assertTrue(health(BodyPartEnum.LEFT_LEG) > 18.5f);
        assertEquals(body().getHealthRatio(BodyPartEnum.LEFT_LEG),
                ClientBodyDamageData.getInstance().getHealthRatio(BodyPartEnum.LEFT_LEG), 20 * 0.025f / 20f);
    }

    @Test
    void damageLevelsGiveEffectsListedOnTheBodyScreen() {
        // The 7-point hit at height 0.5 gives Slowness at amplifier 0, which the body screen
        // opened with B lists as Slowness 1.
        Game.run("hurt 7 projectile 0.5", "tick 40");
        MobEffectInstance slowness = effect(MobEffects.f_19597_);
        assertEquals(0, slowness.m_19564_());
        assertTrue(Game.run("key B", "render", "key ESC").contains(" Slowness 1\n"));
    }

    @Test
    void aBadlyHurtHeadBlindsForEightyTicksOfEveryFourHundred() {
        // A long heal delay keeps HEAD badly hurt for the whole test.
        ServerConfig.NATURAL_HEAL_DELAY.set(6000);
        // HEAD falls to 4 of 20. Blindness is present one tick after the hit, gone at tick 120,
        // and back at tick 410.
        Game.run("hurt 16 projectile 1.6", "tick 1");
        assertTrue(effect(MobEffects.f_19610_) != null);
        Game.run("tick 119");
        assertEquals(null, effect(MobEffects.f_19610_));
        Game.run("tick 290");
        assertTrue(effect(MobEffects.f_19610_) != null);
    }
}
