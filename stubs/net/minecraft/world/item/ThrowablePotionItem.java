// Stand-in of Minecraft: ThrowablePotionItem.
package net.minecraft.world.item;

public class ThrowablePotionItem extends ThrowableItem {
    public ThrowablePotionItem(Properties properties) {
        super(properties, 0);
    }
}
