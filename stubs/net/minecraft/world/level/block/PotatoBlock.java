// Stand-in of Minecraft: a crop block.
package net.minecraft.world.level.block;

public class PotatoBlock extends CropBlock {
    public PotatoBlock(Properties properties) {
        super(properties);
    }
}
