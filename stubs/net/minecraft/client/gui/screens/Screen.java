// Stand-in for Minecraft: a GUI screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** title */
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, int, int): sets the fields when opened, then calls init(). */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init() */
    protected void m_7856_() {
    }

    /** render(GuiGraphics, int, int, float) */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** mouseClicked(double, double, int) */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled(double, double, double) */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** onClose() */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen() */
    public boolean m_7043_() {
        return true;
    }

    /** renderBackground(GuiGraphics) */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }
}
