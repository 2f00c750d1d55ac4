// Stand-in for Minecraft: a living entity with health, max health, armour and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(Attributes.f_22276_);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    public LivingEntity(Level level, UUID uuid, String name, double y, double eyeHeight) {
        super(level, uuid, name, y, eyeHeight);
        health = (float) maxHealth.getValue();
    }

    /** getHealth() */
    public float m_21223_() {
        return health;
    }

    /** setHealth(float) */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    /** getMaxHealth() */
    public float m_21233_() {
        return (float) maxHealth.getValue();
    }

    /** getArmorValue() */
    public int m_21230_() {
        int armor = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_()) armor += stack.m_41720_().getDefense();
        }
        return armor;
    }

    /** getAttribute(Attribute) */
    public AttributeInstance m_21051_(Attribute attribute) {
        // Only max health exists; any other attribute gives null, where Minecraft's living
        // entities carry many more.
        return attribute == Attributes.f_22276_ ? maxHealth : null;
    }

    /** addEffect(MobEffectInstance) */
    public boolean m_7292_(MobEffectInstance effect) {
        // A new instance replaces any earlier one of the same effect, where Minecraft merges them.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** getActiveEffects() */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** getItemBySlot(EquipmentSlot) */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }

    /** hurt(DamageSource, float) */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_21223_() <= 0) return false;
        // Only LivingHurtEvent is posted, and armour, absorption and hurt cooldown are skipped,
        // unlike Minecraft.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_21153_(m_21223_() - event.getAmount());
        return true;
    }

    /** Counts every effect down by one tick and drops the ones that ran out. */
    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
