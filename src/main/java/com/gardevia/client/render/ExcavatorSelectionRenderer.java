/*
 * Draws the excavator's selection from its two corners and current target, whichever are set. A
 * first corner alone gets a yellow marker; with both corners set, the enclosing region is outlined
 * green while running and blue otherwise, and each corner gets its own marker. The current target
 * is drawn last as the thickest red box. Every box goes into one lines buffer, offset relative to
 * the camera.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.ExcavatorModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class ExcavatorSelectionRenderer {
    private ExcavatorSelectionRenderer() {
    }

    public static void render(LevelRenderContext context, ExcavatorModule excavator) {
        BlockPos first = excavator.getFirstCorner();
        BlockPos second = excavator.getSecondCorner();
        BlockPos currentTarget = excavator.getCurrentTarget();
        // Returns before touching the camera or buffer when nothing is set.
        if (first == null && second == null && currentTarget == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());

        // With only the first corner chosen, that block is outlined alone.
        if (first != null && second == null) {
            drawBox(lines, context, new AABB(first).inflate(0.002D), cameraPos, 0.95F, 0.85F, 0.20F, 1.0F, 2.6F);
        }

        if (first != null && second != null) {
            // encapsulatingFullBlocks spans both corner blocks inclusive in either order; the
            // 0.002 growth sets the lines just outside the block faces.
            AABB selectionBox = AABB.encapsulatingFullBlocks(first, second).inflate(0.002D);
            if (excavator.isRunning()) {
                drawBox(lines, context, selectionBox, cameraPos, 0.20F, 0.95F, 0.45F, 1.0F, 2.2F);
            } else {
                drawBox(lines, context, selectionBox, cameraPos, 0.20F, 0.75F, 0.95F, 1.0F, 2.2F);
            }

            // Corner markers grow by 0.01, more than the region's 0.002, so they stand clear of
            // its lines; first and second corners differ in color.
            drawBox(lines, context, new AABB(first).inflate(0.01D), cameraPos, 1.0F, 0.85F, 0.25F, 1.0F, 3.0F);
            drawBox(lines, context, new AABB(second).inflate(0.01D), cameraPos, 0.95F, 0.40F, 0.25F, 1.0F, 3.0F);
        }

        if (currentTarget != null) {
            // The target box grows by 0.02 with the thickest line, so it stays visible over any
            // corner or region lines at the same block.
            drawBox(lines, context, new AABB(currentTarget).inflate(0.02D), cameraPos, 1.0F, 0.35F, 0.20F, 1.0F, 4.0F);
        }
    }

    private static void drawBox(
            VertexConsumer vertexConsumer,
            LevelRenderContext context,
            AABB box,
            Vec3 cameraPos,
            float red,
            float green,
            float blue,
            float alpha,
            float lineWidth
    ) {
        // The shape is built from sizes alone and placed by the minimum corner minus the camera
        // position.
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
