/*
 * Holds the mutable state of one body part: its health kept between zero and its maximum, the tick
 * of its last hit, a healing progress kept between 0 and 1, and a flag that stops natural healing.
 * damage and heal change health and compare the health ratio before and after. They return small
 * result objects that say whether the part crossed the 50% line or zero. Dropping to zero sets the
 * block flag, and a heal that leaves health above zero, or fullHeal, clears it. serializeNBT and
 * fromNBT store this state in a CompoundTag and rebuild it from one.
 */
package com.lanvono.capability.bodydamage;

import net.minecraft.nbt.CompoundTag;

/**
 * 单个部位的数据类
 * 存储部位血量、最大血量、上次受伤时间、愈合进度等
 */
public class BodyPart {
    // 部位类型（引用枚举）
    private final BodyPartEnum type;
    
    // 当前血量
    private float health;
    
    // 最大血量
    private float maxHealth;
    
    // 上次受伤的游戏tick
    private int lastDamageTick;
    
    // 愈合进度 (0.0 - 1.0)
    private float healingProgress;
    
    // 是否需要专门治疗才能恢复（归零后禁止自然回复）
    private boolean naturalHealBlocked;
    
    // 上次受伤后的伤害等级
    private DamageLevel previousDamageLevel;
    
    // 构造函数
    public BodyPart(BodyPartEnum type, float maxHealth) {
        this.type = type;
        this.maxHealth = maxHealth;
        this.health = maxHealth;
        this.lastDamageTick = 0;
        this.healingProgress = 0.0F;
        this.naturalHealBlocked = false;
        this.previousDamageLevel = DamageLevel.HEALTHY;
    }
    
    // Getters
    
    public BodyPartEnum getType() {
        return type;
    }
    
    public float getHealth() {
        return health;
    }
    
    public void setHealth(float health) {
        // Clamps into [0, maxHealth]; with maxHealth 20, setting 25 gives 20 and setting -3 gives
        // 0.
        this.health = Math.max(0, Math.min(maxHealth, health));
    }
    
    public float getMaxHealth() {
        return maxHealth;
    }
    
    public void setMaxHealth(float maxHealth) {
        // Only lowers health when it would exceed the new maximum; raising the maximum from 20 to
        // 30 with health 12 leaves health at 12, so the ratio drops from 0.6 to 0.4.
        this.maxHealth = maxHealth;
        // 如果当前血量超过新的最大值，调整
        if (this.health > maxHealth) {
            this.health = maxHealth;
        }
    }
    
    /**
     * 获取血量百分比 (0.0 - 1.0)
     */
    public float getHealthRatio() {
        // A zero maximum yields ratio 0 instead of dividing by zero, so such a part reads as
        // BROKEN.
        return maxHealth > 0 ? health / maxHealth : 0;
    }
    
    /**
     * 获取当前伤害等级
     */
    public DamageLevel getDamageLevel() {
        return DamageLevel.fromHealthRatio(getHealthRatio());
    }
    
    /**
     * 是否已骨折（血量归零）
     */
    public boolean isBroken() {
        // Tests health itself, not the damage level, so a part with a tiny positive ratio can
        // report a BROKEN level while this still returns false.
        return health <= 0;
    }
    
    /**
     * 获取上次受伤的游戏tick
     */
    public int getLastDamageTick() {
        return lastDamageTick;
    }
    
    public void setLastDamageTick(int tick) {
        this.lastDamageTick = tick;
    }
    
    /**
     * 获取愈合进度 (0.0 - 1.0)
     */
    public float getHealingProgress() {
        return healingProgress;
    }
    
    /**
     * 设置愈合进度
     */
    public void setHealingProgress(float progress) {
        // Clamped to 0..1, so repeated addHealingProgress calls never overshoot 1 or go below 0.
        this.healingProgress = Math.max(0, Math.min(1.0f, progress));
    }
    
    /**
     * 增加愈合进度
     */
    public void addHealingProgress(float amount) {
        setHealingProgress(this.healingProgress + amount);
    }
    
    /**
     * 是否禁止自然恢复
     */
    public boolean isNaturalHealBlocked() {
        return naturalHealBlocked;
    }
    
    public void setNaturalHealBlocked(boolean blocked) {
        this.naturalHealBlocked = blocked;
    }
    
    // ========== 核心操作 ==========
    
    // 存储伤害前后的状态
    public static class DamageResult {
        public final boolean crossedBelow50;
        public final boolean crossedToZero;
        
        public DamageResult(boolean crossedBelow50, boolean crossedToZero) {
            this.crossedBelow50 = crossedBelow50;
            this.crossedToZero = crossedToZero;
        }
    }
    
    /**
     * 造成伤害，返回是否触发了特殊事件
     * @param damage 伤害值
     * @param currentTick 当前游戏tick
     * @return DamageResult 包含伤害事件信息
     */
    public DamageResult damage(float damage, int currentTick) {
        float healthRatioBefore = getHealthRatio();
        
        // The ratio is taken before health changes so both crossings can be compared; health then
        // clamps at 0, so damage beyond the remaining health stops at zero.
        setHealth(this.health - damage);
        float healthRatioAfter = getHealthRatio();
        // Every hit, even one of zero damage, records the tick and restarts healing progress from
        // 0.
        lastDamageTick = currentTick;
        
        // 重置愈合相关状态
        healingProgress = 0.0f;
        
        // Reaching zero blocks natural healing until heal brings health back above zero.
        if (this.health <= 0) {
            // 血量归零，禁止自然恢复
            naturalHealBlocked = true;
        }
        
        // 检测等级跨越
        boolean crossedBelow50 = (healthRatioBefore >= 0.5f && healthRatioAfter < 0.5f);
        // With maxHealth 20 and health 12 (0.6), 3 damage leaves 0.45, so crossedBelow50 is true;
        // a further hit on a part already at 0 gives crossedToZero false because the earlier ratio
        // is not above 0.
        boolean crossedToZero = (healthRatioBefore > 0 && healthRatioAfter <= 0);
        
        previousDamageLevel = getDamageLevel();
        
        return new DamageResult(crossedBelow50, crossedToZero);
    }
    
    // 存储治疗前后状态
    public static class HealResult {
        public final boolean crossedAboveZero;
        public final boolean crossedAbove50;
        
        public HealResult(boolean crossedAboveZero, boolean crossedAbove50) {
            this.crossedAboveZero = crossedAboveZero;
            this.crossedAbove50 = crossedAbove50;
        }
    }
    
    /**
     * 治疗部位
     * @param healPercent 治疗百分比 (0-100)
     * @return HealResult 包含治疗事件信息
     */
    public HealResult heal(float healPercent) {
        float healthRatioBefore = getHealthRatio();
        
        // healPercent is a share of maxHealth, not of missing health: 25 on a part with maximum 20
        // adds 5.
        float healAmount = (healPercent / 100.0f) * maxHealth;
        setHealth(this.health + healAmount);
        
        float healthRatioAfter = getHealthRatio();
        
        boolean crossedAboveZero = false;
        boolean crossedAbove50 = false;
        
        // Any heal that leaves health positive, even one that started from positive health, clears
        // the block and zeroes lastDamageTick.
        if (this.health > 0) {
            // 恢复到正数后，解除禁止和重置伤害时间
            naturalHealBlocked = false;
            lastDamageTick = 0;
        }
        
        // 检测等级跨越
        crossedAboveZero = (healthRatioBefore <= 0 && healthRatioAfter > 0);
        // With maximum 20 and health 0, a 60% heal gives 12, ratio 0.6, so both crossedAboveZero
        // and crossedAbove50 are true.
        crossedAbove50 = (healthRatioBefore < 0.5f && healthRatioAfter >= 0.5f);
        
        return new HealResult(crossedAboveZero, crossedAbove50);
    }
    
    /**
     * 直接治疗（无视百分比）
     * @param amount 绝对治疗量
     */
    public void healAbsolute(float amount) {
        // Adds raw health points with the same clamp, but leaves the block flag, lastDamageTick
        // and healing progress as they are and reports no crossings.
        setHealth(this.health + amount);
    }
    
    /**
     * 完全恢复
     */
    public void fullHeal() {
        // Assigns directly rather than through setHealth, and resets every healing-related field
        // as well.
        this.health = this.maxHealth;
        this.healingProgress = 0.0f;
        this.naturalHealBlocked = false;
        this.lastDamageTick = 0;
    }
    
    // ========== NBT序列化 ==========
    
    /**
     * 序列化为NBT
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // The type is stored by its constant name such as LEFT_ARM, which fromNBT reads back with
        // valueOf.
        tag.m_128359_("type", type.name());
        tag.m_128350_("health", health);
        tag.m_128350_("maxHealth", maxHealth);
        tag.m_128405_("lastDamageTick", lastDamageTick);
        tag.m_128350_("healingProgress", healingProgress);
        tag.m_128379_("naturalHealBlocked", naturalHealBlocked);
        return tag;
    }
    
    /**
     * 从NBT反序列化
     */
    public void deserializeNBT(CompoundTag tag) {
        // The type is not read here because it is final; only the numeric and flag fields are
        // overwritten.
        this.health = tag.m_128457_("health");
        this.maxHealth = tag.m_128457_("maxHealth");
        this.lastDamageTick = tag.m_128451_("lastDamageTick");
        this.healingProgress = tag.m_128457_("healingProgress");
        this.naturalHealBlocked = tag.m_128471_("naturalHealBlocked");
    }
    
    /**
     * 从NBT创建实例
     */
    public static BodyPart fromNBT(CompoundTag tag) {
        String typeName = tag.m_128461_("type");
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        BodyPartEnum type = BodyPartEnum.valueOf(typeName);
        float maxHealth = tag.m_128457_("maxHealth");
        // The constructor needs maxHealth first; deserializeNBT then replaces the full health it
        // sets with the saved values.
        BodyPart part = new BodyPart(type, maxHealth);
        part.deserializeNBT(tag);
        return part;
    }
}
