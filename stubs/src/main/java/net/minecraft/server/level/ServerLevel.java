// Stand-in for Minecraft: a server's level, with the save's data storage.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, String save) {
        super(server, dimension);
        // Named by save and dimension, not a folder as in Minecraft.
        dataStorage = new DimensionDataStorage(save + "/" + dimension);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
