/*
 * Splits a 0-to-1 health ratio into five levels, each with a name, a translation key, an effect
 * level and a display color. fromHealthRatio reads only the lower bounds; the upper bounds are
 * exposed through getMaxRatio.
 */
package com.lanvono.capability.bodydamage;

/**
 * 伤害等级枚举
 * 用于客户端渲染和效果状态
 */
public enum DamageLevel {
    // 健康（血量 ≥ 75%）
    HEALTHY(0.75f, 1.0f, "healthy", 0),
    
    // 轻伤（血量 50-75%）
    LIGHT(0.5f, 0.75f, "light", 1),
    
    // 中度（血量 25-50%）
    MODERATE(0.25f, 0.5f, "moderate", 2),
    
    // 重伤（血量 1-25%）
    SEVERE(0.01f, 0.25f, "severe", 3),
    
    // 骨折（血量 < 1%）
    BROKEN(0.0f, 0.01f, "broken", 4);
    
    // 血量比例下限（含）
    private final float minRatio;
    
    // 血量比例上限（不含，最后一级除外）
    private final float maxRatio;
    
    // 等级名称
    private final String name;
    
    // 对应的效果等级 (0-4)
    private final int effectLevel;
    
    DamageLevel(float minRatio, float maxRatio, String name, int effectLevel) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
        this.name = name;
        this.effectLevel = effectLevel;
    }
    
    public float getMinRatio() {
        return minRatio;
    }
    
    public float getMaxRatio() {
        return maxRatio;
    }
    
    public String getName() {
        return name;
    }
    
    public int getEffectLevel() {
        return effectLevel;
    }
    
    public String getTranslationKey() {
        // For example damage_level.severe.
        return "damage_level." + name;
    }
    
    /**
     * 根据血量比例获取伤害等级
     */
    public static DamageLevel fromHealthRatio(float ratio) {
        // Checked from the highest bound down, so each lower bound is inclusive: 0.75 is HEALTHY,
        // 0.5 is LIGHT, 0.005 is BROKEN, and any ratio above 1 is still HEALTHY.
        if (ratio >= HEALTHY.minRatio) return HEALTHY;
        if (ratio >= LIGHT.minRatio) return LIGHT;
        if (ratio >= MODERATE.minRatio) return MODERATE;
        if (ratio >= SEVERE.minRatio) return SEVERE;
        return BROKEN;
    }
    
    /**
     * 是否有效果
     */
    public boolean hasEffect() {
        return this != HEALTHY;
    }
    
    /**
     * 是否为骨折
     */
    public boolean isBroken() {
        return this == BROKEN;
    }
    
    /**
     * 获取等级颜色（用于UI显示）
     */
    public int getColor() {
        return switch (this) {
            // Each value is an ARGB int with full alpha in the top byte.
            case HEALTHY -> 0xFF40AA40;    // 绿色
            case LIGHT -> 0xFFAAAA40;      // 黄色
            case MODERATE -> 0xFFDDAA30;  // 橙色
            case SEVERE -> 0xFFDD4040;     // 红色
            case BROKEN -> 0xFF808080;     // 灰色
        };
    }
}
