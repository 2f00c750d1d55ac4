// Stand-in for Minecraft: the player's inventory screen, a 176 x 166 panel, with a recipe book
// button that opens a 147 px wide recipe book on its left and moves the panel right.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private final RecipeBookComponent recipeBook = new RecipeBookComponent();

    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
    }

    /** getRecipeBookComponent() */
    public RecipeBookComponent m_5564_() {
        return recipeBook;
    }

    /** The panel's left edge: centred, or right of the open recipe book. */
    private int left() {
        return recipeBook.m_100385_() ? 177 + (f_96543_ - 176 - 200) / 2 : (f_96543_ - 176) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = left();
        int top = (f_96544_ - 166) / 2;
        if (recipeBook.m_100385_()) {
            int bookLeft = (f_96543_ - 147) / 2 - 86;
            graphics.m_280509_(bookLeft, top, bookLeft + 147, top + 166, 0xFFC6C6C6);
            graphics.m_280056_(f_96547_, "Recipe Book", bookLeft + 8, top + 6, 0x404040, false);
        }
        graphics.m_280509_(left, top, left + 176, top + 166, 0xFFC6C6C6);
        graphics.m_280056_(f_96547_, f_96539_.getString(), left + 8, top + 6, 0x404040, false);
    }

    /** mouseClicked: the 20 x 18 recipe book button at (left + 104, height / 2 - 22) shows or hides the book. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = left() + 104;
        int y = f_96544_ / 2 - 22;
        if (button != 0 || mouseX < x || mouseX >= x + 20 || mouseY < y || mouseY >= y + 18) return false;
        recipeBook.toggleVisibility();
        return true;
    }
}
