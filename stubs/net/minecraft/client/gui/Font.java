// Stand-in for Minecraft: the GUI font, 9 high and 6 wide per character.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        return 6 * text.length();
    }
}
