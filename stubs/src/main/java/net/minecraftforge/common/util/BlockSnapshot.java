// Stand-in for Forge: the block a change replaced.
package net.minecraftforge.common.util;

import net.minecraft.world.level.block.state.BlockState;

public record BlockSnapshot(BlockState replaced) {
    public BlockState getReplacedBlock() {
        return replaced;
    }
}
