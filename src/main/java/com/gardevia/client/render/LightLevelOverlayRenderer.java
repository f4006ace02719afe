/*
 * Turns the module's spot list into flat outlined squares in the world, once per level render.
 * Each spot becomes a thin box near the floor of its block, and drawBox draws it relative to the
 * camera in the lines buffer; spawnable spots get a stronger red and thicker lines than dim ones.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.LightLevelOverlayModule;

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
 * Marks the floor of each dark spot found by LightLevelOverlayModule with a flat square: red where
 * mobs can spawn (light 0), yellow where it is dim (light 1 to 7).
 */
public final class LightLevelOverlayRenderer {
    /**
     * The square sits just above the top face of the floor block and is inset from the block
     * edges, so neighbouring marks stay apart.
     */
    private static final double INSET = 0.06D;
    /**
     * LIFT raises the square off the floor face and THICKNESS gives the box a small height, so it
     * is drawn as two close squares joined by short edges.
     */
    private static final double LIFT = 0.015D;
    private static final double THICKNESS = 0.01D;

    private LightLevelOverlayRenderer() {
    }

    public static void render(LevelRenderContext context, LightLevelOverlayModule module) {
        Minecraft client = Minecraft.getInstance();
        // No buffer is requested when there is nothing to draw.
        if (!module.isEnabled() || client.level == null || module.spots().isEmpty()) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        for (LightLevelOverlayModule.HighlightSpot spot : module.spots()) {
            // The spot is the air block the mob would stand in; its bottom face is the floor's top.
            BlockPos pos = spot.pos();
            // Example: spot (5, 64, -3) gives x 5.06 to 5.94, y 64.015 to 64.025 and z -2.94 to
            // -2.06, a square 0.88 wide.
            AABB mark = new AABB(
                    pos.getX() + INSET, pos.getY() + LIFT, pos.getZ() + INSET,
                    pos.getX() + 1.0D - INSET, pos.getY() + LIFT + THICKNESS, pos.getZ() + 1.0D - INSET
            );
            if (spot.kind() == LightLevelOverlayModule.SpotKind.SPAWNABLE) {
                drawBox(context, lines, mark, cameraPos, 1.0F, 0.22F, 0.22F, 0.95F, 2.4F);
            } else {
                drawBox(context, lines, mark, cameraPos, 1.0F, 0.85F, 0.25F, 0.85F, 1.8F);
            }
        }
    }

    private static void drawBox(LevelRenderContext context, VertexConsumer lines, AABB box, Vec3 cameraPos, float red, float green, float blue, float alpha, float lineWidth) {
        // The shape is built at the origin with the box's size and then moved by its minimum
        // corner minus the camera position.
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
