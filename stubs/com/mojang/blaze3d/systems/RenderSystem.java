// Stand-in for Minecraft's renderer: blending switches, which the stand-in's plain drawing needs not.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
