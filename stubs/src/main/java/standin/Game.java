// Stand-in for Minecraft: the host that loads the mod as a client and plays it from typed commands.
package standin;

import static java.lang.System.out;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;

public final class Game {
    private static final String USAGE = "usage: start [dedicated] | publish | join NAME | tick N | move NAME X Y Z [DIMENSION] | break NAME X Y Z"
            + " | place NAME X Y Z BLOCK | give NAME ITEM COUNT | spawn TYPE X Y Z | hurt NAME|UUID-PREFIX AMOUNT | respawn NAME | look | stop | title | frame MILLIS | quit";

    private final Minecraft minecraft = new Minecraft();
    private MinecraftServer server;
    private Screen shown;

    public static void main(String[] args) throws Exception {
        // Mods load once, as the client, so a dedicated start still runs client-only subscribers;
        // a real dedicated server loads its mods as DEDICATED_SERVER and skips them.
        ModLoader.load(Dist.CLIENT);
        Game game = new Game();
        game.minecraft.m_91152_(new TitleScreen());
        game.report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                game.run(line.trim().split("\\s+"));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                out.println(USAGE);
            } catch (IllegalStateException e) {
                out.println(e.getMessage());
            }
            game.report();
        }
    }

    private void run(String[] w) {
        switch (w[0]) {
            case "start" -> server = server == null ? new MinecraftServer("world", w.length > 1 && w[1].equals("dedicated")) : server;
            case "publish" -> server().publish();
            case "join" -> server().join(w[1]);
            case "tick" -> {
                // The server advances only by this command, one tick per count, whereas a
                // Minecraft server ticks on its own about twenty times a second.
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server().tick();
                }
            }
            case "move" -> {
                ServerLevel level = w.length > 5 ? server().m_129880_(new ResourceKey<>(new ResourceLocation("minecraft", w[5])))
                        : (ServerLevel) player(w[1]).m_9236_();
                if (level == null) {
                    throw new IllegalStateException("no dimension " + w[5]);
                }
                player(w[1]).m_264318_(level, d(w[2]), d(w[3]), d(w[4]), Set.of(), 0F, 0F);
            }
            case "break" -> player(w[1]).m_9236_().breakBlock(pos(w));
            case "place" -> player(w[1]).m_9236_().placeBlock(player(w[1]), pos(w), new BlockState(w[5]));
            case "give" -> player(w[1]).m_150109_().add(w[2], Integer.parseInt(w[3]));
            case "spawn" -> {
                Mob mob = EntityType.of(w[1]).m_20615_(server().m_129783_());
                mob.m_6021_(d(w[2]), d(w[3]), d(w[4]));
                server().m_129783_().m_7967_(mob);
                out.println("spawned " + w[1] + " " + mob.m_20148_());
            }
            case "hurt" -> {
                LivingEntity target = living(w[1]);
                target.hurt(Float.parseFloat(w[2]));
                out.println(w[1] + (target.m_6084_() ? " has " + target.m_21223_() + " health" : " is dead"));
            }
            case "respawn" -> player(w[1]).respawn();
            case "look" -> look();
            case "stop" -> {
                server().stop();
                server = null;
            }
            case "title" -> minecraft.m_91152_(new TitleScreen());
            case "frame" -> {
                Util.millis += Long.parseLong(w[1]);
                GuiGraphics graphics = new GuiGraphics();
                if (minecraft.screen != null) {
                    // Renders with the mouse fixed at 0, 0 and a partial tick of 0, where
                    // Minecraft passes the cursor position and the fraction of the current tick.
                    minecraft.screen.m_88315_(graphics, 0, 0, 0F);
                }
                graphics.draws.forEach(draw -> out.printf("[draw] %s #%08X%n", draw.what(), draw.color()));
                out.println("[frame] at " + Util.millis + " ms, " + graphics.draws.size() + " draws");
            }
            default -> throw new IndexOutOfBoundsException();
        }
    }

    /** Prints what the game showed since the last command: messages, sounds and a new screen. */
    private void report() throws IOException {
        for (ServerLevel level : server == null ? Set.<ServerLevel>of() : server.m_129785_()) {
            for (Entity entity : level.entities) {
                if (entity instanceof ServerPlayer player) {
                    for (Component message : player.messages) {
                        out.println("[chat to " + player.name + "] (" + message.color + ") " + message.text);
                    }
                    player.messages.clear();
                }
            }
            for (Level.PlayedSound sound : level.sounds) {
                ResourceLocation id = sound.sound().location();
                // Only the first file listed for the sound is shown; Minecraft picks one of the
                // listed sounds at random, by weight.
                String file = ModLoader.json("/assets/" + id.namespace() + "/sounds.json").getAsJsonObject(id.path())
                        .getAsJsonArray("sounds").get(0).getAsString().replace(":", "/sounds/") + ".ogg";
                out.printf(Locale.ROOT, "[sound] %s (%s) at %.1f %.1f %.1f%n", id, file, sound.x(), sound.y(), sound.z());
            }
            level.sounds.clear();
        }
        if (minecraft.screen != shown) {
            shown = minecraft.screen;
            out.println("[screen] " + shown.getClass().getSimpleName());
        }
    }

    private void look() {
        for (ServerLevel level : server().m_129785_()) {
            out.println("[level] " + level.m_46472_() + " day time " + level.m_46468_() + ", changed blocks " + level.changedBlocks);
            for (Entity entity : level.entities) {
                String what = entity.type == null ? "" : entity.type.id + " " + entity.m_20148_();
                if (entity instanceof ServerPlayer p) {
                    what = p.name + " food " + p.m_36324_().m_38702_() + " xp " + p.f_36078_ + " items";
                    for (int slot = 0; slot < p.m_150109_().items.length; slot++) {
                        what += p.m_150109_().items[slot] == null ? "" : " " + p.m_150109_().items[slot] + " x" + p.m_150109_().counts[slot];
                    }
                }
                LivingEntity living = (LivingEntity) entity;
                out.printf(Locale.ROOT, "  %s at %.1f %.1f %.1f health %.1f effects %s%n", what, entity.m_20185_(), entity.m_20186_(),
                        entity.m_20189_(), living.m_21223_(), living.effects);
            }
        }
    }

    private MinecraftServer server() {
        if (server == null) {
            throw new IllegalStateException("no server: start one first");
        }
        return server;
    }

    private ServerPlayer player(String name) {
        return server().m_6846_().m_11314_().stream().filter(p -> p.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no player " + name));
    }

    /** A player by name, else a living entity whose UUID starts with the text. */
    private LivingEntity living(String nameOrUuid) {
        for (ServerLevel level : server().m_129785_()) {
            for (Entity entity : level.entities) {
                if (entity instanceof ServerPlayer p ? p.name.equals(nameOrUuid) : entity.m_20148_().toString().startsWith(nameOrUuid)) {
                    return (LivingEntity) entity;
                }
            }
        }
        throw new IllegalStateException("no player or mob " + nameOrUuid);
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }
}
