// Stand-in for Minecraft: a player's food level, full.
package net.minecraft.world.food;

public class FoodData {
    private final int foodLevel = 20;

    /** getFoodLevel() */
    public int m_38702_() {
        return foodLevel;
    }
}
