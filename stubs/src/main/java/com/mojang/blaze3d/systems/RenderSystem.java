// Stand-in for Minecraft's renderer state: the renderer is not rebuilt, so blending does nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}
}
