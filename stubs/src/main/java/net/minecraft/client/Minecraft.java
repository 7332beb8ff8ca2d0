// Stand-in for Minecraft: the client, with its current screen and loading overlay in a 854x480 window.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class Minecraft {
    public Screen screen;
    /** Shown while the game loads; null once loaded. */
    public Object overlay;

    public Object m_91265_() {
        return overlay;
    }

    /** Lets the Forge bus swap or cancel the screen, then opens what the event ends with. */
    public void m_91152_(Screen next) {
        ScreenEvent.Opening event = new ScreenEvent.Opening(next);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.getNewScreen();
        if (screen != null) {
            screen.init(this, 854, 480);
        }
    }
}
