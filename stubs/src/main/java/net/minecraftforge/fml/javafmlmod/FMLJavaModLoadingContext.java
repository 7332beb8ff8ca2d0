// Stand-in for Forge: what a mod sees while it is being constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;

public final class FMLJavaModLoadingContext {
    /** Set by the loader around each mod's construction. */
    public static FMLJavaModLoadingContext current;

    private final EventBus modEventBus;

    public FMLJavaModLoadingContext(EventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public EventBus getModEventBus() {
        return modEventBus;
    }
}
