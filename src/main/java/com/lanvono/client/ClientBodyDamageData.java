/*
 * Keeps a client-side copy of each body part's health ratio, natural-heal block flag and healing
 * progress in one shared instance, filled from server data and read by UI code. Packet updates
 * overwrite only the parts they name, while setHealingProgress replaces all progress values at
 * once. Damage levels are not stored but derived from the ratio on each query through
 * DamageLevel.fromHealthRatio. clear puts everything back to full health with no healing, as at
 * construction.
 */
package com.lanvono.client;

import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.DamageLevel;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端部位伤害数据存储
 * 用于客户端渲染血量UI
 */
public class ClientBodyDamageData {
    private static final ClientBodyDamageData INSTANCE = new ClientBodyDamageData();
    
    // 部位血量比例数据（客户端本地维护）
    private final Map<BodyPartEnum, Float> bodyPartHealthRatios;
    
    // 愈合进度数据（部位 -> 进度 0.0-1.0，-1表示无治疗）
    private final Map<BodyPartEnum, Float> healingProgress;
    
    // 自然恢复禁止状态（部位 -> 是否禁止）
    private final Map<BodyPartEnum, Boolean> naturalHealBlocked;
    
    // 是否已接收过数据
    private boolean hasData = false;
    
    // 是否有任何部位正在治疗
    private boolean hasActiveHealing = false;
    
    private ClientBodyDamageData() {
        this.bodyPartHealthRatios = new EnumMap<>(BodyPartEnum.class);
        this.healingProgress = new EnumMap<>(BodyPartEnum.class);
        this.naturalHealBlocked = new EnumMap<>(BodyPartEnum.class);
        // 初始化所有部位为满血
        for (BodyPartEnum part : BodyPartEnum.values()) {
            bodyPartHealthRatios.put(part, 1.0f);
            // -1 marks no healing; isBeingHealed treats any value of 0 or more as active.
            healingProgress.put(part, -1.0f); // -1表示无治疗
            naturalHealBlocked.put(part, false);
        }
    }
    
    /**
     * 获取单例实例
     */
    public static ClientBodyDamageData getInstance() {
        return INSTANCE;
    }
    
    /**
     * 从数据包更新（不更新自然恢复禁止状态）
     */
    public void updateFromPacket(Map<String, Float> healthRatios) {
        for (Map.Entry<String, Float> entry : healthRatios.entrySet()) {
            // fromName accepts both lowercase and constant names; unknown keys are skipped, and
            // parts missing from the map keep their previous ratio.
            BodyPartEnum part = BodyPartEnum.fromName(entry.getKey());
            if (part != null) {
                bodyPartHealthRatios.put(part, entry.getValue());
            }
        }
        // Set even when the map is empty.
        hasData = true;
    }
    
    /**
     * 从数据包更新（包含自然恢复禁止状态）
     * @param healthRatios 部位名称 -> 血量比例
     * @param naturalHealBlockedMap 部位名称 -> 是否禁止自然恢复
     */
    public void updateFromPacket(Map<String, Float> healthRatios, Map<String, Boolean> naturalHealBlockedMap) {
        for (Map.Entry<String, Float> entry : healthRatios.entrySet()) {
            BodyPartEnum part = BodyPartEnum.fromName(entry.getKey());
            if (part != null) {
                // The block flag is looked up under the same raw key as the ratio, defaults to
                // false, and is updated only for parts present in healthRatios.
                bodyPartHealthRatios.put(part, entry.getValue());
                // 同时更新自然恢复禁止状态
                naturalHealBlocked.put(part, naturalHealBlockedMap.getOrDefault(entry.getKey(), false));
            }
        }
        hasData = true;
    }
    
    /**
     * 获取指定部位的血量比例
     */
    public float getHealthRatio(BodyPartEnum part) {
        return bodyPartHealthRatios.getOrDefault(part, 1.0f);
    }
    
    /**
     * 获取指定部位的伤害等级
     */
    public DamageLevel getDamageLevel(BodyPartEnum part) {
        return DamageLevel.fromHealthRatio(getHealthRatio(part));
    }
    
    /**
     * 指定部位是否骨折
     */
    public boolean isBroken(BodyPartEnum part) {
        // Uses the derived level, so a ratio below 0.01 counts as broken here even when it is
        // above zero.
        return getDamageLevel(part) == DamageLevel.BROKEN;
    }
    
    /**
     * 指定部位是否禁止自然恢复
     */
    public boolean isNaturalHealBlocked(BodyPartEnum part) {
        return naturalHealBlocked.getOrDefault(part, false);
    }
    
    /**
     * 是否已从服务器接收到数据
     */
    public boolean hasData() {
        return hasData;
    }
    
    /**
     * 是否有任何部位受到伤害
     */
    public boolean hasAnyDamage() {
        for (BodyPartEnum part : BodyPartEnum.values()) {
            if (getDamageLevel(part) != DamageLevel.HEALTHY) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取最损伤的部位
     */
    public BodyPartEnum getMostDamagedPart() {
        BodyPartEnum mostDamaged = null;
        float lowestRatio = 1.0f;
        
        for (BodyPartEnum part : BodyPartEnum.values()) {
            float ratio = getHealthRatio(part);
            // Strictly less than, starting from 1.0: with all parts at full health the result is
            // null, and on a tie the earlier declared part wins, so LEFT_ARM and RIGHT_ARM both at
            // 0.3 give LEFT_ARM.
            if (ratio < lowestRatio) {
                lowestRatio = ratio;
                mostDamaged = part;
            }
        }
        
        return mostDamaged;
    }
    
    /**
     * 设置愈合进度数据
     * @param progress 部位名称 -> 进度，-1表示无治疗
     */
    public static void setHealingProgress(Map<String, Float> progress) {
        // Each call fully replaces the progress: every part is reset to -1 before the new entries
        // are applied, so parts absent from the map stop showing progress.
        INSTANCE.hasActiveHealing = false;
        
        for (BodyPartEnum part : BodyPartEnum.values()) {
            INSTANCE.healingProgress.put(part, -1.0f);
        }
        
        for (Map.Entry<String, Float> entry : progress.entrySet()) {
            // The key ALL sets every part; entries are applied in the map's iteration order, so a
            // later named entry can override ALL for that part and the other way round.
            if (entry.getKey().equals("ALL")) {
                for (BodyPartEnum part : BodyPartEnum.values()) {
                    INSTANCE.healingProgress.put(part, entry.getValue());
                }
                INSTANCE.hasActiveHealing = true;
            } else {
                BodyPartEnum part = BodyPartEnum.fromName(entry.getKey());
                if (part != null) {
                    INSTANCE.healingProgress.put(part, entry.getValue());
                    // The active flag follows a recognized key, not its value.
                    INSTANCE.hasActiveHealing = true;
                }
            }
        }
    }
    
    /**
     * 获取指定部位的愈合进度
     * @return 进度 0.0-1.0，-1表示无治疗
     */
    public float getHealingProgress(BodyPartEnum part) {
        return healingProgress.getOrDefault(part, -1.0f);
    }
    
    /**
     * 是否有任何部位正在治疗
     */
    public boolean hasActiveHealing() {
        return hasActiveHealing;
    }
    
    /**
     * 指定部位是否正在治疗
     */
    public boolean isBeingHealed(BodyPartEnum part) {
        return healingProgress.getOrDefault(part, -1.0f) >= 0;
    }
    
    /**
     * 获取所有部位的血量比例（客户端用）
     */
    public Map<BodyPartEnum, Float> getAllHealthRatios() {
        // Returns a copy, so callers cannot change the stored ratios.
        return new EnumMap<>(bodyPartHealthRatios);
    }
    
    /**
     * 获取所有部位的血量比例（以部位枚举名为键）
     */
    public Map<String, Float> getHealthRatiosAsStringMap() {
        Map<String, Float> result = new HashMap<>();
        for (Map.Entry<BodyPartEnum, Float> entry : bodyPartHealthRatios.entrySet()) {
            // Keys use constant names such as LEFT_ARM, which fromName resolves back.
            result.put(entry.getKey().name(), entry.getValue());
        }
        return result;
    }
    
    /**
     * 清除所有数据（重置到满血状态）
     */
    public void clear() {
        for (BodyPartEnum part : BodyPartEnum.values()) {
            bodyPartHealthRatios.put(part, 1.0f);
            healingProgress.put(part, -1.0f);
            naturalHealBlocked.put(part, false);
        }
        hasData = false;
        hasActiveHealing = false;
    }
}
