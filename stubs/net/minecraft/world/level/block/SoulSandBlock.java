// Stand-in of Minecraft: soul sand (full outline, 14/16 collision).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft, it never forms bubble columns in water above.
 */
public class SoulSandBlock extends Block {
    private static final VoxelShape COLLISION = box(0.0, 0.0, 0.0, 16.0, 14.0, 16.0);

    public SoulSandBlock(Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return COLLISION;
    }
}
