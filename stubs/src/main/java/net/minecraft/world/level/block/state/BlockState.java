// Stand-in for Minecraft: a block, by name.
package net.minecraft.world.level.block.state;

public record BlockState(String name) {
}
