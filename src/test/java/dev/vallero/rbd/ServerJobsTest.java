/*
 * Loads the mod once as a client, then each test starts a server on a fresh save name, joins
 * players, advances it with tick() and kills players to see whether the mod sends them back. A
 * death counts as a return only when the mod's death handling leaves the player alive. Otherwise
 * the player stays at 0 health and must be respawned before the next try. The static save counter
 * and the stop after each test keep one test's checkpoint and greeting from reaching the next.
 */
package dev.vallero.rbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModLoader;

/** The server jobs J1 to J7, through the mod as the stand-in loads it. */
class ServerJobsTest {
    /**
     * Grows with each start(), so each server gets its own save name (save0, save1, ...) and data
     * kept per save by one test is not found by a later one; greetingComesOncePerSave reads it
     * before start() so it can reopen the same save.
     */
    private static int saves;
    private MinecraftServer server;

    @BeforeAll
    static void load() throws Exception {
        // Loaded once for the whole class as the client side; whether a server counts as dedicated
        // comes from the flag given to start(), so both cases run under this one load.
        ModLoader.load(Dist.CLIENT);
    }

    @AfterEach
    void stop() {
        // Stopping posts ServerStoppedEvent, after which the mod holds no checkpoint (see
        // stopForgetsTheCheckpoint); a test that already stopped its server left no current
        // server, so nothing is stopped twice.
        if (ServerLifecycleHooks.getCurrentServer() != null) {
            ServerLifecycleHooks.getCurrentServer().stop();
        }
    }

    private MinecraftServer start(boolean dedicated) {
        // The constructor makes this server the current one in ServerLifecycleHooks, which the
        // stop after each test relies on.
        server = new MinecraftServer("save" + saves++, dedicated);
        return server;
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick posts the start and end tick events and moves every level's time on by
            // one, so ticks(200) brings a new server's time to 200.
            server.tick();
        }
    }

    /** Hurts the player to death; true when the mod returned them from it. */
    private static boolean returned(ServerPlayer player) {
        // 100 is more than the 20 maximum health, so health drops to 0 and the death event is
        // posted; a player is never removed, so the alive check is true only if the mod put health
        // back above 0 while handling the death.
        player.hurt(100F);
        return player.m_6084_();
    }

    @Test
    void loadingRegistersBothSounds() {
        assertEquals("return_by_death:return_by_death", ReturnByDeath.RETURN_SOUND.get().location().toString());
        assertEquals("return_by_death:satella_vallero", ReturnByDeath.SATELLA_SOUND.get().location().toString());
    }

    @Test
    void dedicatedServerTellsThePlayerAndStaysOff() {
        start(true);
        ServerPlayer player = server.join("A");
        assertEquals(1, player.messages.size());
        assertEquals(ChatFormatting.RED, player.messages.get(0).color);
        assertTrue(player.messages.get(0).text.startsWith("Return by Death works only in single player"));
        // On a single-player world 200 ticks would take a checkpoint; here the death still goes
        // through.
        ticks(200);
        assertFalse(returned(player));
    }

    @Test
    void lanWorldNeedsTwoPlayers() {
        start(false).publish();
        ServerPlayer first = server.join("A");
        ticks(200);
        // With one player on a LAN world no warning or greeting is sent, and the 200 ticks take no
        // checkpoint.
        assertTrue(first.messages.isEmpty());
        assertFalse(returned(first));
        // The failed return left A at 0 health, so A is respawned before the next death.
        first.respawn();
        server.join("B");
        ticks(200);
        // Once B has joined, the next 200 ticks take a checkpoint and A's death is turned back.
        assertTrue(returned(first));
    }

    @Test
    void greetingComesOncePerSave() {
        // Read before start(), which uses this name and then increments the counter, so the same
        // save can be reopened below.
        String save = "save" + saves;
        ServerPlayer first = start(false).join("A");
        assertEquals(1, first.messages.size());
        assertEquals(ChatFormatting.DARK_PURPLE, first.messages.get(0).color);
        assertEquals("<Satella> vallero... Vallero...", first.messages.get(0).text);
        // The greeting sound plays once in the overworld, at the coordinates of the spawn point.
        assertEquals(List.of(new Level.PlayedSound(ReturnByDeath.SATELLA_SOUND.get(), 0.5, 64, 0.5)), server.m_129783_().sounds);
        assertTrue(server.join("B").messages.isEmpty());
        server.stop();
        // Same save name after stop(): the greeting is remembered for the save, so A is not
        // greeted again.
        server = new MinecraftServer(save, false);
        assertTrue(server.join("A").messages.isEmpty());
    }

    @Test
    void checkpointWaitsForTheDeadAndForNewPlayers() {
        ServerPlayer first = start(false).join("A");
        ticks(199);
        assertFalse(returned(first));           // no checkpoint yet: the death goes ahead
        ticks(1);                               // tick 200 finds A dead
        first.respawn();
        ticks(19);
        assertFalse(returned(first));
        first.respawn();
        ticks(1);
        assertTrue(returned(first));            // taken 20 ticks later
        ServerPlayer second = server.join("B");
        // One tick after B's login is enough for a capture, well before the next 200-tick mark.
        ticks(1);
        second.m_6021_(9, 70, 9);
        assertTrue(returned(second));
        assertEquals(0.5, second.m_20185_());   // B is in the capture its login pulled forward
        second.m_6021_(9, 70, 9);
        assertFalse(returned(server.join("C"))); // C has no snapshot yet: the death goes ahead
        // C's death rolled nothing back, so B keeps the moved position.
        assertEquals(9, second.m_20185_());
    }

    @Test
    void deathReturnsTheWorldToTheCheckpoint() {
        ServerPlayer player = start(false).join("A");
        ServerLevel overworld = server.m_129783_();
        ServerLevel nether = server.m_129880_(Level.NETHER);
        player.m_150109_().add("dirt", 3);
        overworld.breakBlock(new BlockPos(5, 63, 5));
        Mob killed = EntityType.of("zombie").m_20615_(overworld);
        overworld.m_7967_(killed);
        overworld.m_46597_(new BlockPos(2, 64, 2), new BlockState("water"));
        // Everything done so far, that is the broken block, the zombie, the water and the 3 dirt,
        // is inside the checkpoint taken at tick 200.
        ticks(200);

        // All that follows comes after the checkpoint and should be undone by the return: the move
        // to the nether, lower health and food, the two changed fields, a diamond, a second broken
        // block, dirt over the water, a second zombie and the first zombie's death.
        player.m_264318_(nether, 3, 70, 3, Set.of(), 90F, 10F);
        player.m_21153_(7F);
        player.m_36324_().m_38705_(4);
        player.f_36078_ = 5;
        player.m_150109_().add("diamond", 1);
        player.f_19789_ = 3F;
        overworld.breakBlock(new BlockPos(1, 63, 1));
        overworld.placeBlock(player, new BlockPos(2, 64, 2), new BlockState("dirt"));
        overworld.m_7967_(EntityType.of("zombie").m_20615_(overworld));
        killed.hurt(100F);
        // 50 more ticks put both levels' time at 250 before the death.
        ticks(50);

        assertTrue(returned(player));
        assertSame(overworld, player.m_9236_());
        // Back at the overworld spawn with yaw 0, full health and food, both changed fields at 0,
        // and f_19802_ at 20 although the test never set it.
        assertEquals(List.of(0.5, 64.0, 0.5, 0.0, 20.0, 20.0, 0.0, 0.0, 20.0),
                List.of(player.m_20185_(), player.m_20186_(), player.m_20189_(), (double) player.m_146908_(),
                        (double) player.m_21223_(), (double) player.m_36324_().m_38702_(), (double) player.f_36078_,
                        (double) player.f_19789_, (double) player.f_19802_));
        assertEquals(List.of("dirt"), Arrays.stream(player.m_150109_().items).filter(item -> item != null).toList());
        // The mod adds 40 ticks of blindness at amplifier 0, not ambient and not visible.
        assertEquals(List.of(new MobEffectInstance("blindness", 40, 0, false, false)), player.effects);
        // Only the pre-checkpoint block changes remain; the break at 1, 63, 1 and the dirt placed
        // over the water are gone.
        assertEquals(Map.of(new BlockPos(5, 63, 5), new BlockState("air"), new BlockPos(2, 64, 2), new BlockState("water")),
                overworld.changedBlocks);
        // The killed zombie is back with its UUID, and the one spawned after the checkpoint is
        // gone.
        assertEquals(List.of(killed.m_20148_()),
                overworld.entities.stream().filter(entity -> entity instanceof Mob).map(entity -> entity.m_20148_()).toList());
        // Both levels' time goes from 250 back to 200.
        assertEquals(List.of(200L, 200L), List.of(overworld.m_46468_(), nether.m_46468_()));
        assertTrue(overworld.sounds.contains(new Level.PlayedSound(ReturnByDeath.RETURN_SOUND.get(), 0.5, 64, 0.5)));
    }

    @Test
    void stopForgetsTheCheckpoint() {
        start(false).join("A");
        ticks(200);
        // The new server, on a new save name, starts without a checkpoint, so its first death goes
        // ahead until 200 ticks take a fresh one.
        server.stop();
        ServerPlayer player = start(false).join("A");
        assertFalse(returned(player));
        player.respawn();
        ticks(200);
        assertTrue(returned(player));
    }
}
