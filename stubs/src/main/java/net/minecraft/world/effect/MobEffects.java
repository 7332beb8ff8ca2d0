// Stand-in for Minecraft: status effects by name.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final String f_19610_ = "blindness";

    private MobEffects() {}
}
