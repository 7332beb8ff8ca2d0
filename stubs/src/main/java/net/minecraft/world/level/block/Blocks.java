// Stand-in for Minecraft: the blocks the mod names.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("air");

    private Blocks() {}
}
