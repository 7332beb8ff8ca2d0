// Stand-in for Minecraft: a block type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public final class Block {
    private final String name;

    Block(String name) {
        this.name = name;
    }

    /**
     * Returns a fresh record each call, equal by name, but Minecraft hands back one shared
     * instance.
     */
    public BlockState m_49966_() {
        return new BlockState(name);
    }
}
