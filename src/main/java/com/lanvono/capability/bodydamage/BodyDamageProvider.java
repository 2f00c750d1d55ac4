/*
 * Serializable provider that owns one BodyDamage per player, returns it only for BODY_DAMAGE, and
 * passes NBT save and load straight to it.
 */
package com.lanvono.capability.bodydamage;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider for the body damage capability.
 * Handles serialization for persistence.
 */
public class BodyDamageProvider implements ICapabilitySerializable<CompoundTag> {
    
    private final BodyDamage bodyDamage = new BodyDamage();
    /**
     * The lazy optional always resolves to this one BodyDamage, so capability lookups and NBT save
     * and load share its state.
     */
    private final LazyOptional<IBodyDamage> optional = LazyOptional.of(() -> bodyDamage);
    
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == BodyDamageCapability.BODY_DAMAGE) {
            return optional.cast();
        }
        return LazyOptional.empty();
    }
    
    @Override
    public CompoundTag serializeNBT() {
        return bodyDamage.serializeNBT();
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        bodyDamage.deserializeNBT(nbt);
    }
    
    /**
     * Invalidating makes optionals already handed out resolve to empty.
     */
    public void invalidate() {
        optional.invalidate();
    }
}
