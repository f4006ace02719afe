// Stand-in of Minecraft: the view point, placed at the eyes of the entity it follows, with its yaw and pitch.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sets the view point and angles from the followed entity in setup and derives unit view vectors
 * from those angles.
 */
public class Camera {
    private boolean initialized;
    private Level level;
    private Entity entity;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot;
    private float yRot;
    private boolean detached;

    public void setup(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.setRotation(entity.getYRot() + (mirror ? 180.0F : 0.0F), mirror ? -entity.getXRot() : entity.getXRot());
        // Ignores partialTick and backs off a fixed four blocks with no wall check, unlike
        // Minecraft, which interpolates and pulls the camera in before blocks.
        this.setPosition(entity.getEyePosition());
        if (detached) {
            // Third person: four blocks back along the view direction.
            this.setPosition(this.position.subtract(this.forwardX() * 4.0D, this.forwardY() * 4.0D, this.forwardZ() * 4.0D));
        }
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() {
        return this.position;
    }

    public float getXRot() {
        return this.xRot;
    }

    public float getYRot() {
        return this.yRot;
    }

    public Entity entity() {
        return this.entity;
    }

    public Level level() {
        return this.level;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isDetached() {
        return this.detached;
    }

    /** Unit view direction (yaw 0 looks to +Z, yaw 90 to -X, pitch 90 straight down). */
    public Vec3 getLookVector() {
        return new Vec3(this.forwardX(), this.forwardY(), this.forwardZ());
    }

    /** Unit vector pointing to the left of the screen. */
    public Vec3 getLeftVector() {
        double yaw = Math.toRadians(this.yRot);
        return new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
    }

    /** Unit vector pointing to the top of the screen. */
    public Vec3 getUpVector() {
        Vec3 forward = this.getLookVector();
        Vec3 right = this.getLeftVector().scale(-1.0D);
        return new Vec3(right.y * forward.z - right.z * forward.y, right.z * forward.x - right.x * forward.z, right.x * forward.y - right.y * forward.x);
    }

    private double forwardX() {
        return -Math.sin(Math.toRadians(this.yRot)) * Math.cos(Math.toRadians(this.xRot));
    }

    private double forwardY() {
        return -Math.sin(Math.toRadians(this.xRot));
    }

    private double forwardZ() {
        return Math.cos(Math.toRadians(this.yRot)) * Math.cos(Math.toRadians(this.xRot));
    }
}
