/*
 * Draws line boxes in the world for each spot from the module's last scan, once per level render
 * with the Fabric render context. render picks the shape and colour by spot kind, and drawBox
 * turns a world box into a camera-relative outline in the lines buffer. Vertical spots get a pale
 * cyan column plus a brighter, thicker box around the top block.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.HarvestOverlayModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * Outlines the harvest targets found by HarvestOverlayModule: ripe crops as single blocks, vertical
 * stacks as their whole column with the top block marked again.
 */
public final class HarvestOverlayRenderer {
    private HarvestOverlayRenderer() {
    }

    public static void render(LevelRenderContext context, HarvestOverlayModule module) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is requested from the buffer source when the module is off, no level is loaded or
        // the last scan found nothing.
        if (!module.isEnabled() || client.level == null || module.spots().isEmpty()) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        for (HarvestOverlayModule.HarvestSpot spot : module.spots()) {
            BlockPos pos = spot.pos();
            if (spot.kind() == HarvestOverlayModule.HarvestKind.VERTICAL) {
                // The column runs down from the reported top, columnHeight blocks tall. Example:
                // top at y 66 with height 3 covers y 64 to 66.
                int height = Math.max(1, spot.columnHeight());
                // A height of 0 or less is raised to 1 on the line above, so the column is never
                // shorter than the top block itself.
                AABB column = new AABB(pos.getX(), pos.getY() - height + 1, pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1).inflate(0.02D);
                drawBox(context, lines, column, cameraPos, 0.35F, 0.95F, 1.0F, 0.85F, 2.0F);
                // The top box is inflated more than the column (0.035 against 0.02), so its
                // outline sits just outside the column's lines instead of on them.
                drawBox(context, lines, new AABB(pos).inflate(0.035D), cameraPos, 0.55F, 1.0F, 1.0F, 1.0F, 3.2F);
            } else {
                // Ripe crops get a warm gold box slightly outside the block.
                drawBox(context, lines, new AABB(pos).inflate(0.02D), cameraPos, 1.0F, 0.82F, 0.25F, 1.0F, 2.6F);
            }
        }
    }

    /**
     * Same camera-relative drawing as the other renderers: an origin-based shape offset by box
     * minimum minus camera position.
     */
    private static void drawBox(LevelRenderContext context, VertexConsumer lines, AABB box, Vec3 cameraPos, float red, float green, float blue, float alpha, float lineWidth) {
        // Example: a block box at x 10 inflated by 0.02 spans 9.98 to 11.02, so the local shape is
        // 1.04 wide and is drawn at 9.98 minus the camera x.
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
