// Stand-in for Minecraft: a level's saved data, kept by save name for as long as the game runs.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public final class DimensionDataStorage {
    /** The written tags by folder and name; they outlive the servers that wrote them. */
    private static final Map<String, CompoundTag> FILES = new HashMap<>();

    private final String folder;
    private final Map<String, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(String folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) loaded.computeIfAbsent(name, k -> {
            CompoundTag tag = FILES.get(folder + "/" + k);
            return tag == null ? create.get() : load.apply(tag);
        });
    }

    public void save() {
        loaded.forEach((name, data) -> {
            if (data.dirty) {
                FILES.put(folder + "/" + name, data.m_7176_(new CompoundTag()));
                data.dirty = false;
            }
        });
    }
}
