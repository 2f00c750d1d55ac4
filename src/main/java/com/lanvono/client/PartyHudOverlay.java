package com.lanvono.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lanvono.config.ModConfigs;
import com.lanvono.party.ClientPartyData;
import com.lanvono.party.PartyMemberData;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * HUD overlay showing party members' info in mini-bodies under the main HUD.
 * The local player has their own full HUD bars, so we only show party members.
 * Each party member gets a compact column: player head + name on top,
 * then mini-bars (health, hunger, hydration, stamina) below.
 */
public class PartyHudOverlay {

    /**
     * Texture location kept with the layout constants; the bars below are drawn as filled
     * rectangles, not from this texture.
     */
    private static final ResourceLocation HUD_TEXTURE = new ResourceLocation("lanvono", "textures/gui/hud_bars.png");

    // Layout constants
    private static final int PADDING = 5;
    private static final int HEAD_SIZE = 8;
    private static final int MINI_BAR_WIDTH = 40;
    private static final int MINI_BAR_HEIGHT = 3;
    private static final int MEMBER_SPACING = 8;
    private static final int BAR_GAP = 1;
    private static final int BODY_OFFSET_X = 3;     // gap between bars and body diagram
    private static final int BODY_PART_SIZE = 3;     // pixel size per body part block

    // Texture constants
    private static final int TEXTURE_SIZE = 256;

    // Bar texture V-coordinates, also used as bar type identifiers
    private static final int BG_BAR_V = 0;
    /**
     * These V values double as case labels in getBarColor, so they must stay distinct compile-time
     * constants.
     */
    private static final int HEALTH_BAR_V = 6;
    private static final int HUNGER_BAR_V = 12;
    private static final int THIRST_BAR_V = 18;
    private static final int STAMINA_BAR_V = 24;

    // Colors
    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int LEADER_COLOR = 0xFFD700;
    private static final int TEXT_SHADOW = 0x3f3f3f;

    @SubscribeEvent
    public void onRenderGuiPost(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the hotbar overlay runs this once per frame instead of once per
        // overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // Nothing is drawn without a local player, or when this options flag is set.
        if (player == null || mc.f_91066_.f_92062_) {
            return;
        }

        ClientPartyData partyData = ClientPartyData.getInstance();
        // A party of one can only hold the local player, who is skipped below, so the block would
        // be empty.
        if (!partyData.isInParty() || partyData.getMemberCount() <= 1) {
            return; // No party or only solo
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = mc.f_91062_;

        // X position: same left padding as the bars (X=5)
        int x = PADDING;
        // Y position: start below the top HUD bars
        int y = 35;

        // Blending lets the 0xAA, 0xDD and 0xEE alpha fills show the HUD beneath; it stays on
        // until the end of this method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Hydration needs synced party data plus client and server config
        boolean showHydration = partyData.hasHydration()
                                && ModConfigs.shouldShowHydrationBar()
                                && ClientServerConfig.isHydrationEnabled();
        // Hydration and stamina flags are computed once per frame so every member block has the
        // same row count and height.
        boolean showStamina = ModConfigs.shouldShowStaminaBar()
                              && ClientServerConfig.isStaminaEnabled();
        // Show body damage if config allows AND (server synced OR client-side enabled)
        boolean showBodyDamage = ModConfigs.shouldShowPartyBodyDamage()
                                  && ClientServerConfig.isBodyDamageEnabled()
                                  && (partyData.hasBodyDamage() || ModConfigs.isBodyDamageEnabled());

        // Members are stacked top to bottom in the order getMembers returns them.
        for (PartyMemberData member : partyData.getMembers()) {
            // Skip the local player — they have their own full HUD
            if (member.getPlayerId().equals(player.m_20148_())) {
                // The skipped local player adds no height, so the next member takes its slot.
                continue;
            }

            renderPartyMember(graphics, font, mc, member, x, y, showHydration, showStamina, showBodyDamage);

            // Calculate height of this member block for spacing
            int barsCount = 2; // health + hunger always shown
            if (showHydration) barsCount++;
            if (showStamina) barsCount++;
            // Must mirror the bar stacking in renderPartyMember. With all four bars: 8 + 2 + 4*4 +
            // 8 = 34 px; with two bars: 26 px. The body diagram sits beside the bars and is not
            // counted. Its 15 px height (4 rows of 3 px plus 3 gaps) fits inside the two-bar bars
            // plus spacing.
            int memberHeight = HEAD_SIZE + 2 + (barsCount * (MINI_BAR_HEIGHT + BAR_GAP)) + MEMBER_SPACING;
            y += memberHeight;
        }

        RenderSystem.disableBlend();
    }

    /**
     * Renders a single party member's info block at the given position.
     */
    private void renderPartyMember(GuiGraphics graphics, Font font, Minecraft mc,
                                    PartyMemberData member, int x, int y,
                                    boolean showHydration, boolean showStamina, boolean showBodyDamage) {
        // Player head (8x8)
        renderPlayerHead(graphics, mc, member.getPlayerId(), x, y);

        // Player name next to head
        int nameX = x + HEAD_SIZE + BODY_OFFSET_X;
        int nameColor = member.isLeader() ? LEADER_COLOR : TEXT_COLOR;
        String displayName = member.getPlayerName();
        // Truncate long names to avoid crowding the HUD
        if (displayName.length() > 10) {
            // An 11-character name becomes its first 9 characters plus "...", 12 in total; names
            // of 10 or fewer are kept.
            displayName = displayName.substring(0, 9) + "...";
        }
        // Draw name with shadow
        graphics.m_280056_(font, displayName, nameX + 1, y + 1, TEXT_SHADOW, false);
        // The shadow copy is drawn first, offset by one pixel, so the coloured text lands on top.
        graphics.m_280056_(font, displayName, nameX, y, nameColor, false);

        // Mini-bars below the head
        int barY = y + HEAD_SIZE + 2;
        // Bars start under the head's left edge, not under the name.
        int barX = x;

        // Health bar (red, brighter when fuller)
        renderMiniBar(graphics, barX, barY, member.getHealthPercent(), HEALTH_BAR_V);
        barY += MINI_BAR_HEIGHT + BAR_GAP;

        // Hunger bar (orange)
        renderMiniBar(graphics, barX, barY, member.getHungerPercent(), HUNGER_BAR_V);
        barY += MINI_BAR_HEIGHT + BAR_GAP;

        // Hydration bar (blue) - only if enabled
        if (showHydration) {
            renderMiniBar(graphics, barX, barY, member.getHydrationPercent(), THIRST_BAR_V);
            barY += MINI_BAR_HEIGHT + BAR_GAP;
        }

        // Stamina bar (green) - only if enabled
        if (showStamina) {
            // Stamina is the last row, so barY is not advanced after it.
            renderMiniBar(graphics, barX, barY, member.getStaminaPercent(), STAMINA_BAR_V);
        }

        // Body damage diagram (to the right of the mini-bars — doesn't need taller HUD)
        if (showBodyDamage && member.hasBodyDamageData()) {
            int bodyX = barX + MINI_BAR_WIDTH + BODY_OFFSET_X;
            // Uses the same top offset as the first bar so both columns line up.
            int bodyY = y + HEAD_SIZE + 2; // align with top bar
            renderBodyDiagram(graphics, member, bodyX, bodyY);
        }
    }

    /**
     * Renders a player's head (8x8 pixels) from Minecraft's player info.
     * Uses the actual skin when available, falls back to a dark gray square.
     */
    private void renderPlayerHead(GuiGraphics graphics, Minecraft mc, UUID playerId, int x, int y) {
        // Try to get the player's skin texture from the client player info cache
        PlayerInfo playerInfo = null;
        // With no connection there is no player info, and the gray fallback square is drawn.
        if (mc.m_91403_() != null) {
            playerInfo = mc.m_91403_().m_104949_(playerId);
        }

        if (playerInfo != null) {
            // Draw the head face (8,8 is the UV for the front face of the head in 64x64 skin)
            ResourceLocation skin = playerInfo.m_105337_();
            // Draw base layer (face without hat/other layers)
            graphics.m_280411_(skin, x, y, HEAD_SIZE, HEAD_SIZE, 8.0f, 8.0f, 8, 8, 64, 64);
            // Draw hat/overlay layer (at 40,8 in UV)
            RenderSystem.enableBlend();
            // The hat layer is drawn over the face at the same spot, so its transparent pixels let
            // the face show through.
            graphics.m_280411_(skin, x, y, HEAD_SIZE, HEAD_SIZE, 40.0f, 8.0f, 8, 8, 64, 64);
        } else {
            // Fallback: gray background rectangle
            graphics.m_280509_(x, y, x + HEAD_SIZE, y + HEAD_SIZE, 0xFF404040);
        }
    }

    /**
     * Renders a mini progress bar using a simple colored rectangle.
     * The bar background is dark gray, the foreground color indicates bar type.
     */
    private void renderMiniBar(GuiGraphics graphics, int x, int y, float percent, int foregroundV) {
        // Background (dark gray)
        graphics.m_280509_(x, y, x + MINI_BAR_WIDTH, y + MINI_BAR_HEIGHT, 0xAA1E1E1E);

        // Foreground (colored based on type)
        int filledWidth = (int) (MINI_BAR_WIDTH * Math.max(0, Math.min(1, percent)));
        // A zero-width fill is skipped rather than drawn as an empty rectangle.
        if (filledWidth > 0) {
            int color = getBarColor(foregroundV, percent);
            graphics.m_280509_(x, y, x + filledWidth, y + MINI_BAR_HEIGHT, color);
        }

        // Border (subtle outline)
        graphics.m_280509_(x, y, x + MINI_BAR_WIDTH, y + 1, 0x80000000);
        // The top and bottom edge lines are drawn after the fill so they sit over it.
        graphics.m_280509_(x, y + MINI_BAR_HEIGHT - 1, x + MINI_BAR_WIDTH, y + MINI_BAR_HEIGHT, 0x80000000);
    }

    /**
     * Returns the bar color based on bar type and fill percentage.
     * For health: red that gets brighter as health rises.
     * For other bars: solid distinct colors.
     */
    private int getBarColor(int barV, float percent) {
        int alpha = 0xDD; // Semi-transparent
        switch (barV) {
            case HEALTH_BAR_V:
                // Red intensity based on health percentage
                int red = (int) (180 + 40 * percent);
                // Red runs from 180 at 0% to 220 at 100%; at 50% it is 200 (0xC8).
                return (alpha << 24) | (red << 16) | (0x28 << 8) | (0x28);
            case HUNGER_BAR_V:
                // Orange
                return (alpha << 24) | (0xA0 << 16) | (0x64 << 8) | (0x1E);
            case THIRST_BAR_V:
                // Blue
                return (alpha << 24) | (0x28 << 16) | (0x82 << 8) | (0xC8);
            case STAMINA_BAR_V:
                // Green
                return (alpha << 24) | (0x28 << 16) | (0xAA << 8) | (0x28);
            default:
                // Gray for any V value without its own case.
                return (alpha << 24) | (0x80 << 16) | (0x80 << 8) | (0x80);
        }
    }

    /**
     * Renders a compact Minecraft-style body diagram using 3x3 pixel blocks.
     * The layout mirrors a Minecraft character model:
     *
     *      HHH        row 0 - HEAD
     *    LLCCCRR      row 1 - Arms + Chest
     *      LL  RR     row 2 - Legs
     *      LF  RF     row 3 - Feet
     *
     * Each block is {@value BODY_PART_SIZE}x{@value BODY_PART_SIZE} pixels with colors based on
     * health ratio: green at full health, transitioning to red as health drops.
     */
    private void renderBodyDiagram(GuiGraphics graphics, PartyMemberData member, int x, int y) {
        int s = BODY_PART_SIZE; // 3px per block
        int g = BAR_GAP;        // 1px gap between blocks

        // --- Row 0: HEAD (centered) ---
        int centerX = x + s + g;
        int headColor = getBodyPartColor(member.getBodyPartHealthRatio("HEAD"));
        // Left arm spans x..x+3, chest x+4..x+7 and right arm x+8..x+11, so the diagram is 11 px
        // wide.
        graphics.m_280509_(centerX, y, centerX + s, y + s, headColor);

        // --- Row 1: LEFT_ARM + CHEST + RIGHT_ARM ---
        int row1Y = y + s + g;
        int leftArmColor = getBodyPartColor(member.getBodyPartHealthRatio("LEFT_ARM"));
        int chestColor = getBodyPartColor(member.getBodyPartHealthRatio("CHEST"));
        int rightArmColor = getBodyPartColor(member.getBodyPartHealthRatio("RIGHT_ARM"));
        // Left arm (overlaps slightly with chest in MC model, shown side by side here)
        graphics.m_280509_(x, row1Y, x + s, row1Y + s, leftArmColor);
        // Chest
        graphics.m_280509_(centerX, row1Y, centerX + s, row1Y + s, chestColor);
        // Right arm
        graphics.m_280509_(centerX + s + g, row1Y, centerX + s + g + s, row1Y + s, rightArmColor);

        // --- Row 2: LEFT_LEG + RIGHT_LEG (under chest) ---
        int row2Y = row1Y + s + g;
        int leftLegColor = getBodyPartColor(member.getBodyPartHealthRatio("LEFT_LEG"));
        int rightLegColor = getBodyPartColor(member.getBodyPartHealthRatio("RIGHT_LEG"));
        int legLeftX = centerX - g - s / 2;
        int legRightX = centerX + s / 2 + g;
        graphics.m_280509_(legLeftX, row2Y, legLeftX + s, row2Y + s, leftLegColor);
        graphics.m_280509_(legRightX, row2Y, legRightX + s, row2Y + s, rightLegColor);

        // --- Row 3: LEFT_FOOT + RIGHT_FOOT (under legs) ---
        int row3Y = row2Y + s + g;
        int leftFootColor = getBodyPartColor(member.getBodyPartHealthRatio("LEFT_FOOT"));
        int rightFootColor = getBodyPartColor(member.getBodyPartHealthRatio("RIGHT_FOOT"));
        graphics.m_280509_(legLeftX, row3Y, legLeftX + s, row3Y + s, leftFootColor);
        graphics.m_280509_(legRightX, row3Y, legRightX + s, row3Y + s, rightFootColor);
    }

    /**
     * Returns a body part color based on health ratio.
     * Green (full health) → Yellow (half) → Red (destroyed).
     *
     * @param healthRatio 0.0 (destroyed) to 1.0 (full health)
     * @return ARGB color with alpha
     */
    private int getBodyPartColor(float healthRatio) {
        int alpha = 0xEE;
        // Clamp ratio
        healthRatio = Math.max(0, Math.min(1, healthRatio));

        int r, g, b;
        // Worked values: 1.0 gives (0x00,0xB4) green; 0.75 gives red 110; 0.5 gives (0xDC,0xB4)
        // yellow; 0.0 gives (0xDC,0x00) red. Blue is always 0x28.
        if (healthRatio < 0.5f) {
            // Yellow → Red (0.5 → 0.0)
            float t = healthRatio * 2;
            r = 0xDC;
            g = (int) (0xB4 * t);
            b = 0x28;
        } else {
            // Green → Yellow (1.0 → 0.5)
            float t = (healthRatio - 0.5f) * 2;
            r = (int) (0xDC * (1 - t));
            g = 0xB4;
            b = 0x28;
        }

        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
