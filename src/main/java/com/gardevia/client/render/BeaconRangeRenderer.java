/*
 * Draws wireframe outlines for every beacon in the module's nearby list: a tall colored box
 * covering the beacon's horizontal reach over the level's full height, plus a white box around the
 * beacon block itself. The box color depends on the beacon's level count. Each box is built at the
 * origin and then offset by its minimum corner minus the camera position, so every vertex ends up
 * camera-relative in the shared lines buffer.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.BeaconRangeOverlayModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class BeaconRangeRenderer {
    private BeaconRangeRenderer() {
    }

    /**
     * Returns early when the module is off, no level is loaded (its height limits are needed) or
     * no beacons are listed; otherwise one lines buffer is fetched and shared by every beacon
     * drawn.
     */
    public static void render(LevelRenderContext context, BeaconRangeOverlayModule module) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        if (!module.isEnabled() || level == null || module.nearbyBeacons().isEmpty()) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        for (BeaconRangeOverlayModule.BeaconRange beaconRange : module.nearbyBeacons()) {
            drawBeaconRange(context, lines, level, beaconRange, cameraPos);
        }
    }

    private static void drawBeaconRange(
            LevelRenderContext context,
            VertexConsumer lines,
            ClientLevel level,
            BeaconRangeOverlayModule.BeaconRange beaconRange,
            Vec3 cameraPos
    ) {
        float red;
        float green;
        float blue;
        // Levels 2, 3 and 4 each get their own color; any other value, including 1 or 0, falls
        // through to the default green.
        switch (beaconRange.levels()) {
            case 2 -> {
                red = 0.35F;
                green = 0.88F;
                blue = 1.0F;
            }
            case 3 -> {
                red = 0.85F;
                green = 0.4F;
                blue = 1.0F;
            }
            case 4 -> {
                red = 1.0F;
                green = 0.82F;
                blue = 0.25F;
            }
            default -> {
                red = 0.45F;
                green = 1.0F;
                blue = 0.55F;
            }
        }

        // The horizontal span runs from pos minus range to pos plus range blocks inclusive, pulled
        // 0.01 inside each edge: x=100 with range 20 gives 80.01 to 120.99.
        double minX = beaconRange.pos().getX() - beaconRange.range() + 0.01D;
        double minZ = beaconRange.pos().getZ() - beaconRange.range() + 0.01D;
        double maxX = beaconRange.pos().getX() + beaconRange.range() + 0.99D;
        double maxZ = beaconRange.pos().getZ() + beaconRange.range() + 0.99D;
        double minY = level.getMinY() + 0.01D;
        double maxY = level.getMaxY() + 0.99D;

        drawBox(context, lines, new AABB(minX, minY, minZ, maxX, maxY, maxZ), cameraPos, red, green, blue, 0.8F, 1.8F);
        // The beacon block's own box is grown by 0.02 so its lines sit just outside the block
        // faces, drawn opaque white and thicker than the range box.
        drawBox(context, lines, new AABB(beaconRange.pos()).inflate(0.02D), cameraPos, 1.0F, 1.0F, 1.0F, 1.0F, 3.8F);
    }

    private static void drawBox(
            LevelRenderContext context,
            VertexConsumer lines,
            AABB box,
            Vec3 cameraPos,
            float red,
            float green,
            float blue,
            float alpha,
            float lineWidth
    ) {
        // The shape is built from the box's sizes alone and placed by the offsets passed to
        // renderShape, which are the world minimum corner minus the camera; colorFromFloat takes
        // alpha first.
        AABB localBox = new AABB(0.0D, 0.0D, 0.0D, box.getXsize(), box.getYsize(), box.getZsize());
        ShapeRenderer.renderShape(
                context.poseStack(),
                lines,
                Shapes.create(localBox),
                box.minX - cameraPos.x,
                box.minY - cameraPos.y,
                box.minZ - cameraPos.z,
                ARGB.colorFromFloat(alpha, red, green, blue),
                lineWidth
        );
    }
}
