/*
 * Builds a paged list of healing item configurations, one row per HealingItemJsonConfig returned
 * by HealingConfigLoader.getClientHealingItems(), each wrapped in a HealingItemEntry when the
 * screen is constructed. Each m_88315_ call recomputes the panel origin from f_96543_ and f_96544_
 * and draws up to ITEMS_PER_PAGE rows starting at scrollOffset. It records the row under the
 * pointer in hoveredItemIndex and finishes with a detailed tooltip for that row. m_6050_ moves
 * scrollOffset one row at a time within the list bounds. m_6375_ repeats the close-button geometry
 * from m_88315_, so a button 0 click inside it calls m_7379_, which passes parentScreen to
 * f_96541_.m_91152_.
 */
package com.lanvono.client.gui;

import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.HealingItemJsonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Écran liste des items de soin avec tooltips détaillés.
 */
public class HealingItemsScreen extends Screen {

    private static final int SCREEN_WIDTH = 280;
    private static final int SCREEN_HEIGHT = 200;
    private static final int ITEM_ROW_HEIGHT = 22;
    /**
     * With ITEM_ROW_HEIGHT 22, a full page is 6 * 22 = 132 pixels tall starting at top + 45, so
     * the scroll-down indicator and the count line sit at top + 45 + 132 + 4 = top + 181.
     */
    private static final int ITEMS_PER_PAGE = 6;

    private final Screen parentScreen;
    /**
     * Filled once by loadHealingItems from the constructor and never rebuilt, so which rows exist
     * is fixed for the life of this screen.
     */
    private List<HealingItemEntry> itemEntries;
    /**
     * Index of the first visible entry; m_6050_ keeps it between 0 and size - ITEMS_PER_PAGE, and
     * it stays 0 when the list holds a page or less.
     */
    private int scrollOffset = 0;

    // Item actuellement survolé (pour tooltip)
    private int hoveredItemIndex = -1;

    /**
     * Entries are loaded eagerly here; an empty loader result gives an empty list, and only the
     * headers, the count line and the close button are drawn.
     */
    public HealingItemsScreen(Screen parent) {
        super(Component.m_237113_("Items de Soin"));
        this.parentScreen = parent;
        loadHealingItems();
    }

    /**
     * Charge les items de soin, une entrée par configuration.
     */
    private void loadHealingItems() {
        itemEntries = new ArrayList<>();

        // Convertir les configs directement en entrées
        for (HealingItemJsonConfig config : HealingConfigLoader.getClientHealingItems()) {
            // No deduplication happens, so two configs with the same itemId (for example differing
            // only in nbtMatch) produce two separate rows and both are counted.
            itemEntries.add(new HealingItemEntry(config));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Fond
        this.m_280273_(graphics);

        // left is half the leftover space, e.g. f_96543_ 480 gives (480 - 280) / 2 = 100; integer
        // division drops the odd pixel when the leftover is odd.
        int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        // Panneau principal
        graphics.m_280509_(left - 2, top - 2, left + SCREEN_WIDTH + 2, top + SCREEN_HEIGHT + 2, 0xFF0A0A0A);
        // The earlier fill is 2 pixels larger on every side, so it shows as a dark frame around
        // this semi-transparent panel.
        graphics.m_280509_(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xF0151515);
        drawBorder(graphics, left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF2A2A2A);

        // Titre
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 8, 0xFFFFFF);

        // Ligne sous le titre
        graphics.m_280509_(left + 10, top + 22, left + SCREEN_WIDTH - 10, top + 23, 0xFF333333);

        // En-têtes de colonnes
        int headerY = top + 28;
        graphics.m_280056_(this.f_96547_, "Item", left + 10, headerY, 0xFFAA00, false);
        graphics.m_280056_(this.f_96547_, "Cibles", left + 110, headerY, 0xFFAA00, false);
        graphics.m_280056_(this.f_96547_, "Soin", left + 180, headerY, 0xFFAA00, false);
        graphics.m_280056_(this.f_96547_, "CD", left + 230, headerY, 0xFFAA00, false);

        // Séparateur
        graphics.m_280509_(left + 10, headerY + 10, left + SCREEN_WIDTH - 10, headerY + 11, 0xFF333333);

        // Liste des items
        int startY = top + 45;
        // Reset every frame, so the tooltip only appears while the pointer is over a row drawn in
        // this frame.
        hoveredItemIndex = -1;

        // The end index is capped by the list size, e.g. 8 entries at scrollOffset 2 draws indices
        // 2 through 7; a list shorter than a page just ends the loop early.
        int maxItems = Math.min(itemEntries.size(), scrollOffset + ITEMS_PER_PAGE);
        for (int i = scrollOffset; i < maxItems; i++) {
            // Rows are placed by their position within the page, not by list index, so the first
            // visible entry always sits at startY.
            int rowY = startY + (i - scrollOffset) * ITEM_ROW_HEIGHT;
            HealingItemEntry entry = itemEntries.get(i);

            // Fond de ligne au survol
            boolean isHovered = mouseY >= rowY && mouseY < rowY + ITEM_ROW_HEIGHT &&
                               mouseX >= left + 5 && mouseX < left + SCREEN_WIDTH - 5;
            // The hover test spans the row width inside a 5-pixel margin; rows do not overlap, so
            // at most one index is recorded per frame.
            if (isHovered) {
                hoveredItemIndex = i;
                graphics.m_280509_(left + 5, rowY, left + SCREEN_WIDTH - 5, rowY + ITEM_ROW_HEIGHT, 0x30FFFFFF);
            }

            // Fond alterné
            if ((i - scrollOffset) % 2 == 1) {
                // Odd rows within the page get an extra faint fill drawn after the hover fill, so
                // a hovered odd row receives both fills.
                graphics.m_280509_(left + 5, rowY, left + SCREEN_WIDTH - 5, rowY + ITEM_ROW_HEIGHT, 0x10FFFFFF);
            }

            // Drawn after both background fills so the icon and text are not covered by them.
            renderItemRow(graphics, entry, left, rowY);
        }

        // Indicateurs de scroll
        int bottomY = startY + (ITEMS_PER_PAGE * ITEM_ROW_HEIGHT) + 4;
        // Placed 10 pixels above the first row, inside the header band, whenever at least one
        // entry has been scrolled past.
        if (scrollOffset > 0) {
            graphics.m_280137_(this.f_96547_, "^ Scroll Up ^", this.f_96543_ / 2, startY - 10, 0x666666);
        }
        // Shown while entries remain below the page; it shares bottomY with the count text, which
        // starts at left + 10 while this is drawn at f_96543_ / 2.
        if (scrollOffset + ITEMS_PER_PAGE < itemEntries.size()) {
            graphics.m_280137_(this.f_96547_, "v Scroll Down v", this.f_96543_ / 2, bottomY, 0x666666);
        }

        // Compteur d'items
        String countText = String.format("%d items uniques", itemEntries.size());
        graphics.m_280056_(this.f_96547_, countText, left + 10, bottomY, 0x888888, false);

        // Bouton fermer
        int btnWidth = 80;
        int btnHeight = 18;
        int btnX = (this.f_96543_ - btnWidth) / 2;
        // btnY is top + 195, so the 18-pixel button reaches 13 pixels past the panel bottom at top
        // + 200; m_6375_ repeats these numbers and must change with them.
        int btnY = top + SCREEN_HEIGHT - 5;

        boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnWidth &&
                            mouseY >= btnY && mouseY < btnY + btnHeight;
        graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight, btnHovered ? 0xFF3A3A3A : 0xFF2A2A2A);
        drawBorder(graphics, btnX, btnY, btnWidth, btnHeight, 0xFF555555);
        graphics.m_280137_(this.f_96547_, "Fermer", btnX + btnWidth / 2, btnY + 5, 0xFFFFFF);

        // Tooltip au survol
        if (hoveredItemIndex >= 0 && hoveredItemIndex < itemEntries.size()) {
            // Drawn after the button and rows so nothing painted earlier in this frame covers it.
            renderItemTooltip(graphics, itemEntries.get(hoveredItemIndex), mouseX, mouseY);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one row's four columns at the same x offsets as the headers (10, 110, 180, 230),
     * looking the item up by entry.itemId in ForgeRegistries.ITEMS on every frame.
     */
    private void renderItemRow(GuiGraphics graphics, HealingItemEntry entry, int left, int y) {
        // Récupérer l'item
        ResourceLocation itemLoc = new ResourceLocation(entry.itemId);
        Item item = ForgeRegistries.ITEMS.getValue(itemLoc);

        // When getValue returns null, no icon is drawn and the raw id is printed in red starting
        // where the icon would be.
        if (item != null) {
            // Icône de l'item
            ItemStack stack = new ItemStack(item);
            graphics.m_280480_(stack, left + 10, y + 2);

            // Nom de l'item (abrégé si trop long)
            String itemName = stack.m_41786_().getString();
            // Names over 12 characters keep the first 11 plus "..", e.g. "Golden Apple Pie" (16)
            // becomes "Golden Appl..", 13 characters.
            if (itemName.length() > 12) {
                itemName = itemName.substring(0, 11) + "..";
            }
            graphics.m_280056_(this.f_96547_, itemName, left + 30, y + 6, 0xFFFFFF, false);
        } else {
            // Item inconnu : afficher l'ID
            graphics.m_280056_(this.f_96547_, entry.itemId, left + 10, y + 6, 0xFF5555, false);
        }

        // Type de cible
        String targetSummary = entry.getTargetSummary();
        // Green marks an entry that heals every part at once, yellow one that heals a single part.
        int targetColor = entry.hasAllTarget() ? 0x55FF55 : 0xFFFF55;
        graphics.m_280056_(this.f_96547_, targetSummary, left + 110, y + 6, targetColor, false);

        // Pourcentage de soin
        String healText = entry.getHealSummary();
        graphics.m_280056_(this.f_96547_, healText, left + 180, y + 6, 0x55FF55, false);

        // Cooldown
        String cdText = entry.getCooldownSummary();
        graphics.m_280056_(this.f_96547_, cdText, left + 230, y + 6, 0xFFAAAA, false);
    }

    /**
     * Affiche un tooltip détaillé pour un item.
     */
    private void renderItemTooltip(GuiGraphics graphics, HealingItemEntry entry, int mouseX, int mouseY) {
        // Lines go in this order: item name, blank spacer, heal, duration, cooldown, spacer, then
        // the healing mode and, for single-part items, one line per healable body part.
        List<Component> lines = new ArrayList<>();

        // Utiliser la config stockée directement
        HealingItemJsonConfig config = entry.config;

        // Nom de l'item
        ResourceLocation itemLoc = new ResourceLocation(config.itemId);
        Item item = ForgeRegistries.ITEMS.getValue(itemLoc);
        if (item != null) {
            lines.add(new ItemStack(item).m_41786_());
        } else {
            lines.add(Component.m_237113_(config.itemId).m_130938_(s -> s.m_178520_(0xFF5555)));
        }

        lines.add(Component.m_237113_(""));

        // Propriétés
        String healInfo = String.format("Soin: %.0f%%", config.healAmount);
        lines.add(Component.m_237113_(healInfo).m_130938_(s -> s.m_178520_(0x55FF55)));

        if (config.isInstantHeal()) {
            lines.add(Component.m_237113_("Duree: Instant").m_130938_(s -> s.m_178520_(0x55FFFF)));
        } else {
            // Ticks become seconds at 20 per second, e.g. healDurationTicks 50 shows "Duree:
            // 2.5s".
            String durationInfo = String.format("Duree: %.1fs", config.healDurationTicks / 20.0f);
            lines.add(Component.m_237113_(durationInfo).m_130938_(s -> s.m_178520_(0x55FFFF)));
        }

        float cd = config.cooldownTicks / 20.0f;
        lines.add(Component.m_237113_(String.format("Cooldown: %.1fs", cd))
                .m_130938_(s -> s.m_178520_(0xFFAAAA)));

        lines.add(Component.m_237113_(""));

        // Parties soignables
        if (config.healAllAtOnce) {
            lines.add(Component.m_237113_("Mode: Soigne TOUTES les parties")
                    .m_130938_(s -> s.m_178520_(0x55FF55)));
        } else {
            lines.add(Component.m_237113_("Mode: Soigne UNE partie")
                    .m_130938_(s -> s.m_178520_(0xFFFF55)));
            lines.add(Component.m_237113_("Parties disponibles:")
                    .m_130938_(s -> s.m_178520_(0xAAAA00)));
            // Each part goes through shortenBodyPart, so names outside its eight cases appear
            // unchanged.
            for (String part : config.getHealableBodyParts()) {
                String partName = shortenBodyPart(part);
                lines.add(Component.m_237113_("  - " + partName).m_130938_(s -> s.m_178520_(0x888888)));
            }
        }

        graphics.m_280677_(this.f_96547_, lines, Optional.empty(), mouseX, mouseY);
    }

    /**
     * The match is exact and case-sensitive, so only the eight upper-case keys are shortened;
     * "head", for example, falls to default and is returned as given.
     */
    private String shortenBodyPart(String part) {
        return switch (part) {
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
     * Makes four m_280509_ calls with one-pixel-thick rectangles along the inside edges of the w
     * by h box: top, bottom, left, then right.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is checked against the close button; every other button, and clicks
        // outside it, go to the superclass.
        if (button == 0) {
            int left = (this.f_96543_ - SCREEN_WIDTH) / 2;
            int top = (this.f_96544_ - SCREEN_HEIGHT) / 2;

            int btnWidth = 80;
            int btnHeight = 18;
            int btnX = (this.f_96543_ - btnWidth) / 2;
            int btnY = top + SCREEN_HEIGHT - 5;

            if (mouseX >= btnX && mouseX < btnX + btnWidth && mouseY >= btnY && mouseY < btnY + btnHeight) {
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each event moves exactly one row whatever the size of delta: positive moves toward the
        // start, negative toward the end, and at either bound the event falls through to the
        // superclass.
        if (delta > 0 && scrollOffset > 0) {
            scrollOffset--;
            return true;
        } else if (delta < 0 && scrollOffset + ITEMS_PER_PAGE < itemEntries.size()) {
            scrollOffset++;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // parentScreen is passed as stored, and nothing happens when f_96541_ is null.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parentScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Entrée de la liste : une configuration d'item de soin.
     */
    private static class HealingItemEntry {
        final String itemId;
        final String nbtMatch;
        final HealingItemJsonConfig config;

        HealingItemEntry(HealingItemJsonConfig config) {
            this.itemId = config.itemId;
            this.nbtMatch = config.nbtMatch;
            this.config = config;
        }

        boolean hasAllTarget() {
            return config.healAllAtOnce;
        }

        // "Toutes" ou "1/N" selon le nombre de parties soignables
        String getTargetSummary() {
            if (config.healAllAtOnce) {
                return "Toutes";
            }
            // count is the size of getHealableBodyParts(), e.g. six parts gives "1/6" and an empty
            // list gives "1/0".
            int count = config.getHealableBodyParts().size();
            return "1/" + count;
        }

        String getHealSummary() {
            // Rounds to a whole number, e.g. healAmount 37.5 prints "38%", since Java's formatter
            // rounds half up.
            return String.format("%.0f%%", config.healAmount);
        }

        String getCooldownSummary() {
            // Same 20-ticks-per-second conversion as the tooltip, e.g. cooldownTicks 100 gives
            // "5.0s".
            float cd = config.cooldownTicks / 20.0f;
            return String.format("%.1fs", cd);
        }
    }
}
