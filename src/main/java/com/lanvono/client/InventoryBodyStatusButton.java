/*
 * Draws a small body-status button beside the player inventory and opens the body damage screen
 * when it is left-clicked. The render and click handlers each work out the button rectangle from
 * the same two position helpers. Because of this, the drawn area and the clickable area always
 * line up. Rendering happens after the screen has drawn, so the button sits on top. Clicks are
 * checked before the screen handles the press.
 */
package com.lanvono.client;

import com.lanvono.client.gui.BodyDamageScreen;
import com.lanvono.integration.LSOIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ajoute un bouton "Etat du Corps" dans l'inventaire joueur.
 * Hook les events ScreenEvent Forge pour rendu et interaction.
 * Compat LSO : masque si les degats corporels de LSO sont disponibles.
 */
@Mod.EventBusSubscriber(modid = "lanvono", value = Dist.CLIENT)
public class InventoryBodyStatusButton {

    /**
     * The button is a 20x20 square, and both the hover test and the click test treat these sizes
     * as exclusive upper bounds.
     */
    private static final int BTN_WIDTH = 20;
    private static final int BTN_HEIGHT = 20;

    private static int getButtonX(InventoryScreen screen) {
        // This centres a 176-wide panel and places the button 4px to its left. For example, a
        // screen width of 480 gives guiLeft 152 and a button x of 152 - 20 - 4 = 128.
        int guiLeft = (screen.f_96543_ - 176) / 2;
        return guiLeft - BTN_WIDTH - 4;
    }

    private static int getButtonY(InventoryScreen screen) {
        // This centres a 166-tall panel and drops the button 30px below its top. For example, a
        // screen height of 270 gives guiTop 52 and a button y of 82.
        int guiTop = (screen.f_96544_ - 166) / 2;
        return guiTop + 30;
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // These four gates must match onScreenClick. Otherwise the button is drawn but does
        // nothing, or is clickable while hidden.
        if (!(event.getScreen() instanceof InventoryScreen invScreen)) return;
        if (!ClientServerConfig.isBodyDamageEnabled()) return;
        if (LSOIntegration.isBodyDamageAvailable()) return;
        // The open recipe book lies where the button goes, so the button is hidden then.
        if (invScreen.m_5564_().m_100385_()) return;

        GuiGraphics graphics = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        int x = getButtonX(invScreen);
        int y = getButtonY(invScreen);

        // The half-open ranges match the filled area, so a mouse at x + 20 is already outside the
        // button.
        boolean hovered = mouseX >= x && mouseX < x + BTN_WIDTH && mouseY >= y && mouseY < y + BTN_HEIGHT;

        // Fond bouton
        int bgColor = hovered ? 0xFF3A3A3A : 0xFF1A1A1A;
        graphics.m_280509_(x, y, x + BTN_WIDTH, y + BTN_HEIGHT, bgColor);

        // Bordure
        int borderColor = 0xFF555555;
        graphics.m_280509_(x, y, x + BTN_WIDTH, y + 1, borderColor);
        graphics.m_280509_(x, y + BTN_HEIGHT - 1, x + BTN_WIDTH, y + BTN_HEIGHT, borderColor);
        graphics.m_280509_(x, y, x + 1, y + BTN_HEIGHT, borderColor);
        graphics.m_280509_(x + BTN_WIDTH - 1, y, x + BTN_WIDTH, y + BTN_HEIGHT, borderColor);

        // Icone silhouette
        int cx = x + BTN_WIDTH / 2;
        int cy = y + BTN_HEIGHT / 2;
        int iconColor = hovered ? 0xFFAABBFF : 0xFF6677AA;

        // Tete, tronc, bras et jambes
        graphics.m_280509_(cx - 1, cy - 6, cx + 1, cy - 4, iconColor);
        graphics.m_280509_(cx - 1, cy - 4, cx + 1, cy, iconColor);
        // This is a single 8px bar across the top of the torso, which draws both arms at once.
        graphics.m_280509_(cx - 4, cy - 4, cx + 4, cy - 3, iconColor);
        graphics.m_280509_(cx - 1, cy, cx, cy + 4, iconColor);
        graphics.m_280509_(cx, cy, cx + 1, cy + 4, iconColor);

        // Tooltip
        if (hovered) {
            // The tooltip is drawn last so that it covers the icon.
            graphics.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237113_("Etat du Corps"), mouseX, mouseY);
        }
    }

    @SubscribeEvent
    public static void onScreenClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen invScreen)) return;
        if (!ClientServerConfig.isBodyDamageEnabled()) return;
        if (LSOIntegration.isBodyDamageAvailable()) return;
        if (invScreen.m_5564_().m_100385_()) return;
        // Only button index 0, the primary button, opens the screen, and any other button passes
        // through to the inventory.
        if (event.getButton() != 0) return;

        int x = getButtonX(invScreen);
        int y = getButtonY(invScreen);

        double mouseX = event.getMouseX();
        double mouseY = event.getMouseY();

        if (mouseX >= x && mouseX < x + BTN_WIDTH && mouseY >= y && mouseY < y + BTN_HEIGHT) {
            Minecraft.m_91087_().m_91152_(new BodyDamageScreen());
            // Cancelling the Pre event stops the inventory screen from also handling this press.
            event.setCanceled(true);
        }
    }
}
