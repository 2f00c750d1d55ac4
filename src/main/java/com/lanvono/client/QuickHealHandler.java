package com.lanvono.client;

import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;
import com.lanvono.config.QuickHealPriorityConfig;
import com.lanvono.network.HealingRequestPacket;
import com.lanvono.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles quick-heal logic — finds the most damaged body part and applies
 * the first matching item from the priority list.
 */
public class QuickHealHandler {

    /**
     * Shared by all calls; it is set only when a heal request is actually sent.
     */
    private static long lastQuickHealTime = 0;
    private static final long QUICK_HEAL_COOLDOWN_MS = 500;

    /**
     * Attempt a quick heal on the most damaged body part.
     * Iterates through the priority list and heals with the first matching item.
     * @return true if a heal request was sent
     */
    public static boolean tryQuickHeal() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return false;

        // Cooldown
        long now = System.currentTimeMillis();
        // Within 500 ms of the last sent heal, every attempt is refused. Refused attempts do not
        // restart the wait.
        if (now - lastQuickHealTime < QUICK_HEAL_COOLDOWN_MS) {
            player.m_5661_(
                Component.m_237113_("\u00a7eSoin rapide en recharge"),
                true
            );
            return false;
        }

        ClientBodyDamageData data = ClientBodyDamageData.getInstance();
        if (!data.hasData()) return false;

        // Find most damaged body part
        BodyPartEnum targetPart = data.getMostDamagedPart();
        // A ratio of 1.0 or more on the most damaged part means no part is hurt.
        if (targetPart == null || data.getHealthRatio(targetPart) >= 1.0f) {
            player.m_5661_(
                Component.m_237113_("\u00a77Aucun degat a soigner"),
                true
            );
            return false;
        }

        // Only one heal may run at a time, so a new request is refused while one is active.
        if (data.hasActiveHealing()) {
            player.m_5661_(
                Component.m_237113_("\u00a7eSoin deja en cours"),
                true
            );
            return false;
        }

        // Find first matching item in priority list
        List<QuickHealPriorityConfig.PriorityItem> priorityItems = QuickHealPriorityConfig.getPriorityItems();
        if (priorityItems.isEmpty()) {
            player.m_5661_(
                Component.m_237113_("\u00a7cListe de priorite vide - configurez via l'ecran Etat du Corps"),
                true
            );
            return false;
        }

        Inventory inventory = player.m_150109_();

        // Priority order decides the item: the first entry with a usable stack wins, even if a
        // later entry is also in the inventory.
        for (QuickHealPriorityConfig.PriorityItem priority : priorityItems) {
            int slot = findHealingSlot(inventory, priority, targetPart);
            if (slot >= 0) {
                // Send heal packet
                ItemStack stack = inventory.m_8020_(slot);
                String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                String nbt = stack.m_41783_() != null ? stack.m_41783_().toString() : null;
                HealingItemJsonConfig config = HealingConfigLoader.findConfigForItemAndPart(
                    itemId, nbt, targetPart.name()
                );

                String bodyPartName;
                // A config tied to this part is preferred. If that config heals every part, "ALL"
                // is still sent.
                if (config != null) {
                    bodyPartName = config.healsAllParts() ? "ALL" : targetPart.name();
                } else {
                    config = HealingConfigLoader.findConfigForItem(itemId, nbt);
                    if (config != null && config.healsAllParts()) {
                        bodyPartName = "ALL";
                    } else {
                        // Moves on to the next priority entry rather than failing the whole
                        // attempt.
                        continue; // Item doesn't actually heal this part
                    }
                }

                // The server is given the slot index, so the slot read here must be the one the
                // heal uses.
                NetworkHandler.sendToServer(new HealingRequestPacket(bodyPartName, slot));
                // The cooldown starts only after a request has gone out.
                lastQuickHealTime = now;

                String itemName = stack.m_41786_().getString();
                String partName = Component.m_237115_(
                    targetPart.getTranslationKey()
                ).getString();
                player.m_5661_(
                    Component.m_237113_(
                        "\u00a7aSoin rapide: \u00a7f" + itemName + " \u00a77-> \u00a7f" + partName
                    ),
                    true
                );
                return true;
            }
        }

        player.m_5661_(
            Component.m_237113_("\u00a7cAucun item de soin disponible"),
            true
        );
        return false;
    }

    /**
     * Find the first slot in the player's inventory containing an item matching
     * the priority entry and that can heal the target body part.
     */
    private static int findHealingSlot(Inventory inventory, QuickHealPriorityConfig.PriorityItem priority, BodyPartEnum targetPart) {
        // Slots are scanned in index order, so the lowest matching slot is chosen.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (!itemMatchesPriority(stack, priority)) continue;

            // Verify this item can actually heal the target body part
            String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            String nbt = stack.m_41783_() != null ? stack.m_41783_().toString() : null;
            HealingItemJsonConfig config = HealingConfigLoader.findConfigForItemAndPart(
                itemId, nbt, targetPart.name()
            );
            // Same lookup order as tryQuickHeal: a part-specific config first, then an all-parts
            // config.
            if (config != null) return i;

            // Check "heals all parts" items
            config = HealingConfigLoader.findConfigForItem(itemId, nbt);
            if (config != null && config.healsAllParts()) return i;
        }
        return -1;
    }

    /**
     * Check if an ItemStack matches a priority config entry.
     */
    private static boolean itemMatchesPriority(ItemStack stack, QuickHealPriorityConfig.PriorityItem priority) {
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        if (!itemId.equals(priority.itemId)) return false;

        if (priority.hasNbtMatch()) {
            String nbt = stack.m_41783_() != null ? stack.m_41783_().toString() : null;
            if (nbt == null) return false;
            // Quotes are removed from the pattern and from the stack's tag text, then the pattern is
            // matched as a substring. A stack with no tag never matches an entry that has a tag
            // filter.
            if (!nbt.replace("\"", "").contains(priority.nbtMatch.replace("\"", ""))) return false;
        }
        return true;
    }
}
