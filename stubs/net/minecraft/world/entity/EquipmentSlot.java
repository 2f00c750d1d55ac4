// Stand-in for Minecraft: the armour slots, with their inventory index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    FEET(36), LEGS(37), CHEST(38), HEAD(39);

    private final int inventoryIndex;

    EquipmentSlot(int inventoryIndex) {
        this.inventoryIndex = inventoryIndex;
    }

    public int getInventoryIndex() {
        return inventoryIndex;
    }
}
