/*
 * Picks the wait between checkpoints from a fixed set of lengths.
 */
package dev.vallero.rbd;

import java.util.random.RandomGenerator;

/**
 * チェックポイントの間隔を決める。
 */
public final class CheckpointSchedule {

    /** チェックポイント間隔の候補（秒）。 */
    private static final int[] SECONDS = {10, 30, 60, 120};

    private CheckpointSchedule() {
    }

    /** 候補から等確率で選んだ間隔をティック数で返す。 */
    public static int nextTicks(RandomGenerator random) {
        // nextInt(4) gives an index from 0 to 3; a draw of 2 yields 60 × 20 = 1200 ticks.
        return SECONDS[random.nextInt(SECONDS.length)] * 20;
    }
}
