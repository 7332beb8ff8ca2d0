// Stand-in for Minecraft: the text font; the renderer is not rebuilt, so it holds only the line height.
package net.minecraft.client.gui;

public final class Font {
    public final int f_92710_ = 9;
}
