// Stand-in for Minecraft: a named key that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    /**
     * Ignores the conflict context, input type and category, which Forge keeps for key conflicts
     * and for grouping keys.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** Counts one press. */
    public void click() {
        clickCount++;
    }

    /** consumeClick() */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
