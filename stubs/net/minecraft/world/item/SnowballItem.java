// Stand-in of Minecraft: SnowballItem.
package net.minecraft.world.item;

public class SnowballItem extends ThrowableItem {
    public SnowballItem(Properties properties) {
        super(properties, 0);
    }
}
