// Stand-in of Minecraft: a crop block.
package net.minecraft.world.level.block;

public class CarrotBlock extends CropBlock {
    public CarrotBlock(Properties properties) {
        super(properties);
    }
}
