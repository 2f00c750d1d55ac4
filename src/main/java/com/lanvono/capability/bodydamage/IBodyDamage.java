package com.lanvono.capability.bodydamage;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * 身体伤害系统Capability接口
 * 存储和管理玩家的8个部位血量状态
 */
public interface IBodyDamage {
    
    // ========== 部位访问 ==========
    
    /**
     * 获取指定部位数据
     */
    BodyPart getBodyPart(BodyPartEnum part);
    
    /**
     * 获取所有部位数据
     */
    Map<BodyPartEnum, BodyPart> getAllBodyParts();
    
    /**
     * 获取指定部位的血量比例 (0.0 - 1.0)
     */
    float getHealthRatio(BodyPartEnum part);
    
    /**
     * 获取指定部位的伤害等级
     */
    DamageLevel getDamageLevel(BodyPartEnum part);
    
    /**
     * 指定部位是否骨折
     */
    boolean isBroken(BodyPartEnum part);
    
    // ========== 伤害操作 ==========
    
    /**
     * 对指定部位造成伤害
     * @param part 目标部位
     * @param damage 伤害值
     * @param currentTick 当前游戏tick
     * @return DamageResult 包含伤害事件信息
     */
    BodyPart.DamageResult damage(BodyPartEnum part, float damage, int currentTick);
    
    /**
     * 治疗指定部位
     * @param part 目标部位
     * @param healPercent 治疗百分比 (0-100)
     * @return HealResult 包含治疗事件信息
     */
    BodyPart.HealResult heal(BodyPartEnum part, float healPercent);
    
    /**
     * 治疗所有部位
     * @param healPercent 治疗百分比
     * @return HealResult 包含治疗事件信息
     */
    BodyPart.HealResult healAll(float healPercent);
    
    /**
     * 完全恢复（所有部位回满）
     */
    void fullHeal();
    
    // ========== 自愈系统 ==========
    
    /**
     * 每tick更新自愈
     * @param currentTick 当前游戏tick
     * @param naturalHealIntervalTicks 自愈间隔tick
     * @param naturalHealPercent 每次自愈的百分比 (0-100)
     */
    void tickNaturalHealing(int currentTick, int naturalHealIntervalTicks, float naturalHealPercent);
    
    // ========== 状态查询 ==========
    
    /**
     * 是否有至少一个部位受到伤害
     */
    boolean hasAnyDamage();
    
    /**
     * 获取最损伤的部位
     */
    BodyPartEnum getMostDamagedPart();
    
    // ========== NBT序列化 ==========
    
    /**
     * 序列化为NBT
     */
    CompoundTag serializeNBT();
    
    /**
     * 从NBT反序列化
     */
    void deserializeNBT(CompoundTag nbt);
    
    /**
     * 复制数据
     */
    void copyFrom(IBodyDamage other);
}
