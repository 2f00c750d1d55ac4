// Stand-in for Minecraft: NBT list tag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return elements.set(index, tag);
    }

    /**
     * No check that the tag's type matches the other elements, unlike the game's list, which
     * throws when a tag of another type is added.
     */
    @Override
    public void add(int index, Tag tag) {
        elements.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    /** getCompound(int) */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(elements.get(i));
        }
        return sb.append(']').toString();
    }
}
