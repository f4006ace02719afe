/*
 * Previews the path of a throwable item or bow held by the player during each level render. render
 * picks a Flight from the main hand, then the off hand, runs simulate to collect the flight's
 * points and an optional landing spot, and draws the points as joined line segments in the
 * flight's colour. simulate only reads the level and player and returns a Path; launchVelocity
 * supplies its starting velocity and drawSegment writes each segment into the lines buffer.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.ProjectileArcPreviewModule;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * Simulates the flight of the projectile in the player's hand, tick by tick with the vanilla speed,
 * drag and gravity of that projectile, and draws the path up to the first block it hits.
 */
public final class ProjectileArcPreviewRenderer {
    /**
     * Projectiles spawn 0.1 below the eyes, as vanilla throws and shoots them.
     */
    private static final double SPAWN_BELOW_EYES = 0.1D;
    /**
     * Half the edge of the cube drawn around the landing point, so the marker is 0.3 blocks wide
     * and centred on the hit.
     */
    private static final double LANDING_MARKER_HALF_SIZE = 0.15D;

    private ProjectileArcPreviewRenderer() {
    }

    public static void render(LevelRenderContext context, ProjectileArcPreviewModule module) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        if (!module.isEnabled() || level == null || player == null) {
            return;
        }

        // The main hand wins when both hands hold something throwable, as using an item does.
        Flight flight = Flight.forStack(player.getMainHandItem());
        if (flight == null) {
            flight = Flight.forStack(player.getOffhandItem());
        }
        if (flight == null) {
            return;
        }

        // module.simulationSteps() caps the ticks simulated; a count of 0 or less leaves only the
        // start point, which the check below rejects.
        Path path = simulate(level, player, flight, module.simulationSteps());
        if (path.points().size() < 2) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        PoseStack.Pose pose = context.poseStack().last();
        int color = flight.color();
        // Point i-1 to point i forms one segment, so n points draw n-1 lines.
        for (int i = 1; i < path.points().size(); i++) {
            drawSegment(lines, pose, path.points().get(i - 1), path.points().get(i), cameraPos, color, 2.0F);
        }

        // No landing exists when the steps ran out or the path fell below the world, and then no
        // marker is drawn.
        if (module.showLandingMarker() && path.landing() != null) {
            Vec3 landing = path.landing();
            AABB marker = new AABB(
                    landing.x - LANDING_MARKER_HALF_SIZE, landing.y - LANDING_MARKER_HALF_SIZE, landing.z - LANDING_MARKER_HALF_SIZE,
                    landing.x + LANDING_MARKER_HALF_SIZE, landing.y + LANDING_MARKER_HALF_SIZE, landing.z + LANDING_MARKER_HALF_SIZE
            );
            AABB localBox = new AABB(0.0D, 0.0D, 0.0D, marker.getXsize(), marker.getYsize(), marker.getZsize());
            // The marker uses the flight's colour channels with alpha forced to 255, while the
            // segments keep the colour's own alpha.
            ShapeRenderer.renderShape(
                    context.poseStack(),
                    lines,
                    Shapes.create(localBox),
                    marker.minX - cameraPos.x,
                    marker.minY - cameraPos.y,
                    marker.minZ - cameraPos.z,
                    ARGB.color(255, ARGB.red(color), ARGB.green(color), ARGB.blue(color)),
                    3.0F
            );
        }
    }

    /**
     * Starts at the eyes with the launch velocity along the view (plus the player's own movement,
     * as vanilla adds it) and steps one tick at a time. Throwables apply gravity and drag before
     * moving; arrows move first and slow down afterwards. The path ends at the first block hit, with
     * the hit point as the landing spot, or after the given number of steps without one.
     */
    static Path simulate(ClientLevel level, LocalPlayer player, Flight flight, int steps) {
        Vec3 position = player.getEyePosition().subtract(0.0D, SPAWN_BELOW_EYES, 0.0D);
        Vec3 velocity = launchVelocity(player.getXRot(), player.getYRot(), flight.pitchOffset(), flight.speed());
        Vec3 playerMovement = player.getDeltaMovement();
        // Horizontal movement is always added; vertical movement only while airborne, so standing
        // on the ground adds no vertical push.
        velocity = velocity.add(playerMovement.x, player.onGround() ? 0.0D : playerMovement.y, playerMovement.z);

        List<Vec3> points = new ArrayList<>();
        points.add(position);
        Vec3 landing = null;
        for (int step = 0; step < steps; step++) {
            if (!flight.arrowPhysics()) {
                // Example: an ender pearl thrown level toward +Z by a player with no horizontal
                // movement starts at (0, 0, 1.5); after this line the first move is (0, -0.0297,
                // 1.485).
                velocity = velocity.add(0.0D, -flight.gravity(), 0.0D).scale(flight.drag());
            }

            Vec3 next = position.add(velocity);
            // The ray tests block collision shapes only; fluids are ignored, so the path passes
            // through water and lava, and entities are not checked.
            BlockHitResult hit = level.clip(new ClipContext(position, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() != HitResult.Type.MISS) {
                landing = hit.getLocation();
                points.add(landing);
                break;
            }

            points.add(next);
            position = next;
            if (flight.arrowPhysics()) {
                // Example: a bow shot level moves a full 3.0 on its first tick, then its velocity
                // becomes 3.0 * 0.99 = 2.97 forward and -0.05 down.
                velocity = velocity.scale(flight.drag()).add(0.0D, -flight.gravity(), 0.0D);
            }
            // Below the world nothing can be hit any more.
            if (position.y < level.getMinY() - 64) {
                break;
            }
        }
        return new Path(List.copyOf(points), landing);
    }

    /**
     * The vanilla shootFromRotation direction: yaw 0 throws toward +Z, positive pitch downward, and
     * the pitch offset (-20 for potions and bottles) lifts the throw.
     */
    private static Vec3 launchVelocity(float xRot, float yRot, float pitchOffset, float speed) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        // Example: yaw 90 with pitch 0 gives x = -1 and z = 0, a throw toward -X.
        double x = -Math.sin(yaw) * Math.cos(pitch);
        // Only y uses the pitch offset while x and z keep the plain pitch, so the vector is not
        // unit length and is normalised before scaling by speed. Example: a potion thrown level
        // gives y = sin 20 = 0.342, length 1.057, and a velocity of about 0.473 forward and 0.162
        // up.
        double y = -Math.sin(Math.toRadians(xRot + pitchOffset));
        double z = Math.cos(yaw) * Math.cos(pitch);
        double length = Math.sqrt(x * x + y * y + z * z);
        return new Vec3(x / length * speed, y / length * speed, z / length * speed);
    }

    private static void drawSegment(VertexConsumer lines, PoseStack.Pose pose, Vec3 from, Vec3 to, Vec3 cameraPos, int color, float lineWidth) {
        Vec3 direction = to.subtract(from);
        double length = direction.length();
        // A zero-length segment is skipped, since its normal would divide by almost zero.
        if (length < 1.0E-6D) {
            return;
        }
        // The lines render type takes the segment's unit direction as the normal of both vertices.
        float normalX = (float) (direction.x / length);
        float normalY = (float) (direction.y / length);
        float normalZ = (float) (direction.z / length);
        lines.addVertex(pose, (float) (from.x - cameraPos.x), (float) (from.y - cameraPos.y), (float) (from.z - cameraPos.z))
                .setColor(color).setNormal(pose, normalX, normalY, normalZ).setLineWidth(lineWidth);
        lines.addVertex(pose, (float) (to.x - cameraPos.x), (float) (to.y - cameraPos.y), (float) (to.z - cameraPos.z))
                .setColor(color).setNormal(pose, normalX, normalY, normalZ).setLineWidth(lineWidth);
    }

    /**
     * points starts with the spawn point; landing is null when no block was hit.
     */
    record Path(List<Vec3> points, Vec3 landing) {
    }

    /**
     * Launch speed (blocks per tick), pitch offset, gravity and drag of each projectile, with the
     * vanilla values. Bows are previewed at full draw (3.0), crossbows at their arrow speed (3.15).
     */
    enum Flight {
        ENDER_PEARL(1.5F, 0.0F, 0.03D, 0.99D, false, 0xE0B36BFF),
        SNOWBALL(1.5F, 0.0F, 0.03D, 0.99D, false, 0xE0E8F4FF),
        EGG(1.5F, 0.0F, 0.03D, 0.99D, false, 0xE0F2E3C1),
        /**
         * No gravity and a drag of 1.0, so the wind charge preview is a straight line.
         */
        WIND_CHARGE(1.5F, 0.0F, 0.0D, 1.0D, false, 0xE09FE6FF),
        THROWN_POTION(0.5F, -20.0F, 0.05D, 0.99D, false, 0xE0FF6BD5),
        EXPERIENCE_BOTTLE(0.7F, -20.0F, 0.07D, 0.99D, false, 0xE09CFF5A),
        BOW_ARROW(3.0F, 0.0F, 0.05D, 0.99D, true, 0xE0FFD25A),
        CROSSBOW_ARROW(3.15F, 0.0F, 0.05D, 0.99D, true, 0xE0FFA04A);

        /**
         * Blocks per tick at launch.
         */
        private final float speed;
        /**
         * Degrees added to the pitch for the vertical part of the launch only.
         */
        private final float pitchOffset;
        /**
         * Subtracted from the vertical velocity each tick.
         */
        private final double gravity;
        /**
         * Velocity multiplier per tick; 1.0 means no slowing.
         */
        private final double drag;
        /**
         * True for arrows, which move before gravity and drag apply.
         */
        private final boolean arrowPhysics;
        /**
         * ARGB colour of the path; the landing marker forces full alpha.
         */
        private final int color;

        Flight(float speed, float pitchOffset, double gravity, double drag, boolean arrowPhysics, int color) {
            this.speed = speed;
            this.pitchOffset = pitchOffset;
            this.gravity = gravity;
            this.drag = drag;
            this.arrowPhysics = arrowPhysics;
            this.color = color;
        }

        /**
         * The first matching check wins; a bow or crossbow matches on its own, with no check for
         * arrows in the inventory, and any other item gives null.
         */
        static Flight forStack(ItemStack stack) {
            if (stack.isEmpty()) {
                return null;
            }
            if (stack.is(Items.ENDER_PEARL)) {
                return ENDER_PEARL;
            }
            if (stack.is(Items.SNOWBALL)) {
                return SNOWBALL;
            }
            if (stack.is(Items.EGG) || stack.is(Items.BLUE_EGG) || stack.is(Items.BROWN_EGG)) {
                return EGG;
            }
            if (stack.is(Items.WIND_CHARGE)) {
                return WIND_CHARGE;
            }
            if (stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION)) {
                return THROWN_POTION;
            }
            if (stack.is(Items.EXPERIENCE_BOTTLE)) {
                return EXPERIENCE_BOTTLE;
            }
            if (stack.is(Items.BOW)) {
                return BOW_ARROW;
            }
            if (stack.is(Items.CROSSBOW)) {
                return CROSSBOW_ARROW;
            }
            return null;
        }

        float speed() {
            return this.speed;
        }

        float pitchOffset() {
            return this.pitchOffset;
        }

        double gravity() {
            return this.gravity;
        }

        double drag() {
            return this.drag;
        }

        boolean arrowPhysics() {
            return this.arrowPhysics;
        }

        int color() {
            return this.color;
        }
    }
}
