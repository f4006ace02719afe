// Stand-in of Minecraft: SplashPotionItem.
package net.minecraft.world.item;

public class SplashPotionItem extends ThrowablePotionItem {
    public SplashPotionItem(Properties properties) {
        super(properties);
    }
}
