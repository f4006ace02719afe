// Stand-in of Minecraft: a water/lava block; LEVEL 0 is a source.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    protected final Fluid fluid;
    private final Fluid flowing;

    public LiquidBlock(Fluid fluid, Fluid flowing, Properties properties) {
        super(properties);
        this.fluid = fluid;
        this.flowing = flowing;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // Levels 8..15 give flowing amount 1 here (8 - 7), unlike Minecraft, where they are
        // falling fluid of amount 8; level 3 gives amount 5 in both.
        int level = state.getValue(LEVEL);
        return level == 0 ? fluid.defaultFluidState() : flowing.getFlowing(Math.max(1, 8 - Math.min(level, 7)));
    }
}
