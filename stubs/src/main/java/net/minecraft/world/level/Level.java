// Stand-in for Minecraft: a dimension's blocks, entities, day time and the sounds played in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public record PlayedSound(SoundEvent sound, double x, double y, double z) {}

    public final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    /** Only the blocks that differ from the terrain. */
    public final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private long dayTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    private static ResourceKey<Level> key(String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", path));
    }

    /** Unset blocks are stone below y 64 and air from 64 up. */
    private static BlockState terrain(BlockPos pos) {
        return new BlockState(pos.y() < 64 ? "stone" : "air");
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public BlockState m_8055_(BlockPos pos) {
        return changedBlocks.getOrDefault(pos, terrain(pos));
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.equals(terrain(pos))) {
            changedBlocks.remove(pos);
        } else {
            changedBlocks.put(pos, state);
        }
        // Always reports success, but Minecraft's setBlock can return false and also runs
        // neighbour updates.
        return true;
    }

    /** A player breaks a block: the event comes first, and a cancelled one changes nothing. */
    public void breakBlock(BlockPos pos) {
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos))) {
            m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }

    /** An entity places a block: the block is set, then the event is posted. */
    public void placeBlock(Entity entity, BlockPos pos, BlockState state) {
        BlockSnapshot replaced = new BlockSnapshot(m_8055_(pos));
        m_46597_(pos, state);
        // The event's cancel result is ignored, so the block stays, whereas Forge restores the
        // replaced block on cancel.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(entity, this, pos, replaced));
    }

    public LevelEntityGetter<Entity> m_142646_() {
        return () -> entities;
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public long m_46468_() {
        return dayTime;
    }

    public void m_8615_(long dayTime) {
        this.dayTime = dayTime;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Records one entry whoever listens, ignoring except, source, volume and pitch, but
        // Minecraft's server sends the sound to nearby players other than except.
        sounds.add(new PlayedSound(sound, x, y, z));
    }
}
