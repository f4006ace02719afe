// Stand-in of Minecraft: a fluid type (empty, water, lava; source or flowing).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final boolean source;
    private final String family;
    private final FluidState defaultFluidState;

    public Fluid(String family, boolean source) {
        this.family = family;
        this.source = source;
        this.defaultFluidState = new FluidState(this, source ? 8 : 7);
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public FluidState getFlowing(int amount) {
        return new FluidState(this, amount);
    }

    public boolean isSource(FluidState state) {
        return source;
    }

    public boolean isEmpty() {
        return family.isEmpty();
    }

    public boolean isSame(Fluid other) {
        return other.family.equals(family);
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    public BlockState createLegacyBlock(FluidState state) {
        Block block = switch (family) {
            case "water" -> Blocks.WATER;
            case "lava" -> Blocks.LAVA;
            default -> Blocks.AIR;
        };
        if (block instanceof LiquidBlock) {
            // Flowing fluid never gets Minecraft's extra 8 for falling, and a flowing amount of 8
            // maps to level 1 rather than Minecraft's 0.
            int level = state.isSource() ? 0 : Math.max(1, 8 - state.getAmount());
            return block.defaultBlockState().setValue(LiquidBlock.LEVEL, level);
        }
        return block.defaultBlockState();
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
