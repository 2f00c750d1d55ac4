/*
 * Checks what happens to body damage, to the values m_21233_ and m_21223_ return, and to stamina
 * across a respawn, a dimension change, and a logout followed by a login, all driven through
 * Game.run scripts. Respawn must reset every part. The other two must carry damage and stamina
 * over to the new player object.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvono.capability.StaminaCapability;
import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.client.ClientBodyDamageData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;

import org.junit.jupiter.api.Test;

/** Job 5: respawn, dimension change (clone) and logout/login rules. */
class LifecycleTest {

    private static float partHealth(ServerPlayer player, BodyPartEnum part) {
        return BodyDamageCapability.getBodyDamage(player).getBodyPart(part).getHealth();
    }

    @Test
    void respawnRestoresEveryPartMaxHealthAndHealth() {
        // A projectile hit plus a fall together bring m_21233_ down to 18, and respawn must undo
        // that.
        Game.run("respawn", "hurt 11 projectile 1.6", "hurt 6 fall");
        assertEquals(18f, Game.self().m_21233_(), 0.001f);
        Game.run("respawn");
        for (BodyPartEnum part : BodyPartEnum.values()) {
            assertEquals(20f, partHealth(Game.self(), part), 0.001f, part.name());
            // The client copy must match as well, not just the server capability.
            assertEquals(1f, ClientBodyDamageData.getInstance().getHealthRatio(part), 0.001f, part.name());
        }
        assertEquals(20f, Game.self().m_21233_(), 0.001f);
        assertEquals(20f, Game.self().m_21223_(), 0.001f);
    }

    @Test
    void aDimensionChangeKeepsTheDamage() {
        // After 6 fall damage the left foot is at 18.5 and the head is untouched; both values must
        // survive the move.
        Game.run("respawn", "hurt 6 fall", "dimension");
        assertEquals(18.5f, partHealth(Game.self(), BodyPartEnum.LEFT_FOOT), 0.001f);
        assertEquals(20f, partHealth(Game.self(), BodyPartEnum.HEAD), 0.001f);
    }

    @Test
    void rejoiningKeepsSavedStaminaAndBodyDamage() {
        Game.run("join Carl");
        ServerPlayer carl = Game.player("Carl");
        // Carl is hurt through m_6469_ with a fall source, and his stamina is set to 40 before he
        // leaves.
        carl.m_6469_(new DamageSources().of("fall", carl, 0, 0), 6);
        carl.getCapability(StaminaCapability.STAMINA).ifPresent(stamina -> stamina.setStamina(40));
        Game.run("leave Carl", "join Carl");
        // Looked up again because rejoining gives a new player object, so matching values show
        // they were carried over.
        ServerPlayer back = Game.player("Carl");
        assertEquals(18.5f, partHealth(back, BodyPartEnum.RIGHT_LEG), 0.001f);
        assertEquals(40f, back.getCapability(StaminaCapability.STAMINA).orElse(null).getStamina(), 0.001f);
    }
}
