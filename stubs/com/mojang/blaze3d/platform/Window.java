// Stand-in for Minecraft: the game window, 854 x 480 at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    /** getGuiScaledWidth() */
    public int m_85445_() {
        return GUI_WIDTH;
    }

    /** getGuiScaledHeight() */
    public int m_85446_() {
        return GUI_HEIGHT;
    }
}
