// Stand-in of Minecraft: a block-local shape, kept as the list of its boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // The boxes come back exactly as they were built, with no merging, whereas Minecraft
        // derives them from its voxel grid and can join adjacent boxes into fewer ones.
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB bounds = boxes.get(0);
        for (AABB box : boxes) {
            bounds = bounds.minmax(box);
        }
        return bounds;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis);
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis);
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB box : boxes) {
            moved.add(box.move(x, y, z));
        }
        return new VoxelShape(moved);
    }

    public VoxelShape move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) {
            return null;
        }
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7) {
            return null;
        }
        Vec3 nudged = from.add(delta.scale(0.001));
        for (AABB box : boxes) {
            if (box.move(pos).contains(nudged)) {
                return new BlockHitResult(nudged, Direction.getApproximateNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
        }
        return AABB.clip(boxes, from, to, pos);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
