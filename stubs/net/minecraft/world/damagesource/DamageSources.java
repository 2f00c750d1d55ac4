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
     * A source of that kind: fall, projectile (an arrow at that height above its shooter),
     * explosion, fire, mob (an attacker with that eye height, both direct and causing) or generic.
     */
    public DamageSource of(String kind, Level level, double height) {
        return switch (kind) {
            case "fall" -> new DamageSource(DamageTypeTags.f_268549_, null, null);
            case "projectile" -> new DamageSource(DamageTypeTags.f_268524_,
                    new Entity(level, UUID.randomUUID(), "Arrow", height, 0), new Entity(level, UUID.randomUUID(), "Skeleton", 0, 1.74));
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
