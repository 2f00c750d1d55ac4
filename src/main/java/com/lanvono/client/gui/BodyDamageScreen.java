/*
 * Draws a 420 by 230 panel centered on the screen with the player's active effects, a clickable
 * body diagram, per-part health bars colored from ClientBodyDamageData, the inventory, the
 * quick-heal priority list and three buttons, and turns left clicks into part selection or healing
 * requests. bodyPartAreas is built during initialization, and both drawing and click handling walk
 * it, so initialization must run before either. Drawing and clicking each recompute the same
 * offsets from f_96543_ and f_96544_, so an element that moves must be changed in both. A click on
 * a part sets selectedPart, and a later click on a healing item sends a HealingRequestPacket for
 * that part and slot.
 */
package com.lanvono.client.gui;

import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.DamageLevel;
import com.lanvono.client.ClientBodyDamageData;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;
import com.lanvono.config.QuickHealPriorityConfig;
import com.lanvono.network.HealingRequestPacket;
import com.lanvono.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * GUI screen displaying the player's inventory, active effects and a clickable body diagram.
 *
 * WORKFLOW:
 * 1. Click on a body part to SELECT it
 * 2. Click on a healing item in inventory to USE IT
 */
public class BodyDamageScreen extends Screen {

    // Layout constants
    private static final int SCREEN_WIDTH = 420;
    /**
     * Bottom buttons sit at top + SCREEN_HEIGHT - 25, so with 230 they are drawn and hit-tested at
     * top + 205.
     */
    private static final int SCREEN_HEIGHT = 230;
    /**
     * Both the slot drawing and the slot hit test in the click handler step by this value, so nine
     * columns span 162 pixels, from left + 253 to left + 415, inside the 420-wide panel.
     */
    private static final int SLOT_SIZE = 18;

    // Body parts in anatomical layout
    private BodyPartArea[] bodyPartAreas;

    // Interaction state
    private BodyPartEnum selectedPart = null;
    /**
     * -1 means no slot is highlighted; otherwise it holds a real inventory index (0 to 8 hotbar, 9
     * to 35 main) and is only read by renderInventorySlot to color that slot.
     */
    private int selectedInventorySlot = -1;

    /**
     * The title is built from the key gui.lanvono.body_damage and drawn centered near the top of
     * the panel during rendering.
     */
    public BodyDamageScreen() {
        super(Component.m_237115_("gui.lanvono.body_damage"));
    }

    /**
     * Calls the superclass first and then rebuilds bodyPartAreas from the current f_96543_ and
     * f_96544_; the array stays null until this runs, and both drawing and click handling iterate
     * over it.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        initBodyPartAreas();
    }

    /**
     * Lays out eight rectangles from an 8-wide, 12-tall pixel model scaled by 3: head 24x24, chest
     * 24x36, arms 12x36, and each 12x36 leg split into an 18-tall leg above an 18-tall foot. With
     * bodyX = left + 95, centerX is left + 119, so the head spans left + 107 to left + 131 from
     * top + 45, and the feet end at top + 141.
     */
    private void initBodyPartAreas() {
        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        int bodyX = left + 95;
        int bodyY = top + 45;

        int scale = 3;
        int headW = 8 * scale;
        int headH = 8 * scale;
        int bodyW = 8 * scale;
        int bodyH = 12 * scale;
        int armW = 4 * scale;
        int armH = 12 * scale;
        int legW = 4 * scale;
        int legH = 12 * scale;

        // centerX leaves room for the right arm to the left of the chest: bodyX plus one arm width
        // plus half the chest width.
        int centerX = bodyX + armW + (bodyW / 2);

        // HEAD must stay at index 0 because renderBodyDiagram reads bodyPartAreas[0] to draw the
        // face. LEFT parts get the higher x, right of centerX on screen, and RIGHT parts the lower
        // x, like a figure facing the viewer.
        bodyPartAreas = new BodyPartArea[] {
                new BodyPartArea(BodyPartEnum.HEAD, centerX - headW / 2, bodyY, headW, headH),
                new BodyPartArea(BodyPartEnum.CHEST, centerX - bodyW / 2, bodyY + headH, bodyW, bodyH),
                new BodyPartArea(BodyPartEnum.LEFT_ARM, centerX + bodyW / 2, bodyY + headH, armW, armH),
                new BodyPartArea(BodyPartEnum.RIGHT_ARM, centerX - bodyW / 2 - armW, bodyY + headH, armW, armH),
                new BodyPartArea(BodyPartEnum.LEFT_LEG, centerX, bodyY + headH + bodyH, legW, legH / 2),
                new BodyPartArea(BodyPartEnum.RIGHT_LEG, centerX - legW, bodyY + headH + bodyH, legW, legH / 2),
                new BodyPartArea(BodyPartEnum.LEFT_FOOT, centerX, bodyY + headH + bodyH + legH / 2, legW, legH / 2),
                new BodyPartArea(BodyPartEnum.RIGHT_FOOT, centerX - legW, bodyY + headH + bodyH + legH / 2, legW, legH / 2)
        };
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called before the panel so every later fill lands on top of what it draws.
        this.m_280273_(graphics);

        // The same centering arithmetic is repeated in initBodyPartAreas and in the click handler;
        // all three must agree for hover and hits to line up with what is drawn.
        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        // Main background
        graphics.m_280509_(left - 2, top - 2, left + SCREEN_WIDTH + 2, top + SCREEN_HEIGHT + 2, 0xFF0A0A0A);
        // The fill before this one is two pixels larger on every side and acts as a dark frame;
        // this inner fill uses alpha 0xF0, so it is slightly see-through.
        graphics.m_280509_(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xF0101010);
        drawBorder(graphics, left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF2A2A2A);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 6, 0xFFFFFF);

        // Section separators
        graphics.m_280509_(left + 5, top + 18, left + SCREEN_WIDTH - 5, top + 19, 0xFF333333);

        // Selection indicator label at top of body section
        this.renderSelectionLabel(graphics, left + 70, top + 23);

        // Effects panel (left side)
        this.renderEffectsPanel(graphics, left + 8, top + 38);

        // Body diagram (center)
        this.renderBodyDiagram(graphics, mouseX, mouseY);

        // Health info panel (center-right)
        this.renderHealthBars(graphics, left + 162, top + 38);

        // Inventory (right side)
        this.renderInventory(graphics, left + 253, top + 33, mouseX, mouseY);

        // Body part state (below inventory)
        this.renderBodyPartState(graphics, left + 253, top + 125);

        // Instructions below body part state
        this.renderInstructions(graphics, left + 253, top + 140);

        // Bottom buttons (aligned)
        this.renderConfigButton(graphics, left + 8, top + SCREEN_HEIGHT - 25, mouseX, mouseY);
        // The x offsets left + 8 and left + 75, and the quick-heal button at left + 253, are
        // repeated in the click handler's hit tests.
        this.renderHealingItemsButton(graphics, left + 75, top + SCREEN_HEIGHT - 25, mouseX, mouseY);

        // Quick heal section (right side bottom)
        this.renderQuickHealSection(graphics, left + 253, top + 158, top + SCREEN_HEIGHT - 25, mouseX, mouseY);

        // The superclass drawing runs last, on top of the custom panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Render the body diagram with clickable body parts.
     */
    private void renderBodyDiagram(GuiGraphics graphics, int mouseX, int mouseY) {
        // Each part is filled with its DamageLevel color, then shaded with darker right and bottom
        // lines and lighter top and left lines; a hovered part gets a translucent white overlay.
        ClientBodyDamageData data = ClientBodyDamageData.getInstance();

        for (BodyPartArea area : bodyPartAreas) {
            DamageLevel level = data.getDamageLevel(area.part);
            int color = level.getColor();

            int x = area.x;
            int y = area.y;
            int w = area.width;
            int h = area.height;

            // Fill with damage color
            graphics.m_280509_(x, y, x + w, y + h, color);

            // Darker shading for 3D effect
            int darkColor = darkenColor(color, 0.6f);
            // The 1-pixel right and bottom edges keep 60% of each color channel, so a red channel
            // of 200 becomes 120.
            graphics.m_280509_(x + w - 1, y, x + w, y + h, darkColor);
            graphics.m_280509_(x, y + h - 1, x + w, y + h, darkColor);

            // Light edge on top-left
            int lightColor = lightenColor(color, 1.3f);
            // The top and left edges use 130% clamped to 255, so a channel of 200 becomes 255 and
            // 100 becomes 130.
            graphics.m_280509_(x, y, x + w, y + 1, lightColor);
            graphics.m_280509_(x, y, x + 1, y + h, lightColor);

            // Highlight hovered parts
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
                // The hover test is half-open, matching the click handler: x in [x, x + w) and y
                // in [y, y + h).
                graphics.m_280509_(x, y, x + w, y + h, 0x40FFFFFF);
            }
        }

        // Draw simple face on head
        BodyPartArea head = bodyPartAreas[0];
        // Face placement scales with the head: for the 24x24 head, faceX and faceY are 6 pixels in
        // and the eyes are 3x3. The second eye starts 12 pixels further right, and the 1-pixel
        // mouth sits 8 pixels below the eyes and spans 15 pixels.
        int faceX = head.x + head.width / 4;
        int faceY = head.y + head.height / 4;
        int eyeSize = Math.max(2, head.width / 8);
        // Eyes
        graphics.m_280509_(faceX, faceY, faceX + eyeSize, faceY + eyeSize, 0xFF000000);
        graphics.m_280509_(faceX + head.width / 2, faceY, faceX + head.width / 2 + eyeSize, faceY + eyeSize, 0xFF000000);
        // Mouth
        int mouthY = faceY + head.height / 3;
        graphics.m_280509_(faceX, mouthY, faceX + head.width / 2 + eyeSize, mouthY + Math.max(1, eyeSize / 2), 0xFF000000);

        // Draw selection indicator (white border)
        for (BodyPartArea area : bodyPartAreas) {
            if (selectedPart == area.part) {
                int x = area.x;
                int y = area.y;
                int w = area.width;
                int h = area.height;
                // Selection border
                graphics.m_280509_(x - 2, y - 2, x + w + 2, y - 1, 0xFFFFFFFF);
                graphics.m_280509_(x - 2, y + h + 1, x + w + 2, y + h + 2, 0xFFFFFFFF);
                graphics.m_280509_(x - 2, y - 2, x - 1, y + h + 2, 0xFFFFFFFF);
                graphics.m_280509_(x + w + 1, y - 2, x + w + 2, y + h + 2, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Render health bars for each body part as PERCENTAGE.
     */
    private void renderHealthBars(GuiGraphics graphics, int x, int y) {
        // Each part, in BodyPartEnum order, takes a 22-pixel row: the name at baseY, an 8-tall bar
        // at baseY + 10 and an optional 2-tall healing bar at baseY + 19. Eight rows starting at
        // top + 38 reach top + 214.
        ClientBodyDamageData data = ClientBodyDamageData.getInstance();

        int barWidth = 60;
        int barHeight = 8;
        int spacing = 22;

        for (int i = 0; i < BodyPartEnum.values().length; i++) {
            BodyPartEnum part = BodyPartEnum.values()[i];
            // The ratio is used as 0 to 1: the fill width is barWidth * ratio, truncated, so 0.5
            // fills 30 of 60 pixels and 0.01 fills none.
            float ratio = data.getHealthRatio(part);
            DamageLevel level = data.getDamageLevel(part);
            float healProgress = data.getHealingProgress(part);

            int baseY = y + (i * spacing);

            // Part name
            String partName = this.getShortPartName(part);
            graphics.m_280056_(this.f_96547_, partName, x, baseY, 0xCCCCCC, false);

            // Health bar background
            int barY = baseY + 10;
            graphics.m_280509_(x, barY, x + barWidth, barY + barHeight, 0xFF1A1A1A);

            // Health bar fill
            int filledWidth = (int)(barWidth * ratio);
            if (filledWidth > 0) {
                graphics.m_280509_(x, barY, x + filledWidth, barY + barHeight, level.getColor());
            }

            // Bar border
            drawBorder(graphics, x, barY, barWidth, barHeight, 0xFF333333);

            // Percentage text on the right
            String pct = String.format("%.0f%%", ratio * 100);
            // %.0f rounds, so a ratio of 0.996 shows 100%; red text is used only when the ratio is
            // zero or below.
            int pctColor = ratio <= 0 ? 0xFF5555 : 0xAAAAAA;
            graphics.m_280056_(this.f_96547_, pct, x + barWidth + 3, barY, pctColor, false);

            // Healing progress bar below
            if (healProgress >= 0) {
                // Reached only when healProgress is 0 or more; a negative value draws no healing
                // bar at all, and 0 draws just the dark track.
                int healBarY = barY + barHeight + 1;
                int healBarHeight = 2;
                graphics.m_280509_(x, healBarY, x + barWidth, healBarY + healBarHeight, 0xFF0A0A0A);
                // Truncated like the health bar, so progress 0.25 gives a 15-pixel gold fill.
                int healWidth = (int)(barWidth * healProgress);
                if (healWidth > 0) {
                    graphics.m_280509_(x, healBarY, x + healWidth, healBarY + healBarHeight, 0xFFFFD700);
                }
            }
        }
    }

    /**
     * The switch has no default, so adding a BodyPartEnum constant without a case here stops
     * compilation instead of failing at run time.
     */
    private String getShortPartName(BodyPartEnum part) {
        return switch (part) {
            case HEAD -> "Tete";
            case CHEST -> "Torse";
            case LEFT_ARM -> "Bras G";
            case RIGHT_ARM -> "Bras D";
            case LEFT_LEG -> "Jambe G";
            case RIGHT_LEG -> "Jambe D";
            case LEFT_FOOT -> "Pied G";
            case RIGHT_FOOT -> "Pied D";
        };
    }

    /**
     * Get short part name from string (for healing item target parts)
     */
    private String getShortPartNameFromString(String part) {
        // Config part names are uppercased before matching, so "left_arm" and "LEFT_ARM" both give
        // "Bras G"; any unknown name is shown unchanged.
        return switch (part.toUpperCase()) {
            case "HEAD" -> "Tete";
            case "CHEST" -> "Torse";
            case "LEFT_ARM" -> "Bras G";
            case "RIGHT_ARM" -> "Bras D";
            case "LEFT_LEG" -> "Jambe G";
            case "RIGHT_LEG" -> "Jambe D";
            case "LEFT_FOOT" -> "Pied G";
            case "RIGHT_FOOT" -> "Pied D";
            default -> part;
        };
    }

    /**
     * Render Minecraft inventory grid (27 main slots plus the hotbar).
     */
    private void renderInventory(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Nothing is drawn, not even the label, while f_96541_ or its f_91074_ is null.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

        graphics.m_280056_(this.f_96547_, "Inventaire", x, y - 10, 0xAAAAAA, false);

        Inventory inv = this.f_96541_.f_91074_.m_150109_();
        int cols = 9;

        // Main inventory slots (9-35)
        for (int i = 9; i < 36; i++) {
            // Main slots 9 to 35 form three rows of nine: slot 20 gives idx 11, column 2, row 1,
            // so it is drawn at x + 36, y + 18.
            int idx = i - 9;
            int col = idx % cols;
            int row = idx / cols;
            int slotX = x + col * SLOT_SIZE;
            int slotY = y + row * SLOT_SIZE;

            // The real inventory index is passed so the highlight compares against the same index
            // that the click handler stores and sends.
            renderInventorySlot(graphics, inv.m_8020_(i), i, slotX, slotY, mouseX, mouseY);
        }

        // Hotbar (9 slots)
        int hotbarY = y + (3 * SLOT_SIZE) + 4;
        // The hotbar, slots 0 to 8, sits below the three main rows with a 4-pixel gap, at y + 58.
        for (int i = 0; i < 9; i++) {
            int slotX = x + i * SLOT_SIZE;
            renderInventorySlot(graphics, inv.m_8020_(i), i, slotX, hotbarY, mouseX, mouseY);
        }
    }

    /**
     * Tints the slot by state, draws the item and, when the slot is hovered and not empty, builds
     * a tooltip from the item's healing config.
     */
    private void renderInventorySlot(GuiGraphics graphics, ItemStack stack, int slot, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
        boolean isSelected = selectedInventorySlot == slot;
        boolean isHealingItem = isHealingItem(stack);

        // Slot background
        int bgColor = 0xFF1A1A1A;
        // Selection wins over the healing-item tint; a plain slot keeps the dark default.
        if (isSelected) {
            bgColor = 0xFF2A4A2A;
        } else if (isHealingItem) {
            bgColor = 0xFF1A2A1A;
        }

        graphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, bgColor);

        // Border (highlight if selected)
        int borderColor = isSelected ? 0xFF55FF55 : 0xFF333333;
        drawBorder(graphics, x, y, SLOT_SIZE, SLOT_SIZE, borderColor);

        // Render item
        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, x, y);
            graphics.m_280370_(this.f_96547_, stack, x, y);
        }

        // Hover highlight
        if (isHovered) {
            graphics.m_280509_(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0x40FFFFFF);

            // Tooltip
            if (!stack.m_41619_()) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(stack.m_41786_());

                // The config is looked up again here, so a hovered healing slot does a second
                // lookup per frame on top of the one made through isHealingItem.
                HealingItemJsonConfig config = this.getHealingConfig(stack);
                if (config != null) {
                    // Heal amount
                    tooltip.add(Component.m_237113_(String.format("Soin: %.0f%%", config.healAmount))
                            .m_130938_(style -> style.m_178520_(0x55FF55)));

                    // Heal duration - convert ticks to seconds
                    if (config.isInstantHeal()) {
                        tooltip.add(Component.m_237113_("Duree: Instant")
                                .m_130938_(style -> style.m_178520_(0x55FFFF)));
                    } else {
                        // Durations are stored in ticks and divided by 20 to show seconds, so 60
                        // ticks reads "3.0s".
                        float durationSeconds = config.healDurationTicks / 20.0f;
                        tooltip.add(Component.m_237113_(String.format("Duree: %.1fs", durationSeconds))
                                .m_130938_(style -> style.m_178520_(0x55FFFF)));
                    }

                    // Cooldown - convert ticks to seconds
                    float cooldownSeconds = config.cooldownTicks / 20.0f;
                    // Cooldown is converted the same way, so 100 ticks shows "5.0s".
                    tooltip.add(Component.m_237113_(String.format("Cooldown: %.1fs", cooldownSeconds))
                            .m_130938_(style -> style.m_178520_(0xFFAAAA)));

                    // Heal mode info
                    tooltip.add(Component.m_237113_(""));
                    // After a blank spacer line, the mode text follows the healAllAtOnce field;
                    // only in single-part mode are the healable parts listed, through
                    // getShortPartNameFromString.
                    if (config.healAllAtOnce) {
                        // Soins soignent toutes les parties d'un coup
                        tooltip.add(Component.m_237113_("Mode: Soigne TOUTES les parties")
                                .m_130938_(style -> style.m_178520_(0x55FF55)));
                    } else {
                        // Soins necessitent une selection de partie
                        tooltip.add(Component.m_237113_("Mode: Soigne UNE partie selectionnee")
                                .m_130938_(style -> style.m_178520_(0xFFFF55)));
                        tooltip.add(Component.m_237113_("Parties disponibles:")
                                .m_130938_(style -> style.m_178520_(0xAAAA00)));
                        for (String part : config.getHealableBodyParts()) {
                            tooltip.add(Component.m_237113_("  - " + this.getShortPartNameFromString(part))
                                    .m_130938_(style -> style.m_178520_(0x888888)));
                        }
                    }

                    // If selection active and not heal all at once
                    if (this.selectedPart != null && !config.healAllAtOnce) {
                        tooltip.add(Component.m_237113_(""));
                        // Shows before the click whether canHealPart accepts the selected part's
                        // enum name; the click itself checks through
                        // HealingConfigLoader.findConfigForItemAndPart instead.
                        if (config.canHealPart(this.selectedPart.name())) {
                            tooltip.add(Component.m_237113_("Clic pour soigner: " + this.getShortPartName(this.selectedPart))
                                    .m_130938_(style -> style.m_178520_(0x55FF55)));
                        } else {
                            tooltip.add(Component.m_237113_("Ne peut pas soigner: " + this.getShortPartName(this.selectedPart))
                                    .m_130938_(style -> style.m_178520_(0xFF5555)));
                        }
                    }
                }

                // Only a hovered, non-empty slot gets a tooltip; items without a healing config
                // show just their name.
                graphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
            }
        }
    }

    /**
     * Render active effects panel.
     */
    private void renderEffectsPanel(GuiGraphics graphics, int x, int y) {
        // The heading is drawn even when f_96541_ or its f_91074_ is null; only the list is
        // skipped.
        graphics.m_280056_(this.f_96547_, "Effets", x, y, 0xFFAA00, false);

        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

        Collection<MobEffectInstance> effects = this.f_96541_.f_91074_.m_21220_();
        int effectY = y + 12;
        int count = 0;

        for (MobEffectInstance effect : effects) {
            // At most ten effects are listed, each taking 20 pixels: the name line, with the
            // remaining time 9 pixels lower.
            if (count >= 10) break;

            String effectName = effect.m_19544_().m_19482_().getString();
            // Names over 10 characters keep their first 9 and gain "..", so a 12-character name
            // becomes 11 characters.
            if (effectName.length() > 10) {
                effectName = effectName.substring(0, 9) + "..";
            }

            // The amplifier is shown one-based, so 0 prints as 1; the remaining time is divided by
            // 20 with integer division, so 59 ticks shows 0s.
            int amplifier = effect.m_19564_() + 1;
            int duration = effect.m_19557_() / 20;
            String text = effectName + " " + amplifier;
            String timeText = "(" + duration + "s)";

            // Green when m_19486_ returns true for the effect's type, red otherwise.
            int color = effect.m_19544_().m_19486_() ? 0x55FF55 : 0xFF5555;

            graphics.m_280056_(this.f_96547_, text, x, effectY, color, false);
            graphics.m_280056_(this.f_96547_, timeText, x, effectY + 9, 0x888888, false);
            effectY += 20;
            count++;
        }

        // The placeholder appears only for an empty collection, at the first row position.
        if (effects.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "Aucun", x, effectY, 0x666666, false);
        }
    }

    /**
     * Render the current body part selection label at the top.
     */
    private void renderSelectionLabel(GuiGraphics graphics, int x, int y) {
        if (this.selectedPart != null) {
            String partName = this.getShortPartName(this.selectedPart);
            graphics.m_280056_(this.f_96547_, "Selection: " + partName, x, y, 0xFFFFFF, false);
        } else {
            graphics.m_280056_(this.f_96547_, "Aucune selection", x, y, 0x666666, false);
        }
    }

    /**
     * Render the selected body part's damage state with proper color.
     */
    private void renderBodyPartState(GuiGraphics graphics, int x, int y) {
        // Nothing is drawn until a part is selected; the text uses the same DamageLevel color as
        // the diagram.
        if (this.selectedPart != null) {
            ClientBodyDamageData data = ClientBodyDamageData.getInstance();
            DamageLevel level = data.getDamageLevel(this.selectedPart);
            // Get translated state name
            String levelName = Component.m_237115_(level.getTranslationKey()).getString();
            graphics.m_280056_(this.f_96547_, "Etat: " + levelName, x, y, level.getColor(), false);
        }
    }

    /**
     * Render usage instructions.
     */
    private void renderInstructions(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(this.f_96547_, "1. Selectionnez partie", x, y, 0x555555, false);
        graphics.m_280056_(this.f_96547_, "2. Cliquez item de soin", x, y + 10, 0x555555, false);
    }

    /**
     * Render "Config" button.
     */
    private void renderConfigButton(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Width 60 and height 16 are repeated in the click handler's hit test for this button.
        int btnWidth = 60;
        int btnHeight = 16;

        boolean hovered = mouseX >= x && mouseX < x + btnWidth && mouseY >= y && mouseY < y + btnHeight;

        graphics.m_280509_(x, y, x + btnWidth, y + btnHeight, hovered ? 0xFF3A3A3A : 0xFF2A2A2A);
        drawBorder(graphics, x, y, btnWidth, btnHeight, hovered ? 0xFF555555 : 0xFF333333);

        graphics.m_280137_(this.f_96547_, "Config", x + btnWidth / 2, y + 4, 0xAAAAAA);
    }

    /**
     * Render "Soins" button for healing items configuration.
     */
    private void renderHealingItemsButton(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int btnWidth = 60;
        int btnHeight = 16;

        boolean hovered = mouseX >= x && mouseX < x + btnWidth && mouseY >= y && mouseY < y + btnHeight;

        graphics.m_280509_(x, y, x + btnWidth, y + btnHeight, hovered ? 0xFF3A4A3A : 0xFF2A3A2A);
        drawBorder(graphics, x, y, btnWidth, btnHeight, hovered ? 0xFF55AA55 : 0xFF336633);

        graphics.m_280137_(this.f_96547_, "Soins", x + btnWidth / 2, y + 4, 0x88FF88);
    }

    /**
     * Render Quick Heal section with priority items and configure button.
     */
    private void renderQuickHealSection(GuiGraphics graphics, int x, int y, int buttonY, int mouseX, int mouseY) {
        graphics.m_280056_(this.f_96547_, "Soin Rapide:", x, y, 0x8888FF, false);

        // Render priority items (icons and priority numbers)
        var priorities = QuickHealPriorityConfig.getPriorityItems();
        // Icons are placed 20 pixels apart, starting 12 pixels below the heading, with the
        // one-based priority number centered under each icon.
        int iconY = y + 12;
        for (int i = 0; i < priorities.size(); i++) {
            var pi = priorities.get(i);
            int iconX = x + i * 20;

            // Get ItemStack for rendering
            var loc = new ResourceLocation(pi.itemId);
            // The icon is skipped only when the registry lookup returns null; the number is drawn
            // regardless, so the numbering follows list order.
            var mcItem = ForgeRegistries.ITEMS.getValue(loc);
            if (mcItem != null) {
                graphics.m_280480_(new ItemStack(mcItem), iconX, iconY);
            }

            // Priority number
            graphics.m_280137_(this.f_96547_, String.valueOf(i + 1), iconX + 8, iconY + 17, 0x666666);
        }

        // With no priority items, a placeholder takes the place of the icon row.
        if (priorities.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "(aucun)", x, iconY + 4, 0x444444, false);
        }

        // Priority button (aligned with the bottom buttons)
        int btnWidth = 60;
        int btnHeight = 16;
        // The button uses the buttonY passed in, top + SCREEN_HEIGHT - 25, so it lines up with the
        // other two bottom buttons; its x is the section's x, left + 253, which the click handler
        // also tests.
        boolean hovered = mouseX >= x && mouseX < x + btnWidth && mouseY >= buttonY && mouseY < buttonY + btnHeight;

        graphics.m_280509_(x, buttonY, x + btnWidth, buttonY + btnHeight, hovered ? 0xFF3A3A4A : 0xFF2A2A3A);
        drawBorder(graphics, x, buttonY, btnWidth, btnHeight, hovered ? 0xFF5555AA : 0xFF333366);

        graphics.m_280137_(this.f_96547_, "Priorite", x + btnWidth / 2, buttonY + 4, 0x8888FF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons, and button-0 clicks that hit nothing
        // below, go to the superclass. Hit tests run in a fixed order: the three bottom buttons,
        // then body parts, then main inventory, then hotbar, and the first hit returns true.
        if (button == 0) {
            int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
            int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

            int btnWidth = 60;
            int btnHeight = 16;
            int btnY = top + SCREEN_HEIGHT - 25;

            // Config button (opens the HUD configuration screen)
            int configBtnX = left + 8;
            if (mouseX >= configBtnX && mouseX < configBtnX + btnWidth &&
                mouseY >= btnY && mouseY < btnY + btnHeight) {
                // Each button replaces the current screen with a new one built with this screen;
                // the click still counts as handled when f_96541_ is null and nothing opens.
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new HudConfigScreen(this));
                }
                return true;
            }

            // Soins button (opens healing items configuration screen)
            int healingBtnX = left + 75;
            if (mouseX >= healingBtnX && mouseX < healingBtnX + btnWidth &&
                mouseY >= btnY && mouseY < btnY + btnHeight) {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new HealingItemsScreen(this));
                }
                return true;
            }

            // Priorite button (opens quick heal priority configuration)
            int priorityBtnX = left + 253;
            if (mouseX >= priorityBtnX && mouseX < priorityBtnX + btnWidth &&
                mouseY >= btnY && mouseY < btnY + btnHeight) {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new QuickHealPriorityScreen(this));
                }
                return true;
            }

            // Check body part clicks - SELECTION ONLY
            for (BodyPartArea area : bodyPartAreas) {
                // Selecting a part only updates selectedPart; selectedInventorySlot is left as it
                // is and no packet is sent.
                if (mouseX >= area.x && mouseX < area.x + area.width &&
                    mouseY >= area.y && mouseY < area.y + area.height) {
                    // Just select the part, don't send healing request yet
                    selectedPart = area.part;
                    // Keep the inventory slot selected so user can click another part
                    return true;
                }
            }

            // Check inventory clicks
            int invX = left + 253;
            // These offsets must equal those passed to renderInventory (left + 253, top + 33), and
            // the slot math below mirrors its loops.
            int invY = top + 33;
            int cols = 9;

            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                Inventory inv = this.f_96541_.f_91074_.m_150109_();

                // Main inventory
                for (int i = 9; i < 36; i++) {
                    int idx = i - 9;
                    int col = idx % cols;
                    int row = idx / cols;
                    int slotX = invX + col * SLOT_SIZE;
                    int slotY = invY + row * SLOT_SIZE;

                    if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE &&
                        mouseY >= slotY && mouseY < slotY + SLOT_SIZE) {
                        // The inventory index i, not the on-screen position, is passed on,
                        // matching what renderInventorySlot compares against
                        // selectedInventorySlot.
                        handleInventoryClick(i, inv.m_8020_(i));
                        return true;
                    }
                }

                // Hotbar
                int hotbarY = invY + (3 * SLOT_SIZE) + 4;
                for (int i = 0; i < 9; i++) {
                    int slotX = invX + i * SLOT_SIZE;

                    if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE &&
                        mouseY >= hotbarY && mouseY < hotbarY + SLOT_SIZE) {
                        // Hotbar clicks pass indices 0 to 8 directly.
                        handleInventoryClick(i, inv.m_8020_(i));
                        return true;
                    }
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Handle click on an inventory slot.
     *
     * LOGIC:
     * 1. If healing item has healAllAtOnce=true -> send ALL immediately
     * 2. If a body part is selected -> use the item on that part if it can heal it
     * 3. If no part selected and item is healing -> select the slot (feedback)
     */
    private void handleInventoryClick(int slot, ItemStack stack) {
        // Empty slots are ignored without changing any selection.
        if (stack.m_41619_()) return;

        // Get item ID for config lookup
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        // The item's registry id and its NBT as text, or null when it has none, form the lookup
        // key, the same pair that getHealingConfig builds.
        String nbtString = stack.m_41783_() != null ? stack.m_41783_().toString() : null;

        // Check if this is a healAllAtOnce item
        HealingItemJsonConfig config = HealingConfigLoader.findConfigForItem(itemId, nbtString);
        // Items whose config reports healsAllParts send the part name "ALL" at once, whether or
        // not a part is selected, and clear the slot highlight.
        if (config != null && config.healsAllParts()) {
            // Send heal all request immediately
            NetworkHandler.sendToServer(new HealingRequestPacket("ALL", slot));
            this.selectedInventorySlot = -1;
            return;
        }

        // With no selected part nothing is sent; a healing item's slot is highlighted, while a
        // non-healing item leaves any earlier highlight in place.
        if (this.selectedPart == null) {
            // No part selected - remember the slot if it holds a healing item
            if (isHealingItem(stack)) {
                selectedInventorySlot = slot;
            }
            return;
        }

        // Part IS selected - check if this item can heal this part
        HealingItemJsonConfig partConfig = HealingConfigLoader.findConfigForItemAndPart(itemId, nbtString, this.selectedPart.name());

        // A null partConfig means the item cannot treat this part, and the click is dropped
        // silently with both selections kept. On success the slot highlight is cleared but
        // selectedPart stays, so another item can be used on the same part.
        if (partConfig != null) {
            // Use item on the selected part
            NetworkHandler.sendToServer(new HealingRequestPacket(this.selectedPart.name(), slot));
            this.selectedInventorySlot = -1;
        }
    }

    /**
     * Check if an item is a healing item (any config).
     */
    private boolean isHealingItem(ItemStack stack) {
        // True when any config matches the item id and NBT, whichever parts it heals.
        return getHealingConfig(stack) != null;
    }

    private HealingItemJsonConfig getHealingConfig(ItemStack stack) {
        // Empty stacks never have a config.
        if (stack.m_41619_()) return null;

        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        String nbtString = stack.m_41783_() != null ? stack.m_41783_().toString() : null;

        return HealingConfigLoader.findConfigForItem(itemId, nbtString);
    }

    private int darkenColor(int color, float factor) {
        // Masking after the shift keeps alpha in 0 to 255 even though >> carries the sign bit for
        // alphas of 0x80 and up; alpha is copied unchanged.
        int a = (color >> 24) & 0xFF;
        // Each channel is scaled and truncated, so 0xFFC86432 at 0.6 gives channels 120, 60 and
        // 30, which is 0xFF783C1E.
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int lightenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        // Channels are clamped to 255 after scaling, so 0xFFC86432 at 1.3 gives 255, 130 and 65,
        // which is 0xFFFF8241.
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((color & 0xFF) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Helper class for body part clickable areas.
     */
    private static class BodyPartArea {
        /**
         * A fixed hit rectangle pairing a body part with its absolute screen position, computed
         * once from the centered panel; hit tests treat its right and bottom edges as exclusive.
         */
        final BodyPartEnum part;
        final int x, y, width, height;

        BodyPartArea(BodyPartEnum part, int x, int y, int width, int height) {
            this.part = part;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
