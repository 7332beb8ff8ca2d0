// Stand-in for Minecraft: the text font; the renderer is not rebuilt, so it holds nothing.
package net.minecraft.client.gui;

public final class Font {
}
