// Stand-in for Minecraft: the recipe book panel beside the inventory, shown or hidden.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    /** isVisible() */
    public boolean m_100385_() {
        return visible;
    }

    /** Shows the panel if hidden, hides it if shown. */
    public void toggleVisibility() {
        visible = !visible;
    }
}
