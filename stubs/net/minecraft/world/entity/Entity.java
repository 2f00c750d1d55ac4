// Stand-in for Minecraft: an entity, with the capabilities Forge attaches to it.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {
    private final Level level;
    private final UUID uuid;
    private final String name;
    /**
     * Fixed at construction, and there is no x or z; Minecraft's entities can move.
     */
    private final double y;
    private final double eyeHeight;
    private boolean sprinting;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean capsValid = true;

    /**
     * Capabilities are not gathered here, unlike Forge's Entity constructor; in these stubs only
     * Player calls gatherCapabilities.
     */
    public Entity(Level level, UUID uuid, String name, double y, double eyeHeight) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
        this.y = y;
        this.eyeHeight = eyeHeight;
    }

    /** Posts AttachCapabilitiesEvent and keeps what it collected. */
    protected void gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!capsValid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capsValid = false;
    }

    public void reviveCaps() {
        capsValid = true;
    }

    /** The attached capabilities' saved data, by key. */
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> serializable) tag.m_128365_(key.toString(), serializable.serializeNBT());
        });
        return tag;
    }

    /** Hands saved data back to the attached capabilities of the same keys. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeCaps(CompoundTag tag) {
        capabilities.forEach((key, provider) -> {
            Tag saved = tag.get(key.toString());
            if (provider instanceof ICapabilitySerializable serializable && saved != null) serializable.deserializeNBT(saved);
        });
    }

    /** getUUID() */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName() */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** getServer() */
    public MinecraftServer m_20194_() {
        return level.getServer();
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** isSprinting() */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting(boolean) */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** getY() */
    public double m_20186_() {
        return y;
    }

    /** getEyeY() */
    public double m_20188_() {
        return y + eyeHeight;
    }

    /** damageSources() */
    public DamageSources m_269291_() {
        // A new object on each call; Minecraft returns the level's own damage sources.
        return new DamageSources();
    }
}
