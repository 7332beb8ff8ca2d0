// Stand-in for Minecraft: an entity with health and effects, which dies at 0 health.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    public static final float MAX_HEALTH = 20F;

    public final List<MobEffectInstance> effects = new ArrayList<>();
    private float health = MAX_HEALTH;

    public LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0F, Math.min(MAX_HEALTH, health));
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return effects.add(effect);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0F;
    }

    /**
     * At 0 health the death event is posted; if it is not cancelled a mob is removed and a player
     * stays dead until respawned.
     */
    public void hurt(float amount) {
        if (!m_6084_()) {
            return;
        }
        m_21153_(health - amount);
        if (health <= 0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this)) && !(this instanceof Player)) {
            m_146870_();
        }
    }

    @Override
    public boolean m_20223_(CompoundTag tag) {
        tag.put("Health", health);
        return super.m_20223_(tag);
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        health = tag.get("Health");
    }
}
