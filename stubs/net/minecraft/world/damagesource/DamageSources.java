// Stand-in for Minecraft: the world's damage sources.
package net.minecraft.world.damagesource;

import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class DamageSources {
    /** generic() */
    public DamageSource m_269264_() {
        return new DamageSource(null, null, null);
    }

    /**
     * A source of that kind hitting the target: fall, projectile (an arrow at that height above the
     * target's feet, shot by a skeleton standing at shooterY), explosion, fire, mob (an attacker
     * with that eye height, both direct and causing) or generic.
     */
    public DamageSource of(String kind, Entity target, double height, double shooterY) {
        Level level = target.m_9236_();
        return switch (kind) {
            case "fall" -> new DamageSource(DamageTypeTags.f_268549_, null, null);
            case "projectile" -> new DamageSource(DamageTypeTags.f_268524_, new Entity(level, UUID.randomUUID(), "Arrow",
                    target.m_20186_() + height, 0), new Entity(level, UUID.randomUUID(), "Skeleton", shooterY, 1.74));
            case "explosion" -> new DamageSource(DamageTypeTags.f_268415_, null, null);
            case "fire" -> new DamageSource(DamageTypeTags.f_268745_, null, null);
            case "mob" -> {
                Entity attacker = new Entity(level, UUID.randomUUID(), "Zombie", 0, height);
                yield new DamageSource(null, attacker, attacker);
            }
            default -> m_269264_();
        };
    }
}
