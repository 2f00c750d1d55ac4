// Stand-in for Minecraft: a count of an item, with an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty() */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem() */
    public Item m_41720_() {
        // On EMPTY this gives null, while Minecraft's getItem gives air for an empty stack.
        return item;
    }

    /** getTag() */
    public CompoundTag m_41783_() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    /** getHoverName() */
    public Component m_41786_() {
        return Component.m_237113_(item.getName());
    }

    /** shrink(int) */
    public void m_41774_(int amount) {
        count -= amount;
    }
}
