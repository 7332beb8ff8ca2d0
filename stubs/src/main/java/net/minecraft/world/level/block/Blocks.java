// Stand-in for Minecraft: air, the block a break leaves behind.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("air");

    private Blocks() {}
}
