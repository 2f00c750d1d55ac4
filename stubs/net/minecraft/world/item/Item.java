// Stand-in for Minecraft: an item type, known by its id; armour pieces know their slot and defence.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private static final Map<String, Integer> DEFENSE = Map.of(
            "minecraft:iron_helmet", 2, "minecraft:iron_chestplate", 6, "minecraft:iron_leggings", 5, "minecraft:iron_boots", 2);
    private static final Map<String, EquipmentSlot> SLOT_SUFFIX = Map.of(
            "_helmet", EquipmentSlot.HEAD, "_chestplate", EquipmentSlot.CHEST, "_leggings", EquipmentSlot.LEGS, "_boots", EquipmentSlot.FEET);

    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The armour slot this item is worn in, or null. */
    public EquipmentSlot getArmorSlot() {
        return SLOT_SUFFIX.entrySet().stream().filter(e -> id.getPath().endsWith(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
    }

    public int getDefense() {
        return DEFENSE.getOrDefault(id.toString(), 0);
    }

    /** The name shown for it: "golden_apple" is "Golden Apple". */
    public String getName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (!word.isEmpty()) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
