/*
 * Runs the rollback loop. A login on a supported server makes that server active and schedules a
 * capture, and onTick counts down once per server tick before storing players, day times and mobs
 * in a new Checkpoint. Meanwhile the break and place handlers fill that checkpoint's block ledger.
 * When a tracked player dies, onDeath cancels the death and replays blocks, mobs, time and players
 * in that order. The three fields activeServer, checkpoint and remainingTicks are shared by every
 * handler and cleared by onStop.
 */
package dev.vallero.rbd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 定期的にチェックポイントを取り、プレイヤーが死亡したときに世界をそのチェックポイントまで巻き戻す。
 */
public final class CheckpointManager {

    /** 最初のチェックポイントまでの待ち時間（10 秒）。 */
    private static final int FIRST_CHECKPOINT_TICKS = 20 * 10;

    /** 巻き戻し後の盲目効果の持続時間 40ティック = 2秒。 */
    private static final int BLINDNESS_TICKS = 40;

    /**
     * Passed to CheckpointSchedule.nextTicks; java.util.Random implements RandomGenerator, so it
     * fits that parameter directly.
     */
    private final Random random = new Random();

    /**
     * Set only in onLogin; onTick and onDeath ignore events from any other server.
     */
    private MinecraftServer activeServer;
    private Checkpoint checkpoint;        // 最初のチェックポイントを取るまで null
    /**
     * After a capture this holds 200, 600, 1200 or 2400; onLogin sets 200 before the first
     * capture.
     */
    private int remainingTicks = -1;      // 次のチェックポイントまでの残りティック。負なら停止中

    /** 専用サーバーでは無効。公開中はプレイヤーが 2 人以上いるときのみ有効。 */
    private static boolean supported(MinecraftServer server) {
        // A null server and a server where m_6982_ holds are both rejected; otherwise the result
        // is false only when m_6992_ holds and m_7416_ is below two, so one gives false and two
        // gives true.
        if (server == null || server.m_6982_()) {
            return false;
        }
        return !server.m_6992_() || server.m_7416_() >= 2;
    }

    // ====================================================================== ログイン

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        // This repeats the checks from supported inline so the rejected player can be sent a red
        // message; the under-two case returns silently and leaves activeServer unchanged.
        if (server == null || server.m_6982_()) {
            player.m_213846_(Component.m_237115_("message.return_by_death.singleplayer")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        if (server.m_6992_() && server.m_7416_() < 2) {
            return;
        }
        activeServer = server;

        WorldMemory memory = WorldMemory.get(server);
        // The flag is stored per save through WorldMemory, so the greeting and sound happen once
        // per world, not once per login.
        if (!memory.greeted()) {
            player.m_213846_(Component.m_237113_("<Satella> vallero... Vallero...")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
            playToAll(server, ReturnByDeath.SATELLA_SOUND.get());
            memory.markGreeted();
        }

        // Once a checkpoint exists, a join drops the countdown to 1 so the next tick captures
        // again and the newcomer gets a snapshot, which onDeath requires; values of 1 or less are
        // left as they are.
        if (checkpoint == null) {
            remainingTicks = FIRST_CHECKPOINT_TICKS;      // 最初のチェックポイントを予約
        } else if (remainingTicks > 1) {
            remainingTicks = 1;                           // 次のティックでチェックポイントを取り直す
        }
    }

    // ====================================================================== チェックポイント

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick decrements once.
        if (event.phase != TickEvent.Phase.END || remainingTicks < 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != activeServer || !supported(server)) return;
        // Pre-decrement: at 1 this reaches 0 and captures on this same tick; starting from 200 the
        // capture happens on the 200th tick.
        if (--remainingTicks > 0) return;             // 待ち時間が終わったら次のチェックポイントを取得

        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // An empty player list returns without setting a new countdown.
        if (players.isEmpty()) return;

        // 全員が生存していて、ディメンション移動中でないときのみ取得する。そうでなければ 20 ティック後に再試行。
        for (ServerPlayer player : players) {
            // A single player who fails the m_6084_ check or has m_8958_ set postpones the whole
            // capture by 20 ticks, one second, instead of taking a partial snapshot.
            if (!player.m_6084_() || player.m_8958_()) {
                remainingTicks = 20;
                return;
            }
        }

        // Replacing the object discards the old block ledger, so block changes are tracked only
        // from this moment.
        checkpoint = capture(server, players);
        remainingTicks = CheckpointSchedule.nextTicks(random);       // 10、30、60、または120秒
    }

    /**
     * Players come from the list already checked in onTick; day time and mobs are taken for every
     * level returned by m_129785_.
     */
    private Checkpoint capture(MinecraftServer server, List<ServerPlayer> players) {
        Checkpoint cp = new Checkpoint();
        for (ServerPlayer player : players) {
            cp.players.put(player.m_20148_(), capturePlayer(player));
        }
        for (ServerLevel level : server.m_129785_()) {
            cp.dayTimes.put(level.m_46472_(), level.m_46468_());
            cp.mobs.put(level.m_46472_(), captureMobs(level));
        }
        return cp;
    }

    /**
     * The inventory is written into a fresh ListTag by m_36026_, which applySnapshot reads back
     * with m_36035_ after clearing the inventory.
     */
    private Checkpoint.PlayerSnapshot capturePlayer(ServerPlayer player) {
        Checkpoint.PlayerSnapshot snap = new Checkpoint.PlayerSnapshot();
        snap.x = player.m_20185_();
        snap.y = player.m_20186_();
        snap.z = player.m_20189_();
        snap.yaw = player.m_146908_();
        snap.pitch = player.m_146909_();
        snap.dimension = player.m_9236_().m_46472_();
        snap.health = player.m_21223_();
        FoodData food = player.m_36324_();
        snap.foodLevel = food.m_38702_();
        snap.saturation = food.m_38722_();
        snap.exhaustion = food.m_150380_();
        snap.experienceLevel = player.f_36078_;
        snap.experienceProgress = player.f_36080_;
        snap.items = player.m_150109_().m_36026_(new ListTag());
        return snap;
    }

    /**
     * Only Mob entities whose m_20223_ call returns true are stored; any other entity is skipped
     * and so is never removed or respawned by restoreMobs.
     */
    private ListTag captureMobs(ServerLevel level) {
        ListTag snapshot = new ListTag();
        for (Entity entity : allEntities(level)) {
            if (entity instanceof Mob) {
                CompoundTag tag = new CompoundTag();
                if (entity.m_20223_(tag)) {
                    snapshot.add(tag);
                }
            }
        }
        return snapshot;
    }

    // ====================================================================== ブロック台帳

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        // The state is read before the break completes, so on the first change at this position
        // the ledger keeps what stood there at checkpoint time.
        if (checkpoint == null || !(event.getLevel() instanceof Level real)) return;
        BlockPos pos = event.getPos();
        checkpoint.track(real.m_46472_(), pos, real.m_8055_(pos));
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by a ServerPlayer are recorded; other entities placing blocks and
        // non-Level accessors are ignored.
        if (checkpoint == null
                || !(event.getEntity() instanceof ServerPlayer)
                || !(event.getLevel() instanceof Level real)) {
            return;
        }
        // 設置で置き換えられたブロック（空気、水、草など）を記録する。
        checkpoint.track(real.m_46472_(), event.getPos(), event.getBlockSnapshot().getReplacedBlock());
    }

    /** 他のハンドラの後に処理するため最低優先度。
     *  チェックポイントがあれば死亡を取り消し、世界を巻き戻す。 */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_20194_() != activeServer || !supported(activeServer)) return;
        // A player who joined after the last capture has no snapshot, so their death goes ahead
        // normally.
        if (checkpoint == null || !checkpoint.players.containsKey(player.m_20148_())) return;

        // Cancelling stops the death, and the rollback then resets every online player who has a
        // snapshot, not just the one who died.
        event.setCanceled(true);
        returnToWorld(activeServer, checkpoint);
        playToAll(activeServer, ReturnByDeath.RETURN_SOUND.get());
    }

    // ====================================================================== 巻き戻し

    private void returnToWorld(MinecraftServer server, Checkpoint cp) {
        // ブロック → Mob → 時刻 → プレイヤーの順に復元する。
        for (Map.Entry<ResourceKey<Level>, Map<BlockPos, BlockState>> byDim : cp.blockUndo.entrySet()) {
            // A dimension whose key no longer resolves to a level is skipped along with its
            // entries.
            ServerLevel level = server.m_129880_(byDim.getKey());
            if (level == null) continue;
            for (Map.Entry<BlockPos, BlockState> e : byDim.getValue().entrySet()) {
                // The ledger is not cleared afterwards, so a later death replays these positions
                // again together with any new ones.
                level.m_46597_(e.getKey(), e.getValue());
            }
        }

        restoreMobs(server, cp);

        for (Map.Entry<ResourceKey<Level>, Long> entry : cp.dayTimes.entrySet()) {
            ServerLevel level = server.m_129880_(entry.getKey());
            if (level != null) level.m_8615_(entry.getValue());
        }

        // Players online now but missing from the snapshot keep their current state.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Checkpoint.PlayerSnapshot snap = cp.players.get(player.m_20148_());
            if (snap != null) applySnapshot(player, snap);
        }
    }

    private void applySnapshot(ServerPlayer player, Checkpoint.PlayerSnapshot snap) {
        // When the saved dimension does not resolve, m_6021_ moves the player to the saved
        // coordinates in the level they are already in.
        ServerLevel targetLevel = player.m_20194_().m_129880_(snap.dimension);
        if (targetLevel != null) {
            player.m_264318_(targetLevel, snap.x, snap.y, snap.z, Set.of(), snap.yaw, snap.pitch);
        } else {
            player.m_6021_(snap.x, snap.y, snap.z);
        }

        Inventory inv = player.m_150109_();
        inv.m_6211_();                                   // wipe, then refill from the snapshot
        inv.m_36035_(snap.items);

        player.f_36078_ = snap.experienceLevel;
        player.f_36080_ = snap.experienceProgress;
        FoodData food = player.m_36324_();
        food.m_38705_(snap.foodLevel);
        food.m_38717_(snap.saturation);
        food.m_150378_(snap.exhaustion);
        // Health is raised to at least 1, so a snapshot holding 0.5 comes back as 1.0.
        player.m_21153_(Math.max(1.0F, snap.health));
        player.f_19789_ = 0.0F;                           // 落下距離をリセット
        player.f_19802_ = 20;                             // 1秒間の無敵時間を付与
        // The two false flags are the ambient and visible arguments of MobEffectInstance; the
        // effect lasts BLINDNESS_TICKS, 40 ticks, at amplifier 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_TICKS, 0, false, false));
    }

    /**
     * For each dimension in the snapshot, every current Mob is removed and each saved tag is
     * rebuilt: EntityType.m_20637_ resolves the type, m_20615_ creates the entity, m_20258_ loads
     * the saved data and m_7967_ adds it. Tags whose type does not resolve, or whose entity comes
     * back null, are dropped.
     */
    private void restoreMobs(MinecraftServer server, Checkpoint cp) {
        for (Map.Entry<ResourceKey<Level>, ListTag> entry : cp.mobs.entrySet()) {
            ServerLevel level = server.m_129880_(entry.getKey());
            if (level == null) continue;

            // Looping over a copy lets the removals inside the loop run without changing the
            // collection being walked.
            for (Entity entity : allEntities(level)) {
                if (entity instanceof Mob) {
                    entity.m_146870_();                       // 死亡ドロップなしで削除
                }
            }
            for (Tag tag : entry.getValue()) {
                if (tag instanceof CompoundTag compound) {
                    EntityType.m_20637_(compound).ifPresent(type -> {
                        Entity restored = type.m_20615_(level);
                        if (restored == null) return;
                        restored.m_20258_(compound);
                        level.m_7967_(restored);
                    });
                }
            }
        }
    }

    /** レベル内の全エンティティのコピーを返す。 */
    private static List<Entity> allEntities(ServerLevel level) {
        // Filling a separate list means removing entities later does not change the list being
        // iterated.
        List<Entity> result = new ArrayList<>();
        for (Entity entity : level.m_142646_().m_142273_()) {
            result.add(entity);
        }
        return result;
    }

    /** サーバー上の各プレイヤーの位置で音を鳴らす。 */
    private static void playToAll(MinecraftServer server, SoundEvent sound) {
        if (sound == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @SubscribeEvent
    public void onStop(ServerStoppedEvent event) {
        // Only the active server's stop resets state, so the next world starts with no checkpoint
        // and no countdown.
        if (event.getServer() == activeServer) {
            activeServer = null;
            checkpoint = null;
            remainingTicks = -1;
        }
    }
}
