// Stand-in of Minecraft: WindChargeItem.
package net.minecraft.world.item;

public class WindChargeItem extends ThrowableItem {
    public WindChargeItem(Properties properties) {
        super(properties, 10);
    }
}
