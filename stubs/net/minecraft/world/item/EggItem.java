// Stand-in of Minecraft: EggItem.
package net.minecraft.world.item;

public class EggItem extends ThrowableItem {
    public EggItem(Properties properties) {
        super(properties, 0);
    }
}
