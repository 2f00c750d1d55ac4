/*
 * Serializable provider that owns one Stamina per player and hands it out only for the STAMINA
 * capability. It saves and restores the stamina, maximum and exhausted flag as a compound tag.
 */
package com.lanvono.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StaminaProvider implements ICapabilitySerializable<CompoundTag> {
    
    private final Stamina stamina = new Stamina();
    /**
     * The lazy optional always resolves to the single stamina field, so every lookup sees the same
     * object that gets saved.
     */
    private final LazyOptional<IStamina> staminaOptional = LazyOptional.of(() -> stamina);
    
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == StaminaCapability.STAMINA) {
            return staminaOptional.cast();
        }
        return LazyOptional.empty();
    }
    
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("stamina", stamina.getStamina());
        tag.m_128350_("maxStamina", stamina.getMaxStamina());
        tag.m_128379_("exhausted", stamina.isExhausted());
        return tag;
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // The maximum is restored before the current value, the same order the clone handler uses.
        stamina.setMaxStamina(nbt.m_128457_("maxStamina"));
        stamina.setStamina(nbt.m_128457_("stamina"));
        stamina.setExhausted(nbt.m_128471_("exhausted"));
    }
    
    public void invalidate() {
        staminaOptional.invalidate();
    }
}
