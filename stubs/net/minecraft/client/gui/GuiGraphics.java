// Stand-in for Minecraft: draws one GUI frame into an image and keeps the text it drew.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    private record Text(String text, int x, int y, int color) {}

    private final BufferedImage image = new BufferedImage(Window.GUI_WIDTH, Window.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private final List<Text> texts = new ArrayList<>();

    /** fill(int, int, int, int, int) */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        float alpha = (argb >>> 24) / 255f;
        for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(image.getWidth(), Math.max(x1, x2)); x++) {
            for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(image.getHeight(), Math.max(y1, y2)); y++) {
                int under = image.getRGB(x, y);
                int rgb = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    int mixed = Math.round(((argb >> shift) & 0xFF) * alpha + ((under >> shift) & 0xFF) * (1 - alpha));
                    rgb |= mixed << shift;
                }
                image.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
    }

    /** drawString(Font, String, int, int, int, boolean) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text.replaceAll("\u00a7.", ""), x, y, (color & 0xFC000000) == 0 ? color | 0xFF000000 : color));
        return x + font.m_92895_(text);
    }

    /** drawCenteredString(Font, String, int, int, int) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString(Font, Component, int, int, int) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** blit(ResourceLocation, int, int, float, float, int, int, int, int): blank art, nothing to draw. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** blit(ResourceLocation, int, int, int, int, float, float, int, int, int, int): blank art, nothing to draw. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** renderItem(ItemStack, int, int): the item's id stands for its picture. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) texts.add(new Text(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), x, y, 0xFFFFFFFF));
    }

    /** renderItemDecorations(Font, ItemStack, int, int) */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) m_280056_(font, String.valueOf(stack.getCount()), x + 17 - font.m_92895_(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF, true);
    }

    /** renderTooltip(Font, Component, int, int) */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280677_(font, List.of(text), Optional.empty(), x, y);
    }

    /** renderTooltip(Font, List, Optional, int, int) */
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        for (int i = 0; i < lines.size(); i++) m_280056_(font, lines.get(i).getString(), x + 12, y - 12 + i * 10, 0xFFFFFF, true);
    }

    /** Notes a line of its own in the frame's text, such as a vanilla overlay's id. */
    public void note(String line) {
        texts.add(new Text(line, 0, 0, 0));
    }

    /** The text drawn, one line each, in drawing order. */
    public List<String> lines() {
        return texts.stream().map(t -> t.color() == 0 ? t.text() : t.x() + "," + t.y() + " " + t.text()).toList();
    }

    /** Writes the frame as PNG, with its text painted over it. */
    public void writePng(Path file) throws IOException {
        BufferedImage frame = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = frame.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
        for (Text t : texts) {
            g.setColor(new Color(t.color(), true));
            if (t.color() != 0) g.drawString(t.text(), t.x(), t.y() + 8);
        }
        g.dispose();
        ImageIO.write(frame, "png", file.toFile());
    }
}
