// Stand-in for Minecraft: a player's hunger.
package net.minecraft.world.food;

/**
 * Lacks Minecraft's tick, so hunger never drains here.
 */
public final class FoodData {
    private int foodLevel = 20;
    private float saturation = 5F;
    private float exhaustion;

    public int m_38702_() {
        return foodLevel;
    }

    public float m_38722_() {
        return saturation;
    }

    public float m_150380_() {
        return exhaustion;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void m_38717_(float saturation) {
        this.saturation = saturation;
    }

    public void m_150378_(float exhaustion) {
        this.exhaustion = exhaustion;
    }
}
