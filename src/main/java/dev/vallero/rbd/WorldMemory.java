/*
 * Keeps one persisted greeting flag per save through SavedData. get loads or creates the instance
 * under the mod id, load reads the Greeted key and m_7176_ writes it back.
 */
package dev.vallero.rbd;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Per-save memory: whether the greeting has already been shown in this world. */
public final class WorldMemory extends SavedData {

    public static WorldMemory get(MinecraftServer server) {
        // m_164861_ uses load when data exists and the no-argument constructor otherwise, so a new
        // world starts with the flag false.
        return server.m_129783_().m_8895_()
                .m_164861_(WorldMemory::load, WorldMemory::new, ReturnByDeath.MOD_ID);
    }

    private static WorldMemory load(CompoundTag tag) {
        WorldMemory memory = new WorldMemory();
        memory.greeted = tag.m_128471_("Greeted");
        return memory;
    }

    private boolean greeted;

    public boolean greeted() {
        return greeted;
    }

    public void markGreeted() {
        greeted = true;
        // The flag only moves from false to true; m_77762_ is called on the same instance right
        // after the change.
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Greeted", greeted);
        return tag;
    }
}
