// Stand-in for Minecraft: the damage type tags the mod tests.
package net.minecraft.tags;

public class DamageTypeTags {
    /** IS_FALL */
    public static final TagKey f_268549_ = new TagKey("is_fall");
    /** IS_PROJECTILE */
    public static final TagKey f_268524_ = new TagKey("is_projectile");
    /** IS_EXPLOSION */
    public static final TagKey f_268415_ = new TagKey("is_explosion");
    /** IS_FIRE */
    public static final TagKey f_268745_ = new TagKey("is_fire");
}
