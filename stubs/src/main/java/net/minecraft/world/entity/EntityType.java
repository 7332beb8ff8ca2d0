// Stand-in for Minecraft: mob types by id.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public final class EntityType {
    private static final Map<String, EntityType> BY_ID = new HashMap<>();

    public final String id;

    private EntityType(String id) {
        this.id = id;
    }

    /** The mob type with this id, made on first use. */
    public static EntityType of(String id) {
        return BY_ID.computeIfAbsent(id, EntityType::new);
    }

    public static Optional<EntityType> m_20637_(CompoundTag tag) {
        return Optional.ofNullable(BY_ID.get(tag.<String>get("id")));
    }

    public Mob m_20615_(Level level) {
        return new Mob(this, level);
    }
}
