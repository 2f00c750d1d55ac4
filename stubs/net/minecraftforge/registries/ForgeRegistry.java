// Stand-in for Forge: a registry of ids and their entries, making an entry for each id asked for.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new HashMap<>();
    private final Function<ResourceLocation, V> factory;
    private final Function<V, ResourceLocation> keyOf;

    ForgeRegistry(Function<ResourceLocation, V> factory, Function<V, ResourceLocation> keyOf) {
        this.factory = factory;
        this.keyOf = keyOf;
    }

    public V getValue(ResourceLocation key) {
        return entries.computeIfAbsent(key, factory);
    }

    public ResourceLocation getKey(V value) {
        return keyOf.apply(value);
    }
}
