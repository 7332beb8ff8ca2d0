// Stand-in for Forge: block events.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BlockEvent(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Posted before the block is broken; cancelling it keeps the block. */
    public static class BreakEvent extends BlockEvent {
        /**
         * Carries no block state or player, but Forge's BreakEvent takes both, along with the
         * level and position.
         */
        public BreakEvent(LevelAccessor level, BlockPos pos) {
            super(level, pos);
        }
    }

    /** Posted after an entity placed a block. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockSnapshot snapshot;

        public EntityPlaceEvent(Entity entity, LevelAccessor level, BlockPos pos, BlockSnapshot snapshot) {
            super(level, pos);
            this.entity = entity;
            this.snapshot = snapshot;
        }

        public BlockSnapshot getBlockSnapshot() {
            return snapshot;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
