// Stand-in for Forge: the game registries the mod reads.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /** Gives an Item for any namespaced id asked for. */
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Item::new, Item::getId);
}
