// Stand-in for Minecraft: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** getContainerSize() */
    public int m_6643_() {
        return items.length;
    }

    /** getItem(int) */
    public ItemStack m_8020_(int index) {
        return items[index].m_41619_() ? ItemStack.EMPTY : items[index];
    }

    public void setItem(int index, ItemStack stack) {
        items[index] = stack;
    }

    /** Puts the stack in the first free main slot; false when there is none. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            if (m_8020_(i).m_41619_()) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }
}
