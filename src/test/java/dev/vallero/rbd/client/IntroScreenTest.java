/*
 * Checks how the mod handles the title screen. While the intro-seen marker exists under the game
 * directory, a title screen opens unchanged. Without it an IntroScreen takes its place and draws a
 * black fill and red text that fade as the game clock moves. At the end it writes the marker and
 * opens the title screen.
 */
package dev.vallero.rbd.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ModLoader;

class IntroScreenTest {
    /**
     * The whole window, since screens are sized 854 by 480 when they open.
     */
    private static final String FILL = "fill 0,0 to 854,480";

    @TempDir
    Path gameDir;

    /**
     * Moves the shared game clock forward first, then renders the current screen into a new
     * recorder and returns what it drew.
     */
    private static List<Draw> frame(Minecraft minecraft, long millis) {
        Util.millis += millis;
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.m_88315_(graphics, 0, 0, 0F);
        return graphics.draws;
    }

    /** One run, since the intro is offered once per run. */
    @Test
    void introReplacesTheFirstTitleScreenUntilSeen() throws Exception {
        ModLoader.load(Dist.CLIENT);
        FMLPaths.gameDir = gameDir;
        Path marker = gameDir.resolve("config/return_by_death/intro-seen");
        Files.createDirectories(marker.getParent());
        Files.writeString(marker, "");
        Minecraft minecraft = new Minecraft();
        minecraft.m_91152_(new TitleScreen());
        assertEquals(TitleScreen.class, minecraft.screen.getClass());

        Files.delete(marker);
        minecraft.m_91152_(new TitleScreen());
        assertInstanceOf(IntroScreen.class, minecraft.screen);
        minecraft.overlay = new Object();
        // While the loading overlay is shown nothing is drawn, and the next frame is still fully
        // opaque although 1400 ms passed.
        assertEquals(List.of(), frame(minecraft, 1400));
        minecraft.overlay = null;
        assertEquals(List.of(new Draw(FILL, 0xFF000000), new Draw("text \"vallero...\" centred at 427,235", 0xFFFF0000)),
                frame(minecraft, 0));
        // 1400 ms into the intro the fill is at half alpha, 0x80.
        assertTrue(frame(minecraft, 1400).contains(new Draw(FILL, 0x80000000)));
        // 400 more ms end the intro.
        frame(minecraft, 400);
        assertTrue(Files.exists(marker));
        assertEquals(TitleScreen.class, minecraft.screen.getClass());
    }
}
