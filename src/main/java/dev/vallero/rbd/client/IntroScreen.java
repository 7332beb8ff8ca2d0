/*
 * Full-screen intro that shows the text "vallero..." over a filled background. It stays fully
 * opaque for HOLD_MS and then fades out over FADE_MS. At the end it writes the intro marker
 * through ClientEvents and opens a new TitleScreen. Timing starts at the first drawing call, not
 * at construction.
 */
package dev.vallero.rbd.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public final class IntroScreen extends Screen {
    private static final long HOLD_MS = 1000L;
    private static final long FADE_MS = 800L;
    private long started = -1L;

    public IntroScreen() {
        super(Component.m_237113_("vallero..."));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // While f_96541_ is null or its m_91265_ returns non-null, nothing is drawn and the clock
        // does not start.
        if (f_96541_ == null || f_96541_.m_91265_() != null) {
            return;
        }
        if (started < 0L) {
            started = Util.m_137550_();
        }
        long elapsed = Util.m_137550_() - started;
        if (elapsed >= HOLD_MS + FADE_MS) {
            ClientEvents.markIntroSeen();
            f_96541_.m_91152_(new TitleScreen());
            return;
        }
        if (elapsed > HOLD_MS) {
            m_280273_(graphics);
        }
        // Opacity stays 1 up to HOLD_MS and then falls linearly: at 1400 ms it is 1 - 400/800 =
        // 0.5, which rounds to alpha 128 in the top byte.
        float opacity = elapsed <= HOLD_MS ? 1F : 1F - (float) (elapsed - HOLD_MS) / FADE_MS;
        int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255F)));
        RenderSystem.enableBlend();
        if (alpha > 0) {
            graphics.m_280509_(0, 0, f_96543_, f_96544_, alpha << 24);
        }
        if (alpha >= 4) {
            graphics.m_280137_(this.f_96547_, "vallero...", f_96543_ / 2, (f_96544_ - this.f_96547_.f_92710_) / 2, (alpha << 24) | 0xFF0000);
        }
        RenderSystem.disableBlend();
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
