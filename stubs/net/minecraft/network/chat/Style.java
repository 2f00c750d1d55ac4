// Stand-in for Minecraft: chat text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Keeps only colour, bold, click and hover, none of them readable back; Minecraft's Style also has
 * italic, underline, font and getters.
 */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(Integer color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting formatting) {
        return new Style(formatting.getColor(), bold, clickEvent, hoverEvent);
    }

    /** withColor(int) */
    public Style m_178520_(int rgb) {
        return new Style(rgb, bold, clickEvent, hoverEvent);
    }

    /** withBold(Boolean) */
    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    /** withClickEvent(ClickEvent) */
    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    /** withHoverEvent(HoverEvent) */
    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }
}
