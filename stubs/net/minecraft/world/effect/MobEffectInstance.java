// Stand-in for Minecraft: an effect on an entity, with amplifier and ticks left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect() */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getAmplifier() */
    public int m_19564_() {
        return amplifier;
    }

    /** getDuration() */
    public int m_19557_() {
        return duration;
    }

    /** Counts one tick down; false once it has run out. */
    public boolean tick() {
        return --duration > 0;
    }
}
