/*
 * Lets the player view and edit an ordered list of up to five quick-heal items kept by
 * QuickHealPriorityConfig, and pick new entries from the healing items that HealingConfigLoader
 * supplies to the client. m_7856_ loads both lists into fields, and the drawing code (m_88315_
 * with its two row helpers) and the click handler m_6375_ each rebuild the same pixel layout from
 * the centred panel origin, so hit areas line up with what is drawn. Every edit goes through a
 * static QuickHealPriorityConfig method, after which the local list is re-read from it rather than
 * changed in place. The candidate list is rebuilt on each draw, click and scroll, and only
 * availableScrollOffset persists between calls.
 */
package com.lanvono.client.gui;

import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;
import com.lanvono.config.QuickHealPriorityConfig;
import com.lanvono.config.QuickHealPriorityConfig.PriorityItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side Screen for managing the Quick Heal item priority list.
 * Top section: priority list (1-5) with move up/down/remove.
 * Bottom section: scrollable list of available items to add to priority.
 */
public class QuickHealPriorityScreen extends Screen {

    /**
     * Panel size in pixels; the panel is centred on the screen, and every row, button and hit area
     * is placed relative to its top-left corner.
     */
    private static final int SCREEN_WIDTH = 280;
    private static final int SCREEN_HEIGHT = 250;
    private static final int PRIORITY_ROW_HEIGHT = 20;
    private static final int AVAILABLE_ROW_HEIGHT = 20;
    /**
     * Caps both the number of slots drawn and how many entries can be added; once the list holds
     * this many, the "+" buttons are neither drawn nor clickable.
     */
    private static final int MAX_PRIORITY = 5;
    /**
     * Number of candidate rows shown at once; scrolling moves this window one row at a time.
     */
    private static final int MAX_VISIBLE_AVAILABLE = 3;

    private final Screen parentScreen;
    /**
     * Null until m_7856_ runs, and both the drawing and click code dereference it, so m_7856_ must
     * run first; it is replaced wholesale after each edit.
     */
    private List<PriorityItem> priorityItems;
    private List<HealingItemJsonConfig> availableItems;
    /**
     * Index of the first visible row in the filtered candidate list; the scroll handler only moves
     * it within 0 to size minus MAX_VISIBLE_AVAILABLE.
     */
    private int availableScrollOffset = 0;

    public QuickHealPriorityScreen(Screen parent) {
        super(Component.m_237113_("Soin Rapide - Priorite"));
        this.parentScreen = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Both lists are reloaded every time m_7856_ runs, so changes made elsewhere show up when
        // it runs again.
        this.priorityItems = QuickHealPriorityConfig.getPriorityItems();
        this.availableItems = HealingConfigLoader.getClientHealingItems();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Centring uses f_96543_ and f_96544_ as the total area, e.g. f_96543_ = 480 gives left =
        // (480 - 280) / 2 = 100.
        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        // Background
        graphics.m_280509_(left - 2, top - 2, left + SCREEN_WIDTH + 2, top + SCREEN_HEIGHT + 2, 0xFF0A0A0A);
        graphics.m_280509_(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xF0151515);
        drawBorder(graphics, left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF2A2A2A);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 6, 0xFFFFFF);

        // Separator
        graphics.m_280509_(left + 10, top + 18, left + SCREEN_WIDTH - 10, top + 19, 0xFF333333);

        // ========== PRIORITY LIST (top section) ==========
        graphics.m_280056_(this.f_96547_, "Liste de priorite (" + priorityItems.size() + "/" + MAX_PRIORITY + ")",
                left + 10, top + 23, 0xFFAA00, false);

        // Layout trace: five 20-pixel slots span top+35 to top+135, the separator sits at top+139,
        // the candidate header at top+144 and the first candidate row at top+156; m_6375_ repeats
        // these numbers exactly.
        int priorityStartY = top + 35;
        for (int i = 0; i < MAX_PRIORITY; i++) {
            int rowY = priorityStartY + i * PRIORITY_ROW_HEIGHT;
            renderPriorityRow(graphics, i, left + 10, rowY, mouseX, mouseY);
        }

        // ========== AVAILABLE ITEMS LIST (bottom section) ==========
        int separatorY = priorityStartY + MAX_PRIORITY * PRIORITY_ROW_HEIGHT + 4;
        graphics.m_280509_(left + 10, separatorY, left + SCREEN_WIDTH - 10, separatorY + 1, 0xFF333333);

        int availStartY = separatorY + 5;
        graphics.m_280056_(this.f_96547_, "Items disponibles (" + getFilteredAvailableItems().size() + ")",
                left + 10, availStartY, 0xFFAA00, false);

        int listStartY = availStartY + 12;

        // Scroll indicator UP
        if (availableScrollOffset > 0) {
            graphics.m_280137_(this.f_96547_, "\u25B2", left + SCREEN_WIDTH / 2,
                    listStartY - 2, 0x666666);
        }

        List<HealingItemJsonConfig> filtered = getFilteredAvailableItems();
        // maxVisible is an exclusive end index: with offset 2 and four candidates, min(4, 2 + 3) =
        // 4, so only indices 2 and 3 are drawn.
        int maxVisible = Math.min(filtered.size(), availableScrollOffset + MAX_VISIBLE_AVAILABLE);

        for (int i = availableScrollOffset; i < maxVisible; i++) {
            // Rows are positioned relative to the scroll offset, so the first visible candidate
            // always lands at listStartY.
            int rowY = listStartY + (i - availableScrollOffset) * AVAILABLE_ROW_HEIGHT;
            HealingItemJsonConfig config = filtered.get(i);
            renderAvailableRow(graphics, config, left + 10, rowY, mouseX, mouseY);
        }

        // Scroll indicator DOWN
        if (availableScrollOffset + MAX_VISIBLE_AVAILABLE < filtered.size()) {
            // With three rows the down arrow sits at top+216, just below the last visible row.
            int indicatorY = listStartY + MAX_VISIBLE_AVAILABLE * AVAILABLE_ROW_HEIGHT;
            graphics.m_280137_(this.f_96547_, "\u25BC", left + SCREEN_WIDTH / 2, indicatorY, 0x666666);
        }

        // Close button
        int btnWidth = 80;
        int btnHeight = 16;
        int btnX = (this.f_96543_ - btnWidth) / 2;
        // The close button spans top+228 to top+244, leaving 6 pixels above the panel's bottom
        // edge; m_6375_ uses the same rectangle.
        int btnY = top + SCREEN_HEIGHT - 22;
        boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnWidth
                && mouseY >= btnY && mouseY < btnY + btnHeight;

        graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight,
                btnHovered ? 0xFF3A3A3A : 0xFF2A2A2A);
        drawBorder(graphics, btnX, btnY, btnWidth, btnHeight, 0xFF555555);
        graphics.m_280137_(this.f_96547_, "Fermer", btnX + btnWidth / 2, btnY + 4, 0xFFFFFF);

        // Called after the custom panel is drawn, so whatever the base class draws appears on top
        // of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPriorityRow(GuiGraphics graphics, int index, int x, int y,
                                   int mouseX, int mouseY) {
        int rowWidth = SCREEN_WIDTH - 20;
        // Slots past the end of the list are still drawn, as numbered "(vide)" rows in grey.
        boolean hasItem = index < priorityItems.size();

        // Row background
        int bgColor = index % 2 == 0 ? 0x15FFFFFF : 0x08FFFFFF;
        // Even rows get a higher alpha than odd ones, giving alternating stripes.
        graphics.m_280509_(x, y, x + rowWidth, y + PRIORITY_ROW_HEIGHT, bgColor);

        // Priority number
        int numColor = hasItem ? 0xFFAA00 : 0x444444;
        graphics.m_280056_(this.f_96547_, (index + 1) + ".", x + 2, y + 6, numColor, false);

        if (hasItem) {
            PriorityItem item = priorityItems.get(index);

            // Item icon
            ResourceLocation loc = new ResourceLocation(item.itemId);
            Item mcItem = ForgeRegistries.ITEMS.getValue(loc);
            // When the registry lookup yields null, the raw id is drawn in red in place of icon
            // and name.
            if (mcItem != null) {
                ItemStack stack = new ItemStack(mcItem);
                graphics.m_280480_(stack, x + 14, y + 2);

                // Item name
                String name = stack.m_41786_().getString();
                // Names over 18 characters are cut to 17 plus "..", e.g. a 20-character name
                // becomes 19 characters.
                if (name.length() > 18) name = name.substring(0, 17) + "..";
                graphics.m_280056_(this.f_96547_, name, x + 34, y + 6, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(this.f_96547_, item.itemId, x + 14, y + 6, 0xFF5555, false);
            }

            // NBT indicator
            if (item.hasNbtMatch()) {
                graphics.m_280056_(this.f_96547_, "\u00A77[NBT]", x + 160, y + 6, 0x888888, false);
            }

            // Move up button
            int btnSize = 14;
            int btnY = y + 3;
            // With rowWidth 260 the up, down and remove buttons start at x+212, x+228 and x+244,
            // each 14 wide with 2-pixel gaps, so remove ends at x+258 inside the row.
            int upX = x + rowWidth - 48;
            boolean upHover = mouseX >= upX && mouseX < upX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize;
            // The up button is omitted on the first row; m_6375_ checks the same condition, so a
            // hidden button cannot be clicked.
            if (index > 0) {
                graphics.m_280509_(upX, btnY, upX + btnSize, btnY + btnSize, upHover ? 0xFF4A4A5A : 0xFF2A2A3A);
                drawBorder(graphics, upX, btnY, btnSize, btnSize, upHover ? 0xFF6666AA : 0xFF333366);
                graphics.m_280137_(this.f_96547_, "\u25B2", upX + btnSize / 2, btnY + 3, 0x8888FF);
            }

            // Move down button
            int downX = x + rowWidth - 32;
            boolean downHover = mouseX >= downX && mouseX < downX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize;
            // The down button is omitted on the last filled row, which is size minus one, not slot
            // five.
            if (index < priorityItems.size() - 1) {
                graphics.m_280509_(downX, btnY, downX + btnSize, btnY + btnSize, downHover ? 0xFF4A4A5A : 0xFF2A2A3A);
                drawBorder(graphics, downX, btnY, btnSize, btnSize, downHover ? 0xFF6666AA : 0xFF333366);
                graphics.m_280137_(this.f_96547_, "\u25BC", downX + btnSize / 2, btnY + 3, 0x8888FF);
            }

            // Remove button
            int removeX = x + rowWidth - 16;
            boolean removeHover = mouseX >= removeX && mouseX < removeX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize;
            graphics.m_280509_(removeX, btnY, removeX + btnSize, btnY + btnSize,
                    removeHover ? 0xFF5A3A3A : 0xFF3A2A2A);
            drawBorder(graphics, removeX, btnY, btnSize, btnSize, removeHover ? 0xFFAA5555 : 0xFF663333);
            graphics.m_280137_(this.f_96547_, "X", removeX + btnSize / 2, btnY + 3, 0xFF5555);
        } else {
            // Empty slot
            graphics.m_280056_(this.f_96547_, "(vide)", x + 14, y + 6, 0x444444, false);
        }
    }

    private void renderAvailableRow(GuiGraphics graphics, HealingItemJsonConfig config,
                                    int x, int y, int mouseX, int mouseY) {
        int rowWidth = SCREEN_WIDTH - 20;
        // The whole row reacts to hover only for the highlight; clicks act on the "+" button
        // alone.
        boolean rowHovered = mouseX >= x && mouseX < x + rowWidth && mouseY >= y && mouseY < y + AVAILABLE_ROW_HEIGHT;

        // Hover highlight
        if (rowHovered) {
            graphics.m_280509_(x, y, x + rowWidth, y + AVAILABLE_ROW_HEIGHT, 0x20FFFFFF);
        }

        // Item icon
        ResourceLocation loc = new ResourceLocation(config.itemId);
        Item mcItem = ForgeRegistries.ITEMS.getValue(loc);
        if (mcItem != null) {
            ItemStack stack = new ItemStack(mcItem);
            graphics.m_280480_(stack, x + 2, y + 2);

            String name = stack.m_41786_().getString();
            // The 16-character cap is tighter than in priority rows because the heal text starts
            // at x+140.
            if (name.length() > 16) name = name.substring(0, 15) + "..";
            graphics.m_280056_(this.f_96547_, name, x + 22, y + 6, 0xBBBBBB, false);
        } else {
            graphics.m_280056_(this.f_96547_, config.itemId, x + 2, y + 6, 0xFF5555, false);
        }

        // Heal amount
        String healText = String.format("%.0f%%", config.healAmount);
        // healAmount is printed with no decimals followed by a percent sign, e.g. 37.6 becomes
        // "38%".
        graphics.m_280056_(this.f_96547_, healText, x + 140, y + 6, 0x55FF55, false);

        // All at once indicator
        String mode = config.healAllAtOnce ? "Toutes" : "1 partie";
        // Green marks healAllAtOnce entries and yellow the others.
        int modeColor = config.healAllAtOnce ? 0x55FF55 : 0xFFFF55;
        graphics.m_280056_(this.f_96547_, mode, x + 175, y + 6, modeColor, false);

        // "+" button (add to priority) if not at max
        if (priorityItems.size() < MAX_PRIORITY) {
            // This branch runs only while the priority list has room, matching the guard in
            // m_6375_.
            int btnWidth = 16;
            int btnHeight = 14;
            int btnX = x + rowWidth - 20;
            int btnY = y + 3;
            boolean addHover = mouseX >= btnX && mouseX < btnX + btnWidth
                    && mouseY >= btnY && mouseY < btnY + btnHeight;

            graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight,
                    addHover ? 0xFF3A5A3A : 0xFF2A3A2A);
            drawBorder(graphics, btnX, btnY, btnWidth, btnHeight, addHover ? 0xFF55AA55 : 0xFF336633);
            graphics.m_280137_(this.f_96547_, "+", btnX + btnWidth / 2, btnY + 3, 0x55FF55);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; any other button goes straight to the base class.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;
        int rowWidth = SCREEN_WIDTH - 20;

        // Close button
        int closeBtnWidth = 80;
        int closeBtnHeight = 16;
        int closeBtnX = (this.f_96543_ - closeBtnWidth) / 2;
        int closeBtnY = top + SCREEN_HEIGHT - 22;
        // The close button is tested first, so a click there never reaches the row checks.
        if (mouseX >= closeBtnX && mouseX < closeBtnX + closeBtnWidth
                && mouseY >= closeBtnY && mouseY < closeBtnY + closeBtnHeight) {
            this.m_7379_();
            return true;
        }

        int priorityStartY = top + 35;

        // Check priority list buttons
        for (int i = 0; i < priorityItems.size(); i++) {
            // The loop covers only filled rows, so clicks on empty slots fall through.
            int rowY = priorityStartY + i * PRIORITY_ROW_HEIGHT;
            int btnSize = 14;
            int btnY = rowY + 3;

            // Move up
            int upX = left + 10 + rowWidth - 48;
            // The i > 0 test mirrors the drawing rule, so the first row's hidden up button does
            // nothing.
            if (i > 0 && mouseX >= upX && mouseX < upX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize) {
                QuickHealPriorityConfig.moveUp(i);
                // The list is re-read after the change and the handler returns at once, since
                // indices have shifted and further checks would use stale positions.
                priorityItems = QuickHealPriorityConfig.getPriorityItems();
                return true;
            }

            // Move down
            int downX = left + 10 + rowWidth - 32;
            if (i < priorityItems.size() - 1 && mouseX >= downX && mouseX < downX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize) {
                QuickHealPriorityConfig.moveDown(i);
                priorityItems = QuickHealPriorityConfig.getPriorityItems();
                return true;
            }

            // Remove
            int removeX = left + 10 + rowWidth - 16;
            if (mouseX >= removeX && mouseX < removeX + btnSize && mouseY >= btnY && mouseY < btnY + btnSize) {
                QuickHealPriorityConfig.removeItem(i);
                // After a removal the entry's id reappears among the candidates, because the
                // filter compares against this refreshed list.
                priorityItems = QuickHealPriorityConfig.getPriorityItems();
                return true;
            }
        }

        // Check available items "+" buttons
        List<HealingItemJsonConfig> filtered = getFilteredAvailableItems();
        // These offsets recompute the drawing layout: separator at top+139, list at top+156.
        int separatorY = priorityStartY + MAX_PRIORITY * PRIORITY_ROW_HEIGHT + 4;
        int availStartY = separatorY + 5;
        int listStartY = availStartY + 12;

        // The same room check as in renderAvailableRow, so invisible "+" buttons cannot add an
        // entry.
        if (priorityItems.size() < MAX_PRIORITY) {
            int maxVisible = Math.min(filtered.size(), availableScrollOffset + MAX_VISIBLE_AVAILABLE);
            for (int i = availableScrollOffset; i < maxVisible; i++) {
                int rowY = listStartY + (i - availableScrollOffset) * AVAILABLE_ROW_HEIGHT;

                // "+" button
                int addBtnWidth = 16;
                int addBtnHeight = 14;
                int addBtnX = left + 10 + rowWidth - 20;
                int addBtnY = rowY + 3;
                if (mouseX >= addBtnX && mouseX < addBtnX + addBtnWidth && mouseY >= addBtnY && mouseY < addBtnY + addBtnHeight) {
                    // Index i refers to the same filtered list that was drawn, since both come
                    // from getFilteredAvailableItems with unchanged state.
                    HealingItemJsonConfig config = filtered.get(i);
                    // The NBT filter is copied only when hasNbtMatch is true, otherwise "", which
                    // matchesNbt treats like null, so the new entry drops out of the candidate
                    // list.
                    PriorityItem newItem = new PriorityItem(config.itemId,
                            config.hasNbtMatch() ? config.nbtMatch : "");
                    QuickHealPriorityConfig.addItem(newItem);
                    priorityItems = QuickHealPriorityConfig.getPriorityItems();
                    return true;
                }
            }
        }

        // Clicks that hit no control are passed to the base class.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<HealingItemJsonConfig> filtered = getFilteredAvailableItems();
        // Positive delta moves the window up, negative moves it down; with five candidates the
        // offset stays between 0 and 2.
        if (delta > 0 && availableScrollOffset > 0) {
            availableScrollOffset--;
            return true;
        }
        if (delta < 0 && availableScrollOffset + MAX_VISIBLE_AVAILABLE < filtered.size()) {
            availableScrollOffset++;
            return true;
        }
        // Scrolling past either end is handed to the base class and the offset is unchanged.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Get available items that are NOT already in the priority list.
     */
    private List<HealingItemJsonConfig> getFilteredAvailableItems() {
        // A candidate is dropped only when some priority entry has the same itemId and an equal
        // NBT filter, so the same item with a different filter stays listed.
        List<HealingItemJsonConfig> filtered = new ArrayList<>();
        for (HealingItemJsonConfig config : availableItems) {
            boolean alreadyInPriority = false;
            for (PriorityItem p : priorityItems) {
                if (p.itemId.equals(config.itemId) && matchesNbt(p, config)) {
                    alreadyInPriority = true;
                    break;
                }
            }
            if (!alreadyInPriority) {
                filtered.add(config);
            }
        }
        return filtered;
    }

    private boolean matchesNbt(PriorityItem priority, HealingItemJsonConfig config) {
        // Null and empty filters are both treated as "", so they compare equal.
        String pNbt = priority.nbtMatch != null ? priority.nbtMatch : "";
        String cNbt = config.nbtMatch != null ? config.nbtMatch : "";
        return pNbt.equals(cNbt);
    }

    /**
     * Draws four 1-pixel strips along the inner edges of the w by h rectangle; the area inside is
     * left untouched.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void m_7379_() {
        // parentScreen is handed to f_96541_ only when f_96541_ is set; both the close button and
        // any other call to m_7379_ end here.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parentScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        // Always reports false.
        return false;
    }
}
