/*
 * Outlines the ruler tool's selection. Each chosen point gets its own slightly inflated block box
 * in a distinct color, and once both points exist a thinner box spanning every block between them
 * is added. drawBox turns any world box into a camera-relative line shape on the shared lines
 * buffer.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.RulerToolModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class RulerToolRenderer {
    private RulerToolRenderer() {
    }

    public static void render(LevelRenderContext context, RulerToolModule module) {
        BlockPos first = module.getFirstPoint();
        BlockPos second = module.getSecondPoint();
        // Either point may be set alone; the frame is skipped only when both are missing.
        if (first == null && second == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());

        if (first != null) {
            // Inflating by 0.012 puts the marker lines just outside the block faces. The span box
            // below uses a smaller 0.002, so it sits inside the point markers.
            drawBox(lines, context, new AABB(first).inflate(0.012D), cameraPos, 0.25F, 0.95F, 1.0F, 1.0F, 3.0F);
        }

        if (second != null) {
            drawBox(lines, context, new AABB(second).inflate(0.012D), cameraPos, 1.0F, 0.45F, 0.9F, 1.0F, 3.0F);
        }

        if (first != null && second != null) {
            // The box covers both blocks whole. For example, points (0,64,0) and (3,64,2) give a
            // box from (0,64,0) to (4,65,3).
            AABB rulerBox = AABB.encapsulatingFullBlocks(first, second).inflate(0.002D);
            drawBox(lines, context, rulerBox, cameraPos, 0.55F, 0.88F, 1.0F, 1.0F, 2.3F);
        }
    }

    private static void drawBox(VertexConsumer vertexConsumer, LevelRenderContext context, AABB box, Vec3 cameraPos, float red, float green, float blue, float alpha, float lineWidth) {
        // The shape is made at the origin and moved by the box's corner minus the camera position,
        // the same placement the other world overlays use.
        AABB localBox = new AABB(0.0D, 0.0D, 0.0D, box.getXsize(), box.getYsize(), box.getZsize());
        ShapeRenderer.renderShape(
                context.poseStack(),
                vertexConsumer,
                Shapes.create(localBox),
                box.minX - cameraPos.x,
                box.minY - cameraPos.y,
                box.minZ - cameraPos.z,
                ARGB.colorFromFloat(alpha, red, green, blue),
                lineWidth
        );
    }
}
