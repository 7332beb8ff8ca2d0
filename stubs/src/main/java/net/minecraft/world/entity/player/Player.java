// Stand-in for Minecraft: a player's name, food, experience and inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final String name;
    public int f_36078_;
    public float f_36080_;
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();

    public Player(Level level, String name) {
        // No entity type, unlike Minecraft's players, which use EntityType.PLAYER.
        super(null, level);
        this.name = name;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public Inventory m_150109_() {
        return inventory;
    }
}
