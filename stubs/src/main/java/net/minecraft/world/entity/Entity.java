// Stand-in for Minecraft: an entity in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    /** Null for players, which are not saved by type. */
    public final EntityType type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yRot, xRot;
    public float f_19789_;
    public int f_19802_;
    private boolean removed;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.server;
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** Removes the entity from its level, without drops. */
    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }

    public void m_6021_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Writes type id, UUID and position; false for a removed entity. */
    public boolean m_20223_(CompoundTag tag) {
        if (removed) {
            return false;
        }
        tag.put("id", type.id);
        tag.put("UUID", uuid);
        tag.put("Pos", new double[] {x, y, z});
        return true;
    }

    public void m_20258_(CompoundTag tag) {
        uuid = tag.get("UUID");
        double[] pos = tag.get("Pos");
        m_6021_(pos[0], pos[1], pos[2]);
    }
}
