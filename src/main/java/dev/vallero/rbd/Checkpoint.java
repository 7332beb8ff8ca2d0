/*
 * Holds one save point: a full snapshot for each player keyed by UUID, plus the day time and
 * serialized mobs for each dimension. It also keeps a block ledger that starts empty, gets entries
 * through track as blocks change and is replayed on rollback. Every map is mutable and is filled
 * in place by CheckpointManager.
 */
package dev.vallero.rbd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 世界全体のセーブポイント。
 *
 *  - プレイヤーはチェックポイント時点で全員の状態を丸ごと記録する。
 *  - ブロックはチェックポイント以降に変更された位置だけを、チェックポイント時点の状態で記録する。
 *  - 各ディメンションの時刻と Mob も記録する。
 */
public final class Checkpoint {

    /** プレイヤー 1 人分の状態。 */
    public static final class PlayerSnapshot {
        public double x, y, z;
        public float yaw, pitch;
        public ResourceKey<Level> dimension;
        public float health;
        public int foodLevel, experienceLevel;
        public float saturation, exhaustion, experienceProgress;
        public ListTag items;   // プレイヤーインベントリ丸ごと
    }

    public final Map<UUID, PlayerSnapshot> players = new HashMap<>();
    public final Map<ResourceKey<Level>, Long> dayTimes = new HashMap<>();

    /** ディメンションごとのブロック元帳：位置 -> チェックポイント時点の状態。 */
    public final Map<ResourceKey<Level>, Map<BlockPos, BlockState>> blockUndo = new HashMap<>();

    /** ディメンションごとの Mob の NBT。 */
    public final Map<ResourceKey<Level>, ListTag> mobs = new HashMap<>();

    /** 位置ごとにチェックポイント時点の状態を記録する（その位置が最初に変更されたときのみ）。 */
    public void track(ResourceKey<Level> dimension, BlockPos pos, BlockState wasAtCheckpoint) {
        // putIfAbsent keeps only the first state seen at a position, so breaking and re-placing
        // the same spot several times still restores the state from checkpoint time rather than an
        // in-between one. The entry is keyed by pos.m_7949_(), not by the pos object passed in.
        blockUndo.computeIfAbsent(dimension, k -> new HashMap<>()).putIfAbsent(pos.m_7949_(), wasAtCheckpoint);
    }
}
