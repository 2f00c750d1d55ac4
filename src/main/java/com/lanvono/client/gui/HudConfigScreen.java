/*
 * Shows seven checkboxes backed by ClientConfig values, three for the mod's own HUD bars and four
 * for vanilla bar modes. The constructor copies each ClientConfig value into a field, and m_88315_
 * draws the rows from those fields at fixed vertical steps. m_6375_ recomputes the same positions
 * to find the clicked box, flips that field and writes all seven fields back through
 * saveConfigValues. m_7379_ saves once more before passing parentScreen to f_96541_.m_91152_. The
 * layout offsets in m_88315_ and m_6375_ are maintained separately, so a change to one must be
 * copied to the other.
 */
package com.lanvono.client.gui;

import com.lanvono.config.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Écran de configuration des barres HUD (hydratation, stamina).
 * Permet d'activer/désactiver individuellement chaque barre.
 * Les modifications sont sauvegardées immédiatement dans ClientConfig.
 */
public class HudConfigScreen extends Screen {

    private static final int SCREEN_WIDTH = 250;
    private static final int SCREEN_HEIGHT = 200;
    private final Screen parentScreen;

    // État local des toggles (sauvegardé à chaque changement et à la fermeture)
    private boolean showHydrationBar;
    private boolean showStaminaBar;
    private boolean showBodyDamageHud;
    private boolean useVanillaHealthBar;
    private boolean useVanillaHungerBar;
    private boolean useVanillaArmorBar;
    private boolean useVanillaAirBar;

    public HudConfigScreen(Screen parent) {
        super(Component.m_237113_("Configuration HUD"));
        this.parentScreen = parent;
        // Values are read only here, so a ClientConfig change made elsewhere while this screen is
        // open is overwritten by the next saveConfigValues call.
        loadConfigValues();
    }

    /**
     * Charge les valeurs actuelles depuis ClientConfig.
     */
    private void loadConfigValues() {
        this.showHydrationBar = ClientConfig.SHOW_HYDRATION_BAR.get();
        this.showStaminaBar = ClientConfig.SHOW_STAMINA_BAR.get();
        this.showBodyDamageHud = ClientConfig.SHOW_BODY_DAMAGE_HUD.get();
        this.useVanillaHealthBar = ClientConfig.USE_VANILLA_HEALTH_BAR.get();
        this.useVanillaHungerBar = ClientConfig.USE_VANILLA_HUNGER_BAR.get();
        this.useVanillaArmorBar = ClientConfig.USE_VANILLA_ARMOR_BAR.get();
        this.useVanillaAirBar = ClientConfig.USE_VANILLA_AIR_BAR.get();
    }

    /**
     * Sauvegarde les valeurs dans ClientConfig.
     */
    private void saveConfigValues() {
        // Writes all seven fields on every call, not just the one that changed, so the whole
        // screen state lands in ClientConfig at once.
        ClientConfig.SHOW_HYDRATION_BAR.set(showHydrationBar);
        ClientConfig.SHOW_STAMINA_BAR.set(showStaminaBar);
        ClientConfig.SHOW_BODY_DAMAGE_HUD.set(showBodyDamageHud);
        ClientConfig.USE_VANILLA_HEALTH_BAR.set(useVanillaHealthBar);
        ClientConfig.USE_VANILLA_HUNGER_BAR.set(useVanillaHungerBar);
        ClientConfig.USE_VANILLA_ARMOR_BAR.set(useVanillaArmorBar);
        ClientConfig.USE_VANILLA_AIR_BAR.set(useVanillaAirBar);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        // Panneau principal
        graphics.m_280509_(left - 2, top - 2, left + SCREEN_WIDTH + 2, top + SCREEN_HEIGHT + 2, 0xFF0A0A0A);
        graphics.m_280509_(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xF0151515);
        drawBorder(graphics, left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF2A2A2A);

        // Titre
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 8, 0xFFFFFF);

        // Ligne sous le titre
        graphics.m_280509_(left + 10, top + 22, left + SCREEN_WIDTH - 10, top + 23, 0xFF333333);

        // === Barres du mod ===
        int y = top + 30;
        // All boxes share one column 50 pixels left of the panel's right edge; with boxSize 14
        // each box ends 36 pixels before that edge.
        int toggleX = left + SCREEN_WIDTH - 50;

        // Section titre
        graphics.m_280056_(this.f_96547_, "Barres du Mod", left + 10, y, 0xFFAA00, false);
        // From top + 30 this puts the first box at top + 44, the start value m_6375_ uses; the
        // next two rows follow at top + 62 and top + 80.
        y += 14;

        // Hydratation
        renderToggle(graphics, "Hydratation", left + 15, y, toggleX, showHydrationBar, mouseX, mouseY);
        y += 18;

        // Stamina
        renderToggle(graphics, "Stamina", left + 15, y, toggleX, showStaminaBar, mouseX, mouseY);
        y += 18;

        // Dégâts localisés
        renderToggle(graphics, "Body Damage HUD", left + 15, y, toggleX, showBodyDamageHud, mouseX, mouseY);
        // This 25-pixel gap plus the 14-pixel section title places the first vanilla row at top +
        // 119, which m_6375_ reaches by adding 39 to top + 80.
        y += 25;

        // === Vanilla ===
        graphics.m_280056_(this.f_96547_, "Mode Vanilla (desactive barres mod)", left + 10, y, 0xFFAA00, false);
        y += 14;

        // Vie
        renderToggle(graphics, "Barre de Vie Vanilla", left + 15, y, toggleX, useVanillaHealthBar, mouseX, mouseY);
        // Vanilla rows step by 18 as well, giving top + 119, 137, 155 and 173 for health, hunger,
        // armor and air.
        y += 18;

        // Faim
        renderToggle(graphics, "Barre de Faim Vanilla", left + 15, y, toggleX, useVanillaHungerBar, mouseX, mouseY);
        y += 18;

        // Armure
        renderToggle(graphics, "Barre d'Armure Vanilla", left + 15, y, toggleX, useVanillaArmorBar, mouseX, mouseY);
        y += 18;

        // Air
        renderToggle(graphics, "Barre d'Air Vanilla", left + 15, y, toggleX, useVanillaAirBar, mouseX, mouseY);
        y += 25;

        // Bouton fermer
        int btnWidth = 80;
        int btnHeight = 20;
        int btnX = (this.f_96543_ - btnWidth) / 2;
        // btnY is top + 190, so the 20-pixel button extends 10 pixels below the panel, just under
        // the air box spanning top + 173 to top + 187.
        int btnY = top + SCREEN_HEIGHT - 10;

        boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnWidth &&
                            mouseY >= btnY && mouseY < btnY + btnHeight;
        graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight, btnHovered ? 0xFF3A3A3A : 0xFF2A2A2A);
        drawBorder(graphics, btnX, btnY, btnWidth, btnHeight, 0xFF555555);
        graphics.m_280137_(this.f_96547_, "Fermer", btnX + btnWidth / 2, btnY + 6, 0xFFFFFF);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Affiche un label + une case à cocher.
     */
    private void renderToggle(GuiGraphics graphics, String label, int labelX, int y, int toggleX, boolean value, int mouseX, int mouseY) {
        // Label
        graphics.m_280056_(this.f_96547_, label, labelX, y + 2, 0xAAAAAA, false);

        // Case à cocher
        int boxSize = 14;
        // Only the 14-pixel box reacts to the pointer, not the label, which is the same area
        // isInToggle tests, so the highlight marks exactly what a click would toggle.
        boolean hovered = mouseX >= toggleX && mouseX < toggleX + boxSize &&
                         mouseY >= y && mouseY < y + boxSize;

        int bgColor = hovered ? 0xFF3A3A3A : 0xFF2A2A2A;
        graphics.m_280509_(toggleX, y, toggleX + boxSize, y + boxSize, bgColor);
        // A checked box gets a green border plus a filled green square inset 3 pixels, 8 by 8 when
        // boxSize is 14.
        drawBorder(graphics, toggleX, y, boxSize, boxSize, value ? 0xFF55FF55 : 0xFF555555);

        // Coche
        if (value) {
            graphics.m_280509_(toggleX + 3, y + 3, toggleX + boxSize - 3, y + boxSize - 3, 0xFF55FF55);
        }
    }

    /**
     * Same four one-pixel strips along the inside edges of the box as used for the panel, the
     * button and each checkbox.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Boxes are tested top to bottom; a hit flips one field, saves and returns true, so later
        // checks are skipped, and a click that misses every box and the button goes to the
        // superclass.
        if (button == 0) {
            int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
            int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;
            // toggleX and boxSize repeat the values used when drawing, so each hit area is exactly
            // the drawn box.
            int toggleX = left + SCREEN_WIDTH - 50;
            int boxSize = 14;
            int y = top + 44; // Position initiale après les titres

            // Vérifier les clics sur les toggles
            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                showHydrationBar = !showHydrationBar;
                saveConfigValues();
                return true;
            }
            // Rows are 18 pixels apart, matching the draw steps, so the next two boxes are tested
            // at top + 62 and top + 80.
            y += 18;

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                showStaminaBar = !showStaminaBar;
                saveConfigValues();
                return true;
            }
            y += 18;

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                showBodyDamageHud = !showBodyDamageHud;
                saveConfigValues();
                return true;
            }
            y += 39; // 18 + 14 (titre) + 7 (espacement)

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                useVanillaHealthBar = !useVanillaHealthBar;
                saveConfigValues();
                return true;
            }
            // Remaining vanilla rows follow at top + 137, 155 and 173, the same positions m_88315_
            // uses.
            y += 18;

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                useVanillaHungerBar = !useVanillaHungerBar;
                saveConfigValues();
                return true;
            }
            y += 18;

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                useVanillaArmorBar = !useVanillaArmorBar;
                saveConfigValues();
                return true;
            }
            y += 18;

            if (isInToggle(mouseX, mouseY, toggleX, y, boxSize)) {
                useVanillaAirBar = !useVanillaAirBar;
                saveConfigValues();
                return true;
            }

            // Bouton fermer
            int btnWidth = 80;
            int btnHeight = 20;
            int btnX = (this.f_96543_ - btnWidth) / 2;
            int btnY = top + SCREEN_HEIGHT - 10;

            // Same 80 by 20 rectangle at top + SCREEN_HEIGHT - 10 as drawn, so both places must
            // change together.
            if (mouseX >= btnX && mouseX < btnX + btnWidth && mouseY >= btnY && mouseY < btnY + btnHeight) {
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Left and top edges are inclusive, right and bottom exclusive, e.g. a box at x 200 accepts
     * pointer x from 200 up to but not including 214.
     */
    private boolean isInToggle(double mouseX, double mouseY, int toggleX, int y, int boxSize) {
        return mouseX >= toggleX && mouseX < toggleX + boxSize &&
               mouseY >= y && mouseY < y + boxSize;
    }

    @Override
    public void m_7379_() {
        // S'assurer que les dernières modifications sont sauvegardées
        saveConfigValues();
        // The save happens before the null check, so the values reach ClientConfig even when
        // f_96541_ is null and nothing else happens.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parentScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
