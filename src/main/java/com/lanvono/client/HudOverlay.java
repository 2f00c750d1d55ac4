package com.lanvono.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lanvono.capability.IStamina;
import com.lanvono.capability.StaminaCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.DamageLevel;
import com.lanvono.config.ClientConfig;
import com.lanvono.integration.LSOIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Barres custom autour du hotbar, rendues au-dessus du texte vanilla.
 * Barres de 80px, segments de 20%.
 *
 * Options HUD :
 * - Utiliser les barres vanilla (coeurs, faim, armure natifs)
 * - Utiliser les barres custom (notre design)
 * - Masquer l'indicateur d'endurance
 */
public class HudOverlay {

    private static final ResourceLocation HUD_TEXTURE =
            new ResourceLocation("lanvono", "textures/gui/hud_bars.png");

    // Texture 256x256, barres de 80x6 empilees verticalement
    private static final int BAR_WIDTH = 80;
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_SPACING = 2;
    private static final int PADDING = 10;
    private static final int TEXT_SPACING = 4; // espace entre barre et texte

    private static final int TEXTURE_SIZE = 256;
    // Barres dans la texture — coordonnees Y
    private static final int BG_BAR_V = 0;    // fond transparent (partie vide)
    private static final int HEALTH_BAR_V = 6;   // barre coloree complete (partie remplie)
    private static final int HUNGER_BAR_V = 12;
    private static final int THIRST_BAR_V = 18;
    private static final int STAMINA_BAR_V = 24;
    private static final int ARMOR_BAR_V = 30;  // barre armure grise/metallique

    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int TEXT_SHADOW_COLOR = 0x000000;
    // Separateurs blancs semi-transparents
    private static final int SEPARATOR_COLOR = 0x60FFFFFF; // blanc 37% alpha

    /**
     * Runs before each overlay draws; cancelling here stops that overlay being drawn this frame.
     * Each check is independent, so several rules can cancel the same overlay.
     */
    @SubscribeEvent
    public void onRenderGui(RenderGuiOverlayEvent.Pre event) {
        boolean useVanillaHealth = ClientConfig.USE_VANILLA_HEALTH_BAR.get();
        boolean useVanillaHunger = ClientConfig.USE_VANILLA_HUNGER_BAR.get();
        boolean useVanillaArmor = ClientConfig.USE_VANILLA_ARMOR_BAR.get();

        // Annuler les overlays vanilla selon les options HUD
        if (event.getOverlay() == VanillaGuiOverlay.PLAYER_HEALTH.type() && !useVanillaHealth) {
            event.setCanceled(true);
        }
        if (event.getOverlay() == VanillaGuiOverlay.FOOD_LEVEL.type() && !useVanillaHunger) {
            event.setCanceled(true);
        }
        if (event.getOverlay() == VanillaGuiOverlay.ARMOR_LEVEL.type() && !useVanillaArmor) {
            event.setCanceled(true);
        }

        // Compat LSO : annuler les overlays LSO pour health, thirst, hunger
        String overlayId = event.getOverlay().id().toString().toLowerCase();
        // With LSO loaded, any overlay whose lowercased id contains one of these substrings is
        // hidden, whatever mod registered it. A new substring widens the match for every mod.
        if (LSOIntegration.isLSOLoaded()) {
            if (overlayId.contains("health_overhaul") || overlayId.contains("thirst") || overlayId.contains("hydration")
                    || overlayId.contains("heart") || overlayId.contains("broken") || overlayId.contains("cold_hunger")) {
                event.setCanceled(true);
            }
        }
        // Annuler l'overlay d'absorption vanilla si les barres vanilla sont desactivees
        if (overlayId.contains("absorption") && !useVanillaHealth) {
            // This applies whether or not LSO is loaded, and follows the health bar option.
            event.setCanceled(true);
        }
    }

    /**
     * Draws only once per frame, after the hotbar overlay, so the custom bars land on top of it.
     * Config values are re-read every frame, so option changes show at once.
     */
    @SubscribeEvent
    public void onRenderGuiPost(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_) return;

        // Verifier les options HUD
        boolean useVanillaHealth = ClientConfig.USE_VANILLA_HEALTH_BAR.get();
        boolean useVanillaHunger = ClientConfig.USE_VANILLA_HUNGER_BAR.get();
        boolean useVanillaArmor = ClientConfig.USE_VANILLA_ARMOR_BAR.get();

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // Position de base au-dessus du hotbar
        int baseY = screenHeight - 34;
        int centerGap = 10;
        int centerX = screenWidth / 2;

        // Needed for the translucent separators and texture parts. It is paired with disableBlend
        // at the end of this method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ====== Barres a DROITE (vie + faim + soif) ======
        int rightX = centerX + centerGap;
        int rightY = baseY;

        // Double verification hydratation : cohérence config serveur + client
        boolean serverHydrationEnabled = ClientServerConfig.isHydrationEnabled();
        boolean clientWantsHydration = ClientConfig.SHOW_HYDRATION_BAR.get();
        // Thirst shows only if the server and client both allow it, LSO is loaded and the thirst
        // level is not negative. A negative value keeps the bar and its row out of the layout.
        boolean showHydration = serverHydrationEnabled && clientWantsHydration
                && LSOIntegration.isLSOLoaded() && LSOIntegration.getThirstLevel(player) >= 0;

        int rightBarCount = 0;
        if (!useVanillaHealth) rightBarCount++;
        if (!useVanillaHunger) rightBarCount++;
        if (showHydration) rightBarCount++;
        if (rightBarCount > 0) {
            // Bars stack upward from baseY, 8px apart (6 high plus a 2px gap). With three bars the
            // first starts at baseY - 24 and the last ends at baseY - 2.
            rightY = baseY - rightBarCount * (BAR_HEIGHT + BAR_SPACING);
        }

        // Barre de vie - seulement si barres custom activees
        if (!useVanillaHealth) {
            float health = player.m_21223_();
            float maxHealth = player.m_21233_();
            float healthPercent = health / maxHealth;
            renderBar(graphics, rightX, rightY, healthPercent, HEALTH_BAR_V);
            String healthText = String.format("%.0f/%.0f", health, maxHealth);
            drawText(graphics, font, healthText, rightX + BAR_WIDTH + TEXT_SPACING, rightY);
            rightY += BAR_HEIGHT + BAR_SPACING;
        }

        // Barre de faim - seulement si barres custom activees
        if (!useVanillaHunger) {
            int hunger = player.m_36324_().m_38702_();
            // Hunger and armor use a fixed 20 as their maximum. renderBar clamps, so a higher
            // value still draws a full bar while the text shows the real number.
            int maxHunger = 20;
            float hungerPercent = (float) hunger / maxHunger;

            renderBar(graphics, rightX, rightY, hungerPercent, HUNGER_BAR_V);
            String hungerText = String.format("%d/%d", hunger, maxHunger);
            drawText(graphics, font, hungerText, rightX + BAR_WIDTH + TEXT_SPACING, rightY);
            rightY += BAR_HEIGHT + BAR_SPACING;
        }

        // Barre de soif - toujours sous faim
        if (showHydration) {
            float thirstPercent = LSOIntegration.getThirstLevel(player);
            // Thirst is handled as a 0 to 1 fraction scaled to 20: 0.43 gives 8.6, rounded to 9,
            // shown as 9/20.
            int hydration = Math.round(thirstPercent * 20);
            int maxHydration = 20;

            renderBar(graphics, rightX, rightY, thirstPercent, THIRST_BAR_V);
            String thirstText = String.format("%d/%d", hydration, maxHydration);
            drawText(graphics, font, thirstText, rightX + BAR_WIDTH + TEXT_SPACING, rightY);
        }

        // ====== Barres a GAUCHE (armure + endurance) ======
        int leftX = centerX - centerGap - BAR_WIDTH;
        // Double verification endurance : cohérence config serveur + client
        boolean serverStaminaEnabled = ClientServerConfig.isStaminaEnabled();
        boolean clientWantsStamina = ClientConfig.SHOW_STAMINA_BAR.get();
        boolean showStamina = serverStaminaEnabled && clientWantsStamina;

        int leftBarCount = 0;
        if (!useVanillaArmor) leftBarCount++;
        if (showStamina) leftBarCount++;
        if (leftBarCount > 0) {
            // Same upward stacking as the right side. The bars' right edge is 10px left of screen
            // center, and their text is right-aligned 4px further left.
            int leftY = baseY - leftBarCount * (BAR_HEIGHT + BAR_SPACING);

            // Barre d'armure (metallique) - seulement si barres custom activees
            if (!useVanillaArmor) {
                int armor = player.m_21230_();
                int maxArmor = 20;
                float armorPercent = (float) armor / maxArmor;
                renderArmorBar(graphics, leftX, leftY, armorPercent);
                String armorText = String.format("%d/%d", armor, maxArmor);
                drawTextLeft(graphics, font, armorText, leftX - TEXT_SPACING, leftY);
                leftY += BAR_HEIGHT + BAR_SPACING;
            }

            // Barre d'endurance - toujours sous armure
            if (showStamina) {
                // These copies exist because leftY is reassigned above and the lambda needs
                // effectively final locals. If the capability is absent nothing is drawn, but the
                // row stays reserved.
                int staminaY = leftY;
                int staminaX = leftX;
                player.getCapability(StaminaCapability.STAMINA).ifPresent((IStamina cap) -> {
                    float staminaPercent = cap.getStamina() / cap.getMaxStamina();
                    renderBar(graphics, staminaX, staminaY, staminaPercent, STAMINA_BAR_V);
                    // A fraction of 0.456 prints as "46%".
                    String staminaText = String.format("%.0f%%", staminaPercent * 100);
                    drawTextLeft(graphics, font, staminaText, staminaX - TEXT_SPACING, staminaY);
                });
            }
        }

        // ====== Diagramme corporel mini ======
        // Double verification : cohérence config serveur + client
        boolean serverBodyDamageEnabled = ClientServerConfig.isBodyDamageEnabled();
        boolean clientWantsBodyDamage = ClientConfig.SHOW_BODY_DAMAGE_HUD.get();
        if (serverBodyDamageEnabled && clientWantsBodyDamage) {
            // The diagram's left edge sits 101px right of screen center: on a 427px-wide screen,
            // centerX 213 gives bodyX 314. It spans 32px down from screenHeight - 34, ending 2px
            // above the bottom.
            int bodyX = centerX + 91 + 10;
            int bodyY = screenHeight - 34;
            renderMiniBodyDiagram(graphics, bodyX, bodyY);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Rend un mini diagramme corporel : tete, corps, bras, jambes et pieds.
     * Taille totale 16x32 px.
     */
    private void renderMiniBodyDiagram(GuiGraphics graphics, int x, int y) {
        ClientBodyDamageData data = ClientBodyDamageData.getInstance();

        // With scale 2, width is 4 + 8 + 4 = 16 and height is 8 + 12 + 6 + 6 = 32. Legs and feet
        // each take half of legH, so legs end at y + 26 and feet at y + 32. centerX is x + 8.
        // LEFT_* parts sit right of centerX and RIGHT_* parts left of it.
        int scale = 2; // 2px par unite de body part
        int headW = 4 * scale, headH = 4 * scale;
        int bodyW = 4 * scale, bodyH = 6 * scale;
        int armW = 2 * scale, armH = 6 * scale;
        int legW = 2 * scale, legH = 6 * scale;

        // Centrer horizontalement : bras | corps | bras
        int centerX = x + armW + bodyW / 2;

        // Tete (centree au-dessus du corps)
        renderBodyPart(graphics, data, BodyPartEnum.HEAD, centerX - headW / 2, y, headW, headH);

        // Corps
        renderBodyPart(graphics, data, BodyPartEnum.CHEST, centerX - bodyW / 2, y + headH, bodyW, bodyH);

        // Bras gauche
        renderBodyPart(graphics, data, BodyPartEnum.LEFT_ARM, centerX + bodyW / 2, y + headH, armW, armH);

        // Bras droit
        renderBodyPart(graphics, data, BodyPartEnum.RIGHT_ARM, centerX - bodyW / 2 - armW, y + headH, armW, armH);

        // Jambe gauche
        renderBodyPart(graphics, data, BodyPartEnum.LEFT_LEG, centerX, y + headH + bodyH, legW, legH / 2);

        // Jambe droite
        renderBodyPart(graphics, data, BodyPartEnum.RIGHT_LEG, centerX - legW, y + headH + bodyH, legW, legH / 2);

        // Pieds (sous les jambes)
        renderBodyPart(graphics, data, BodyPartEnum.LEFT_FOOT, centerX, y + headH + bodyH + legH / 2, legW, legH / 2);
        renderBodyPart(graphics, data, BodyPartEnum.RIGHT_FOOT, centerX - legW, y + headH + bodyH + legH / 2, legW, legH / 2);
    }

    /**
     * Fills the part with its damage level color, then overdraws the last column and last row with
     * that color scaled to 60%. Only the right and bottom edges get a border.
     */
    private void renderBodyPart(GuiGraphics graphics, ClientBodyDamageData data, BodyPartEnum part, int x, int y, int w, int h) {
        DamageLevel level = data.getDamageLevel(part);
        int color = level.getColor();
        graphics.m_280509_(x, y, x + w, y + h, color);
        // Bordure
        int darkColor = darkenColor(color, 0.6f);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, darkColor);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, darkColor);
    }

    /**
     * Scales R, G and B by factor and keeps alpha. Factor must stay within 0 to 1, or a channel
     * can exceed 255 and spill into the next one. With 0.6, 0xFFFF8040 becomes 0xFF994C26.
     */
    private int darkenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Draws the background first, then the fill from the left over it, then the separators on top.
     * percent is clamped to 0 to 1 and the int cast drops the fraction, so 0.47 gives 37px. NaN
     * (from 0/0) also gives 0, since casting NaN to int yields 0.
     */
    private void renderBar(GuiGraphics graphics, int x, int y, float percent, int foregroundV) {
        // Fond transparent
        graphics.m_280163_(HUD_TEXTURE, x, y, 0, BG_BAR_V, BAR_WIDTH, BAR_HEIGHT,
                TEXTURE_SIZE, TEXTURE_SIZE);
        // Barre remplie a gauche
        int filledWidth = (int) (BAR_WIDTH * Math.max(0, Math.min(1, percent)));
        if (filledWidth > 0) {
            graphics.m_280163_(HUD_TEXTURE, x, y, 0, foregroundV, filledWidth, BAR_HEIGHT,
                    TEXTURE_SIZE, TEXTURE_SIZE);
        }
        // Separateurs = segments de 20%
        // Chaque segment = 16px (80/5), separateurs blancs a 20%, 40%, 60%, 80%
        for (int i = 1; i < 5; i++) {
            // Separators fall at x + 16, 32, 48 and 64. They are drawn after the fill so they show
            // on empty and filled parts alike.
            int sepX = x + (int) (BAR_WIDTH * i * 0.2f);
            graphics.m_280509_(sepX, y, sepX + 1, y + BAR_HEIGHT, SEPARATOR_COLOR);
        }
    }

    /**
     * Same layout as renderBar, but the fill uses solid colors instead of the texture. There is a
     * 1px highlight row on top, a 1px shadow row at the bottom, and the base color in the 4 rows
     * between.
     */
    private void renderArmorBar(GuiGraphics graphics, int x, int y, float percent) {
        // Fond transparent
        graphics.m_280163_(HUD_TEXTURE, x, y, 0, BG_BAR_V, BAR_WIDTH, BAR_HEIGHT,
                TEXTURE_SIZE, TEXTURE_SIZE);
        // Barre remplie a gauche
        int filledWidth = (int) (BAR_WIDTH * Math.max(0, Math.min(1, percent)));
        if (filledWidth > 0) {
            int shadow = 0xFF707080;
            int base = 0xFFA0A0B0;
            int highlight = 0xFFC0C0D0;
            // Corps gris metallique
            graphics.m_280509_(x, y + 1, x + filledWidth, y + BAR_HEIGHT - 1, base);
            // Ligne highlight (haut)
            graphics.m_280509_(x, y, x + filledWidth, y + 1, highlight);
            // Ligne shadow (bas)
            graphics.m_280509_(x, y + BAR_HEIGHT - 1, x + filledWidth, y + BAR_HEIGHT, shadow);
        }
        // Separateurs = segments de 20%
        for (int i = 1; i < 5; i++) {
            int sepX = x + (int) (BAR_WIDTH * i * 0.2f);
            graphics.m_280509_(sepX, y, sepX + 1, y + BAR_HEIGHT, SEPARATOR_COLOR);
        }
    }

    /**
     * With a 9px line height, (6 - 9) / 2 truncates toward zero to -1, so textY equals y. The
     * shadow is drawn first, 1px down and right, so the main text covers it.
     */
    private void drawText(GuiGraphics graphics, Font font, String text, int x, int y) {
        // Centrer verticalement par rapport a la barre de 6px
        int textY = y + (BAR_HEIGHT - font.f_92710_) / 2 + 1;
        // Ombre manuelle decalee de 1px
        graphics.m_280056_(font, text, x + 1, textY + 1, TEXT_SHADOW_COLOR, false);
        graphics.m_280056_(font, text, x, textY, TEXT_COLOR, false);
    }

    /**
     * x is the right edge, so text ends at x. A 24px-wide string at x = 100 starts at 76. The
     * vertical offset and shadow match drawText.
     */
    private void drawTextLeft(GuiGraphics graphics, Font font, String text, int x, int y) {
        // Centrer verticalement par rapport a la barre de 6px
        int textY = y + (BAR_HEIGHT - font.f_92710_) / 2 + 1;
        // Calculer la largeur du texte pour l'aligner a droite
        int textWidth = font.m_92895_(text);
        int textX = x - textWidth;
        // Ombre manuelle decalee de 1px
        graphics.m_280056_(font, text, textX + 1, textY + 1, TEXT_SHADOW_COLOR, false);
        graphics.m_280056_(font, text, textX, textY, TEXT_COLOR, false);
    }
}
