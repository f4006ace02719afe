// Stand-in of Minecraft: EnderpearlItem.
package net.minecraft.world.item;

public class EnderpearlItem extends ThrowableItem {
    public EnderpearlItem(Properties properties) {
        super(properties, 20);
    }
}
