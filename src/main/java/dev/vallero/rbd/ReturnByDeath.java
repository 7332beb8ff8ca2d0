package dev.vallero.rbd;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Return by Death: periodically captures a save point and, when a player
 * dies, rolls the world back to it.
 *
 * Only blocks touched since the save point are restored; the rest are left
 * untouched.
 */
@Mod(ReturnByDeath.MOD_ID)
public final class ReturnByDeath {

    public static final String MOD_ID = "return_by_death";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    /**
     * RegistryObject.get() only works once registration has run, so the sounds are fetched inside
     * event handlers, never during construction.
     */
    public static final RegistryObject<SoundEvent> RETURN_SOUND = SOUNDS.register("return_by_death",
            () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "return_by_death")));

    public static final RegistryObject<SoundEvent> SATELLA_SOUND = SOUNDS.register("satella_vallero",
            () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "satella_vallero")));

    public ReturnByDeath() {
        // The deferred register has to be on the mod event bus, or the sounds are never
        // registered.
        SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // One manager instance holds all checkpoint state for the mod's lifetime.
        MinecraftForge.EVENT_BUS.register(new CheckpointManager());
    }
}
