// Stand-in of Minecraft: ExperienceBottleItem.
package net.minecraft.world.item;

public class ExperienceBottleItem extends ThrowableItem {
    public ExperienceBottleItem(Properties properties) {
        super(properties, 0);
    }
}
