// Stand-in for Minecraft: the status effects the mod applies.
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("Slowness", false);
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = new MobEffect("Mining Fatigue", false);
    /** JUMP */
    public static final MobEffect f_19603_ = new MobEffect("Jump Boost", true);
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("Blindness", false);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("Weakness", false);
    /** HEALTH_BOOST */
    public static final MobEffect f_19616_ = new MobEffect("Health Boost", true);
}
