// Stand-in for Minecraft: a dedicated or integrated server with three levels and a player list.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MinecraftServer {
    private final boolean dedicated;
    private boolean published;
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /** Starts a server on the named save; it becomes the running one. */
    public MinecraftServer(String save, boolean dedicated) {
        this.dedicated = dedicated;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, save));
        }
        ServerLifecycleHooks.currentServer = this;
    }

    public boolean m_6982_() {
        return dedicated;
    }

    public boolean m_6992_() {
        return published;
    }

    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    /** Opens the world to LAN. */
    public void publish() {
        published = true;
    }

    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(m_129783_(), name);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Only posts the two tick events, adds one to each level's time and clears changingDimension,
     * where Minecraft's server also ticks levels, entities and players.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) {
            level.m_8615_(level.m_46468_() + 1);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (ServerPlayer player : playerList.m_11314_()) {
            player.changingDimension = false;
        }
    }

    /** Saves the levels' data, then tells the mods. */
    public void stop() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.currentServer = null;
    }
}
