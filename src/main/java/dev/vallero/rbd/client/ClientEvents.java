/*
 * Replaces the first title screen opened in this process with IntroScreen, unless a marker file
 * already exists under the config directory. IntroScreen calls markIntroSeen when it finishes, so
 * later launches skip the intro.
 */
package dev.vallero.rbd.client;

import dev.vallero.rbd.ReturnByDeath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = ReturnByDeath.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Set once the intro is shown, so it is not offered again in this process even if writing the
     * marker failed and the file is still missing.
     */
    private static boolean introOffered;

    private ClientEvents() {}

    private static Path introMarker() {
        return FMLPaths.CONFIGDIR.get().resolve("return_by_death/intro-seen");
    }

    static void markIntroSeen() {
        try {
            Files.createDirectories(introMarker().getParent());
            Files.writeString(introMarker(), "vallero...\n");
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("Cannot persist intro marker", e);
        }
    }

    @SubscribeEvent
    public static void onScreen(ScreenEvent.Opening event) {
        if (!introOffered && event.getNewScreen() instanceof TitleScreen && !Files.exists(introMarker())) {
            introOffered = true;
            event.setNewScreen(new IntroScreen());
        }
    }

}
