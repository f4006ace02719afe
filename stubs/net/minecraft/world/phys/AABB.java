// Stand-in of Minecraft: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Carries only part of Minecraft's box methods.
 */
public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 first, Vec3 second) {
        this(first.x, first.y, first.z, second.x, second.y, second.z);
    }

    public static AABB encapsulatingFullBlocks(BlockPos first, BlockPos second) {
        return new AABB(
            Math.min(first.getX(), second.getX()),
            Math.min(first.getY(), second.getY()),
            Math.min(first.getZ(), second.getZ()),
            Math.max(first.getX(), second.getX()) + 1,
            Math.max(first.getY(), second.getY()) + 1,
            Math.max(first.getZ(), second.getZ()) + 1
        );
    }

    public double min(Direction.Axis axis) {
        return axis.choose(minX, minY, minZ);
    }

    public double max(Direction.Axis axis) {
        return axis.choose(maxX, maxY, maxZ);
    }

    public AABB expandTowards(Vec3 delta) {
        return expandTowards(delta.x, delta.y, delta.z);
    }

    public AABB expandTowards(double x, double y, double z) {
        double x1 = minX;
        double y1 = minY;
        double z1 = minZ;
        double x2 = maxX;
        double y2 = maxY;
        double z2 = maxZ;
        if (x < 0.0) { x1 += x; } else if (x > 0.0) { x2 += x; }
        if (y < 0.0) { y1 += y; } else if (y > 0.0) { y2 += y; }
        if (z < 0.0) { z1 += z; } else if (z > 0.0) { z2 += z; }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB deflate(double x, double y, double z) {
        return inflate(-x, -y, -z);
    }

    public AABB deflate(double amount) {
        return inflate(-amount);
    }

    public AABB minmax(AABB other) {
        return new AABB(
            Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
            Math.max(maxX, other.maxX), Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ)
        );
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(BlockPos pos) {
        return move(pos.getX(), pos.getY(), pos.getZ());
    }

    public AABB move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    public boolean intersects(AABB other) {
        return intersects(other.minX, other.minY, other.minZ, other.maxX, other.maxY, other.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean intersects(Vec3 first, Vec3 second) {
        return intersects(
            Math.min(first.x, second.x), Math.min(first.y, second.y), Math.min(first.z, second.z),
            Math.max(first.x, second.x), Math.max(first.y, second.y), Math.max(first.z, second.z)
        );
    }

    public boolean contains(Vec3 point) {
        return contains(point.x, point.y, point.z);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    public double getZsize() {
        return maxZ - minZ;
    }

    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(Math.max(minX - point.x, point.x - maxX), 0.0);
        double dy = Math.max(Math.max(minY - point.y, point.y - maxY), 0.0);
        double dz = Math.max(Math.max(minZ - point.z, point.z - maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    /** The point where the segment from..to first enters this box. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        Hit hit = clipHit(from, to);
        return hit == null ? Optional.empty() : Optional.of(hit.location);
    }

    /** Nearest entry of the segment into any of the boxes (offset by pos), as a block hit. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        Hit best = null;
        for (AABB box : boxes) {
            Hit hit = box.move(pos).clipHit(from, to);
            if (hit != null && (best == null || hit.fraction < best.fraction)) {
                best = hit;
            }
        }
        return best == null ? null : new BlockHitResult(best.location, best.face, pos, false);
    }

    private Hit clipHit(Vec3 from, Vec3 to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double enter = 0.0;
        double exit = 1.0;
        Direction face = null;
        double[][] slabs = {
            {from.x, dx, minX, maxX},
            {from.y, dy, minY, maxY},
            {from.z, dz, minZ, maxZ}
        };
        Direction[][] faces = {
            {Direction.WEST, Direction.EAST},
            {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH}
        };
        for (int axis = 0; axis < 3; axis++) {
            double origin = slabs[axis][0];
            double delta = slabs[axis][1];
            double low = slabs[axis][2];
            double high = slabs[axis][3];
            if (Math.abs(delta) < EPSILON) {
                if (origin < low || origin > high) {
                    return null;
                }
                continue;
            }
            double t1 = (low - origin) / delta;
            double t2 = (high - origin) / delta;
            Direction nearFace = delta > 0 ? faces[axis][0] : faces[axis][1];
            double near = Math.min(t1, t2);
            double far = Math.max(t1, t2);
            if (near > enter) {
                enter = near;
                face = nearFace;
            }
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        if (face == null) {
            return null;
        }
        return new Hit(new Vec3(from.x + dx * enter, from.y + dy * enter, from.z + dz * enter), face, enter);
    }

    private record Hit(Vec3 location, Direction face, double fraction) {
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof AABB box
            && Double.compare(box.minX, minX) == 0 && Double.compare(box.minY, minY) == 0 && Double.compare(box.minZ, minZ) == 0
            && Double.compare(box.maxX, maxX) == 0 && Double.compare(box.maxY, maxY) == 0 && Double.compare(box.maxZ, maxZ) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
