// Stand-in for Minecraft: a frame's drawing, recorded with colours instead of rendered.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphics {
    public record Draw(String what, int color) {}

    public final List<Draw> draws = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Draw("fill " + x1 + "," + y1 + " to " + x2 + "," + y2, color));
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        draws.add(new Draw("text \"" + text + "\" centred at " + x + "," + y, color));
    }
}
