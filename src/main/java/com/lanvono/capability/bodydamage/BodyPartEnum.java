/*
 * Lists the eight body parts, each with a lowercase name and the armor slot whose piece is used
 * for it. Both arms share the chest slot, and each pair of legs or feet shares one slot. Static
 * helpers look parts up by slot or by name, and a few predicates group the parts by region.
 */
package com.lanvono.capability.bodydamage;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * 8个独立部位的枚举定义
 * 每个部位关联一个盔甲槽位用于减免计算
 */
public enum BodyPartEnum {
    // 头部
    HEAD("head", EquipmentSlot.HEAD),
    
    // 胸部（独立部位）
    CHEST("chest", EquipmentSlot.CHEST),
    
    // 手臂（共用盔甲槽）
    LEFT_ARM("left_arm", EquipmentSlot.CHEST),
    RIGHT_ARM("right_arm", EquipmentSlot.CHEST),
    
    // 腿部（共用盔甲槽）
    LEFT_LEG("left_leg", EquipmentSlot.LEGS),
    RIGHT_LEG("right_leg", EquipmentSlot.LEGS),
    
    // 脚部（共用盔甲槽）
    LEFT_FOOT("left_foot", EquipmentSlot.FEET),
    RIGHT_FOOT("right_foot", EquipmentSlot.FEET);
    
    // 部位名称
    private final String name;
    
    // 关联的盔甲槽位
    private final EquipmentSlot armorSlot;
    
    BodyPartEnum(String name, EquipmentSlot armorSlot) {
        this.name = name;
        this.armorSlot = armorSlot;
    }
    
    /**
     * 获取部位名称（小写带下划线）
     */
    public String getName() {
        return name;
    }
    
    /**
     * 获取关联的盔甲槽位
     */
    public EquipmentSlot getArmorSlot() {
        return armorSlot;
    }
    
    /**
     * 获取翻译键
     */
    public String getTranslationKey() {
        // Built from the lowercase name, for example bodypart.left_arm.
        return "bodypart." + name;
    }
    
    /**
     * 获取指定盔甲槽位关联的所有部位
     */
    public static List<BodyPartEnum> getPartsForArmorSlot(EquipmentSlot slot) {
        // Keeps declaration order: CHEST gives CHEST, LEFT_ARM, RIGHT_ARM, and a slot no part
        // uses, such as MAINHAND, gives an empty list; Stream.toList returns an unmodifiable list.
        return Arrays.stream(values())
            .filter(part -> part.armorSlot == slot)
            .toList();
    }
    
    /**
     * 从名称获取部位
     */
    public static BodyPartEnum fromName(String name) {
        for (BodyPartEnum part : values()) {
            // Matches either the lowercase name or the constant name, ignoring case, so left_arm
            // and LEFT_ARM both resolve; no match, including null, returns null.
            if (part.name.equalsIgnoreCase(name) || part.name().equalsIgnoreCase(name)) {
                return part;
            }
        }
        return null;
    }
    
    /**
     * 获取所有部位
     */
    public static BodyPartEnum[] getAllParts() {
        return values();
    }
    
    /**
     * 是否为肢体部位（非躯干）
     */
    public boolean isLimb() {
        // True for arms, legs and feet; isLowerBody narrows this to legs and feet.
        return this != HEAD && this != CHEST;
    }
    
    /**
     * 是否为下肢部位
     */
    public boolean isLowerBody() {
        return this == LEFT_LEG || this == RIGHT_LEG || this == LEFT_FOOT || this == RIGHT_FOOT;
    }
    
    /**
     * 是否为上肢部位
     */
    public boolean isArm() {
        return this == LEFT_ARM || this == RIGHT_ARM;
    }
}
