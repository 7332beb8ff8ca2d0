// Stand-in for Minecraft: a player on a server, with the messages it received.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();
    /** Set by a teleport to another level, cleared at the end of the next server tick. */
    public boolean changingDimension;

    /** Joins at the spawn of the given level, with the offline-mode UUID of the name. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        m_6021_(0.5, 64, 0.5);
        level.m_7967_(this);
    }

    public boolean m_8958_() {
        return changingDimension;
    }

    public void m_213846_(Component message) {
        messages.add(message);
    }

    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        if (target != level) {
            level.entities.remove(this);
            target.m_7967_(this);
            level = target;
            changingDimension = true;
        }
        m_6021_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    /** Back at the overworld spawn with full health. */
    public void respawn() {
        m_21153_(MAX_HEALTH);
        m_264318_(m_20194_().m_129783_(), 0.5, 64, 0.5, Set.of(), 0F, 0F);
    }
}
