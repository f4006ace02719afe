// Stand-in of Minecraft: an entity (position, rotation, motion colliding with block shapes, flags, fluids).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;
    public boolean noPhysics;
    public int tickCount;
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private boolean glowing;
    private boolean noGravity;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private Entity vehicle;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        setPos(0.0, 0.0, 0.0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    // Position and rotation.

    public final double getX() {
        return position.x;
    }

    public final double getY() {
        return position.y;
    }

    public final double getZ() {
        return position.z;
    }

    public final Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? getYRot() : Mth.rotLerp(partialTick, yRotO, getYRot());
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot());
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public final double getEyeY() {
        return position.y + getEyeHeight();
    }

    public final Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public final Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    /** Ray from the eyes along the view, stopped by block outlines (and fluids if asked). */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
            hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // Size.

    public final AABB getBoundingBox() {
        return bb;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        this.bb = dimensions.makeBoundingBox(position);
    }

    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    // Motion.

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 delta) {
        setDeltaMovement(deltaMovement.add(delta));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public float maxUpStep() {
        return 0.0F;
    }

    public double getGravity() {
        return 0.0;
    }

    public void moveRelative(float speed, Vec3 input) {
        setDeltaMovement(getDeltaMovement().add(getInputVector(input, speed, getYRot())));
    }

    protected static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) {
            return Vec3.ZERO;
        }
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(yRot * Mth.DEG_TO_RAD);
        float cos = Mth.cos(yRot * Mth.DEG_TO_RAD);
        return new Vec3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }

    /** Moves by the given amount, stopped by block collision shapes (stepping up low ledges). */
    public void move(MoverType moverType, Vec3 movement) {
        // moverType is never read; the game's move limits piston-driven movement, applies the
        // slowdown from being stuck in blocks such as cobwebs, and triggers effects of the blocks
        // touched.
        if (noPhysics || level == null) {
            setPos(position.add(movement));
            return;
        }
        Vec3 allowed = collide(movement);
        double lengthSqr = allowed.lengthSqr();
        if (lengthSqr > 1.0E-7 || movement.lengthSqr() - lengthSqr < 1.0E-7) {
            setPos(position.add(allowed));
        }
        boolean collidedX = !Mth.equal(movement.x, allowed.x);
        boolean collidedZ = !Mth.equal(movement.z, allowed.z);
        horizontalCollision = collidedX || collidedZ;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0.0;
        if (onGround) {
            fallDistance = 0.0;
        } else if (allowed.y < 0.0) {
            fallDistance -= allowed.y;
        }
        if (horizontalCollision || verticalCollision) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(collidedX ? 0.0 : motion.x, verticalCollision ? 0.0 : motion.y, collidedZ ? 0.0 : motion.z);
        }
    }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        // Only block collision boxes count as obstacles here; the game also collides with the
        // world border and with collidable entities such as boats.
        List<AABB> obstacles = level.getBlockCollisionBoxes(this, box.expandTowards(movement).inflate(1.0E-7));
        Vec3 allowed = movement.lengthSqr() == 0.0 ? movement : collideWithShapes(movement, box, obstacles);
        boolean blockedX = movement.x != allowed.x;
        boolean blockedZ = movement.z != allowed.z;
        boolean grounded = onGround || movement.y != allowed.y && movement.y < 0.0;
        if (maxUpStep() > 0.0F && grounded && (blockedX || blockedZ)) {
            Vec3 up = new Vec3(movement.x, maxUpStep(), movement.z);
            List<AABB> stepObstacles = level.getBlockCollisionBoxes(this, box.expandTowards(up).inflate(1.0E-7));
            Vec3 stepped = collideWithShapes(up, box, stepObstacles);
            AABB raised = box.move(stepped.x, stepped.y, stepped.z);
            Vec3 down = collideWithShapes(new Vec3(0.0, -stepped.y + movement.y, 0.0), raised, stepObstacles);
            Vec3 total = stepped.add(down);
            if (total.horizontalDistanceSqr() > allowed.horizontalDistanceSqr()) {
                return total;
            }
        }
        return allowed;
    }

    private static Vec3 collideWithShapes(Vec3 movement, AABB box, List<AABB> obstacles) {
        double dy = collideAxis(Direction.Axis.Y, box, obstacles, movement.y);
        box = box.move(0.0, dy, 0.0);
        boolean xFirst = Math.abs(movement.x) >= Math.abs(movement.z);
        double dx = 0.0;
        double dz = 0.0;
        if (xFirst) {
            dx = collideAxis(Direction.Axis.X, box, obstacles, movement.x);
            box = box.move(dx, 0.0, 0.0);
            dz = collideAxis(Direction.Axis.Z, box, obstacles, movement.z);
        } else {
            dz = collideAxis(Direction.Axis.Z, box, obstacles, movement.z);
            box = box.move(0.0, 0.0, dz);
            dx = collideAxis(Direction.Axis.X, box, obstacles, movement.x);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double collideAxis(Direction.Axis axis, AABB box, List<AABB> obstacles, double delta) {
        if (Math.abs(delta) < 1.0E-7) {
            return 0.0;
        }
        for (AABB obstacle : obstacles) {
            if (!overlapsOtherAxes(axis, box, obstacle)) {
                continue;
            }
            if (delta > 0.0 && obstacle.min(axis) >= box.max(axis) - 1.0E-7) {
                delta = Math.min(delta, obstacle.min(axis) - box.max(axis));
            } else if (delta < 0.0 && obstacle.max(axis) <= box.min(axis) + 1.0E-7) {
                delta = Math.max(delta, obstacle.max(axis) - box.min(axis));
            }
        }
        return delta;
    }

    private static boolean overlapsOtherAxes(Direction.Axis axis, AABB a, AABB b) {
        for (Direction.Axis other : Direction.Axis.values()) {
            if (other != axis && (a.max(other) <= b.min(other) + 1.0E-7 || a.min(other) >= b.max(other) - 1.0E-7)) {
                return false;
            }
        }
        return true;
    }

    // Fluids and fire.

    public boolean isInLava() {
        return isInFluid(FluidTags.LAVA);
    }

    public boolean isInWater() {
        return isInFluid(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return isEyeInFluid(FluidTags.WATER);
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        return level.getFluidState(eye).is(fluid)
            && getEyeY() < eye.getY() + level.getFluidState(eye).getHeight(level, eye) + 0.11111111F;
    }

    /**
     * Scans the blocks on every call; the game caches fluid contact once per tick and also pushes
     * the entity along flowing fluid.
     */
    private boolean isInFluid(TagKey<Fluid> fluid) {
        AABB box = getBoundingBox().deflate(0.001);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getFluidState(pos).is(fluid) && y + level.getFluidState(pos).getHeight(level, pos) >= box.minY) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    // Flags.

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        return hasPose(Pose.CROUCHING);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isPickable() {
        return false;
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public boolean isAttackable() {
        return true;
    }

    // Names.

    public Component getName() {
        // Always the type's name; the game returns a custom name first when one is set.
        return type.getDescription();
    }

    public Component getDisplayName() {
        // Same as getName here; the game adds team formatting and a hover that shows the entity.
        return getName();
    }

    // Vehicles.

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    /**
     * Only refuses riding itself; the game also checks that riding is allowed, rejects loops of
     * vehicles and adds this entity to the vehicle's passenger list, which stopRiding here never
     * updates either.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle == this ? null : vehicle;
        return this.vehicle != null;
    }

    public void stopRiding() {
        vehicle = null;
    }

    // Life cycle.

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        // Only counts fire ticks down; in the game burning also deals damage every second and lava
        // itself hurts the entity.
        if (remainingFireTicks > 0 && !isInLava()) {
            remainingFireTicks--;
        }
        if (isInLava()) {
            setRemainingFireTicks(Math.max(remainingFireTicks, 300));
        }
        if (isInWater()) {
            clearFire();
        }
    }

    /** A status byte sent by the server for this entity (hurt, death, shield...). */
    public void handleEntityEvent(byte id) {
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
