// Stand-in for Minecraft: a player, with inventory and food.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    /** A player of that name with its offline-mode id; its capabilities are attached here. */
    public Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, 64, 1.62);
        gatherCapabilities();
    }

    /** getFoodData() */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getInventory() */
    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return m_150109_().m_8020_(slot.getInventoryIndex());
    }

    /** displayClientMessage(Component, boolean) */
    public void m_5661_(Component message, boolean actionBar) {
        say(actionBar ? "action bar" : "chat", message);
    }

    /** Prints a line this player sees, with whom it is for; colour codes are dropped. */
    public void say(String kind, Component message) {
        System.out.println("[" + m_7755_().getString() + "] " + kind + ": " + message.getString().replaceAll("\u00a7.", ""));
    }
}
