// Stand-in of Minecraft: read access to block states, with ray clipping through their shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    int getMinY();

    int getHeight();

    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission();
    }

    /** The first block (or fluid, per the context) the segment from..to passes through, else a miss at the end. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (from.equals(to)) {
            return miss(context);
        }
        double x0 = Mth.lerp(-1.0E-7, from.x, to.x);
        double y0 = Mth.lerp(-1.0E-7, from.y, to.y);
        double z0 = Mth.lerp(-1.0E-7, from.z, to.z);
        double x1 = Mth.lerp(-1.0E-7, to.x, from.x);
        double y1 = Mth.lerp(-1.0E-7, to.y, from.y);
        double z1 = Mth.lerp(-1.0E-7, to.z, from.z);
        int bx = Mth.floor(x0);
        int by = Mth.floor(y0);
        int bz = Mth.floor(z0);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(bx, by, bz);
        BlockHitResult hit = clipAt(context, cursor);
        if (hit != null) {
            return hit;
        }
        double dx = x1 - x0;
        double dy = y1 - y0;
        double dz = z1 - z0;
        int stepX = Mth.sign(dx);
        int stepY = Mth.sign(dy);
        int stepZ = Mth.sign(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0 - Mth.frac(x0) : Mth.frac(x0));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0 - Mth.frac(y0) : Mth.frac(y0));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0 - Mth.frac(z0) : Mth.frac(z0));
        while (tMaxX <= 1.0 || tMaxY <= 1.0 || tMaxZ <= 1.0) {
            if (tMaxX < tMaxY) {
                if (tMaxX < tMaxZ) {
                    bx += stepX;
                    tMaxX += tDeltaX;
                } else {
                    bz += stepZ;
                    tMaxZ += tDeltaZ;
                }
            } else if (tMaxY < tMaxZ) {
                by += stepY;
                tMaxY += tDeltaY;
            } else {
                bz += stepZ;
                tMaxZ += tDeltaZ;
            }
            hit = clipAt(context, cursor.set(bx, by, bz));
            if (hit != null) {
                return hit;
            }
        }
        return miss(context);
    }

    private BlockHitResult clipAt(ClipContext context, BlockPos.MutableBlockPos cursor) {
        BlockPos pos = cursor.immutable();
        BlockState state = getBlockState(pos);
        FluidState fluid = getFluidState(pos);
        VoxelShape blockShape = context.getBlockShape(state, this, pos);
        // This clips only the context's block shape, unlike Minecraft. Minecraft also clips the
        // state's interaction shape, and if that is hit nearer, it keeps this hit but takes that
        // face's direction.
        BlockHitResult blockHit = blockShape.clip(context.getFrom(), context.getTo(), pos);
        VoxelShape fluidShape = context.getFluidShape(fluid, this, pos);
        BlockHitResult fluidHit = fluidShape.clip(context.getFrom(), context.getTo(), pos);
        if (blockHit == null) {
            return fluidHit;
        }
        if (fluidHit == null) {
            return blockHit;
        }
        double blockDistance = context.getFrom().distanceToSqr(blockHit.getLocation());
        double fluidDistance = context.getFrom().distanceToSqr(fluidHit.getLocation());
        return blockDistance <= fluidDistance ? blockHit : fluidHit;
    }

    private static BlockHitResult miss(ClipContext context) {
        Vec3 delta = context.getFrom().subtract(context.getTo());
        return BlockHitResult.miss(context.getTo(), Direction.getApproximateNearest(delta.x, delta.y, delta.z), BlockPos.containing(context.getTo()));
    }
}
