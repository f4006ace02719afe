// Stand-in of Minecraft: AxeItem.
package net.minecraft.world.item;

/**
 * Inherits Item.useOn, so it passes where Minecraft's axe strips logs.
 */
public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
