// Stand-in for Minecraft: chat formatting codes (colours only).
package net.minecraft;

public enum ChatFormatting {
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55),
    RED('c', 0xFF5555),
    WHITE('f', 0xFFFFFF),
    YELLOW('e', 0xFFFF55);

    private final Integer color;

    ChatFormatting(char code, int color) {
        this.color = color;
    }

    /** The rgb colour of this formatting. */
    public Integer getColor() {
        return color;
    }
}
