// Stand-in for Minecraft: what block events hand out as their level.
package net.minecraft.world.level;

public interface LevelAccessor {
}
