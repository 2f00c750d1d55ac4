// Stand-in for Minecraft: kinds of input keys.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
