// Stand-in for the survival mod: eight body parts of 20 health, each hurt spread evenly over them.
package sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage;

import java.util.EnumMap;
import java.util.Map;

import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum;

public class BodyDamageCapability {
    private static final float PART_HEALTH = 20;

    private final Map<BodyPartEnum, Float> health = new EnumMap<>(BodyPartEnum.class);

    public BodyDamageCapability() {
        for (BodyPartEnum part : BodyPartEnum.values()) health.put(part, PART_HEALTH);
    }

    /** Spreads the damage evenly over the parts. */
    public void hurt(float amount) {
        health.replaceAll((part, value) -> Math.max(0, value - amount / health.size()));
    }

    public float getBodyPartHealthRatio(BodyPartEnum part) {
        return health.get(part) / PART_HEALTH;
    }
}
