// Stand-in of Minecraft: a readable world (blocks, light, biomes).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockGetter {
    Holder<Biome> getBiome(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
