// Stand-in for Minecraft: a player's 36 inventory slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class Inventory {
    public final String[] items = new String[36];
    public final int[] counts = new int[36];

    /** Puts the items in the first empty slot, if there is one. */
    public void add(String item, int count) {
        int slot = Arrays.asList(items).indexOf(null);
        if (slot >= 0) {
            items[slot] = item;
            counts[slot] = count;
        }
    }

    /** One tag per filled slot. */
    public ListTag m_36026_(ListTag list) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                CompoundTag tag = new CompoundTag();
                tag.put("Slot", slot);
                tag.put("id", items[slot]);
                tag.put("Count", counts[slot]);
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * Unlike Minecraft's load, which clears every slot first, this only overwrites the listed
     * slots and leaves the others as they were.
     */
    public void m_36035_(ListTag list) {
        for (Tag entry : list) {
            CompoundTag tag = (CompoundTag) entry;
            int slot = tag.get("Slot");
            items[slot] = tag.get("id");
            counts[slot] = tag.get("Count");
        }
    }

    public void m_6211_() {
        Arrays.fill(items, null);
        Arrays.fill(counts, 0);
    }
}
