// Stand-in of Minecraft: a player's hunger and saturation.
package net.minecraft.world.food;

import net.minecraft.util.Mth;

public class FoodData {
    private int foodLevel = FoodConstants.MAX_FOOD;
    private float saturationLevel = FoodConstants.START_SATURATION;
    /**
     * Stays zero, since this stub lacks the game's tick and addExhaustion methods.
     */
    private float exhaustionLevel;

    public void eat(int nutrition, float saturation) {
        foodLevel = Mth.clamp(nutrition + foodLevel, 0, FoodConstants.MAX_FOOD);
        saturationLevel = Mth.clamp(saturation + saturationLevel, 0.0F, (float) foodLevel);
    }

    public void eat(FoodProperties food) {
        eat(food.nutrition(), food.saturation());
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public boolean needsFood() {
        return foodLevel < FoodConstants.MAX_FOOD;
    }
}
