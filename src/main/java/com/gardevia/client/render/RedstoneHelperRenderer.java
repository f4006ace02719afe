/*
 * Draws the redstone helper's current target in two passes. render outlines the target's box in
 * world space, and renderProjected passes one HUD label for the same target to
 * ProjectedLabelRenderer. Each pass reads a single snapshot from module.target() and returns early
 * when the module is off or no target exists.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.RedstoneHelperModule;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class RedstoneHelperRenderer {
    private RedstoneHelperRenderer() {
    }

    public static void render(LevelRenderContext context, RedstoneHelperModule module) {
        RedstoneHelperModule.TargetSnapshot target = module.target();
        // A missing buffer source, renderer or camera quietly skips the frame, as does a disabled
        // outline option. The label pass below does not check showOutline, so labels can show
        // without an outline.
        if (!module.isEnabled() || !module.showOutline() || target == null || context.bufferSource() == null || context.gameRenderer() == null || context.gameRenderer().getMainCamera() == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        AABB box = target.outlineBox();
        // Keeps the accent's RGB bytes and forces alpha to 235, so an accent of 0x00FF8800 draws
        // as 0xEBFF8800.
        int color = ARGB.color(235, target.accentColor() >> 16 & 255, target.accentColor() >> 8 & 255, target.accentColor() & 255);
        ShapeRenderer.renderShape(
                context.poseStack(),
                lines,
                Shapes.create(new AABB(0.0D, 0.0D, 0.0D, box.getXsize(), box.getYsize(), box.getZsize())),
                box.minX - cameraPos.x,
                box.minY - cameraPos.y,
                box.minZ - cameraPos.z,
                color,
                2.4F
        );
    }

    public static void renderProjected(GuiGraphicsExtractor guiGraphics, Minecraft client, RedstoneHelperModule module, UiConfigManager uiConfig) {
        RedstoneHelperModule.TargetSnapshot target = module.target();
        if (!module.isEnabled() || target == null) {
            return;
        }

        ProjectedLabelRenderer.render(guiGraphics, client, uiConfig, List.of(
                new ProjectedLabelRenderer.ProjectedLabel(
                        target.labelPos(),
                        target.icon(),
                        target.title(),
                        target.detail(),
                        target.accentColor()
                )
        ));
    }
}
