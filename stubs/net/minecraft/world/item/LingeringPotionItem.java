// Stand-in of Minecraft: LingeringPotionItem.
package net.minecraft.world.item;

public class LingeringPotionItem extends ThrowablePotionItem {
    public LingeringPotionItem(Properties properties) {
        super(properties);
    }
}
