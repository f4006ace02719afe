// Stand-in of Minecraft: a shield (raised with use; blocks after its delay).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
