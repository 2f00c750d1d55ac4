// Stand-in for Minecraft: the player's inventory screen, a 176 x 166 panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = (f_96543_ - 176) / 2;
        int top = (f_96544_ - 166) / 2;
        graphics.m_280509_(left, top, left + 176, top + 166, 0xFFC6C6C6);
        graphics.m_280056_(f_96547_, f_96539_.getString(), left + 8, top + 6, 0x404040, false);
    }
}
