/*
 * Renders the builder preview held in one module snapshot in three passes: submitSurface queues
 * translucent filled boxes as debug quads through the submit node collector, render draws line
 * outlines per cell plus an overall bounds box and an anchor box, and renderProjected builds a
 * screen label through ProjectedLabelRenderer. Each pass reads module.preview() and returns early
 * when the module is disabled or the snapshot is empty. A cell's state (PLACE, MATCHING, BLOCKED)
 * decides both its box shape and color, with PLACE cells drawn as a thin panel against the
 * snapshot's face. Whether the available count covers the required count switches the PLACE colors
 * in both the fill and outline passes.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.BuilderHelperModule;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class BuilderHelperRenderer {
    /**
     * Insets are in block units and, passed negated to inflate, pull every side of a unit block
     * inward: MATCHING_INSET 0.32 leaves a centered cube 0.36 wide, BLOCKED_INSET 0.10 one 0.80
     * wide.
     */
    private static final double FILL_INSET = 0.14D;
    private static final double OUTLINE_INSET = 0.06D;
    private static final double PLACE_INSET = 0.16D;
    private static final double MATCHING_INSET = 0.32D;
    private static final double BLOCKED_INSET = 0.10D;
    /**
     * PANEL_PADDING trims the panel on the two axes lying along the face; PANEL_THICKNESS is its
     * depth on the face's own axis.
     */
    private static final double PANEL_PADDING = 0.15D;
    private static final double PANEL_THICKNESS = 0.10D;

    private BuilderHelperRenderer() {
    }

    /**
     * Checks the collector, pose stack, renderer and camera as well, since the geometry callback
     * needs all of them.
     */
    public static void submitSurface(LevelRenderContext context, BuilderHelperModule module) {
        BuilderHelperModule.PreviewSnapshot preview = module.preview();
        if (!module.isEnabled()
                || preview.isEmpty()
                || context.submitNodeCollector() == null
                || context.poseStack() == null
                || context.gameRenderer() == null
                || context.gameRenderer().getMainCamera() == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        // The callback captures this snapshot and camera position, so the quads come from the same
        // snapshot that passed the empty check rather than from a fresh module.preview() call.
        context.submitNodeCollector().submitCustomGeometry(
                context.poseStack(),
                RenderTypes.debugQuads(),
                (pose, vertexConsumer) -> submitFilledGeometry(vertexConsumer, pose, preview, cameraPos)
        );
    }

    /**
     * Same guards as submitSurface, except the buffer source is checked in place of the submit
     * node collector, because outlines go into a lines buffer.
     */
    public static void render(LevelRenderContext context, BuilderHelperModule module) {
        BuilderHelperModule.PreviewSnapshot preview = module.preview();
        if (!module.isEnabled()
                || preview.isEmpty()
                || context.bufferSource() == null
                || context.poseStack() == null
                || context.gameRenderer() == null
                || context.gameRenderer().getMainCamera() == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());

        // Running extremes of the cell coordinates, seeded with the opposite int limits so the
        // first cell sets them.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        // PLACE outlines are teal when enough items are available and amber when short;
        // colorFromFloat takes alpha first.
        int placeOutline = preview.availableCount() >= preview.requiredCount()
                ? ARGB.colorFromFloat(0.95F, 0.42F, 0.96F, 0.78F)
                : ARGB.colorFromFloat(0.95F, 1.0F, 0.82F, 0.48F);
        int matchingOutline = ARGB.colorFromFloat(0.70F, 0.42F, 0.96F, 0.78F);
        int blockedOutline = ARGB.colorFromFloat(0.95F, 1.0F, 0.50F, 0.50F);

        for (BuilderHelperModule.PreviewCell cell : preview.cells()) {
            minX = Math.min(minX, cell.pos().getX());
            minY = Math.min(minY, cell.pos().getY());
            minZ = Math.min(minZ, cell.pos().getZ());
            maxX = Math.max(maxX, cell.pos().getX());
            maxY = Math.max(maxY, cell.pos().getY());
            maxZ = Math.max(maxZ, cell.pos().getZ());

            // MATCHING cells get only a small inner cube and skip the rest of the loop body, so
            // they never receive the state outline or the accent box.
            if (cell.state() == BuilderHelperModule.CellState.MATCHING) {
                AABB matchingBox = new AABB(cell.pos()).inflate(-MATCHING_INSET);
                drawOutlineBox(lines, context, matchingBox, cameraPos, matchingOutline, 1.2F);
                continue;
            }

            // PLACE cells outline the face panel, BLOCKED cells an inset cube drawn in red with a
            // thicker line (1.9 against 1.55).
            AABB outlineBox = cell.state() == BuilderHelperModule.CellState.PLACE
                    ? buildPanelBox(cell.pos(), preview.face())
                    : new AABB(cell.pos()).inflate(-BLOCKED_INSET);
            int outlineColor = cell.state() == BuilderHelperModule.CellState.BLOCKED ? blockedOutline : placeOutline;
            drawOutlineBox(lines, context, outlineBox, cameraPos, outlineColor,
                    cell.state() == BuilderHelperModule.CellState.BLOCKED ? 1.9F : 1.55F);

            if (cell.state() == BuilderHelperModule.CellState.PLACE) {
                AABB accentBox = new AABB(cell.pos()).inflate(-PLACE_INSET);
                // OR-ing 0xFF000000 sets the alpha byte to fully opaque whatever the accent's own
                // top byte holds.
                drawOutlineBox(lines, context, accentBox, cameraPos, 0xFF000000 | preview.accentColor(), 1.0F);
            }
        }

        // Adding 1 to the maxima turns block coordinates into the far block edge, and inflating by
        // 0.01 keeps the bounds just outside the cells: cells at x 10 to 12 give 9.99 to 13.01.
        AABB bounds = new AABB(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D).inflate(0.01D);
        drawOutlineBox(lines, context, bounds, cameraPos, 0xFF000000 | preview.accentColor(), 2.35F);

        // The anchor block is marked by a cube inset 0.22; once anchored it turns brighter blue
        // and its line thickens from 1.35 to 2.0.
        AABB anchorBox = new AABB(preview.anchorPos()).inflate(-0.22D);
        int anchorColor = preview.anchored()
                ? ARGB.colorFromFloat(0.95F, 0.40F, 0.92F, 1.0F)
                : ARGB.colorFromFloat(0.70F, 0.75F, 0.78F, 0.88F);
        drawOutlineBox(lines, context, anchorBox, cameraPos, anchorColor, preview.anchored() ? 2.0F : 1.35F);
    }

    public static void renderProjected(
            GuiGraphicsExtractor guiGraphics,
            Minecraft client,
            BuilderHelperModule module,
            UiConfigManager uiConfig
    ) {
        BuilderHelperModule.PreviewSnapshot preview = module.preview();
        if (!module.isEnabled() || preview.isEmpty()) {
            return;
        }

        // Builds the label's second line from the counts, appending each extra part only when it
        // applies, e.g. "Need 12 | Have 8 | Blocked 2 | Anchored".
        String secondary = "Need " + preview.requiredCount() + " | Have " + preview.availableCount();
        if (preview.matchingCount() > 0) {
            secondary += " | Match " + preview.matchingCount();
        }
        if (preview.blockedCount() > 0) {
            secondary += " | Blocked " + preview.blockedCount();
        }
        if (preview.anchored()) {
            secondary += " | Anchored";
        }

        ProjectedLabelRenderer.render(
                guiGraphics,
                client,
                uiConfig,
                List.of(new ProjectedLabelRenderer.ProjectedLabel(
                        preview.labelPos(),
                        preview.icon(),
                        Component.literal("Builder " + preview.dimensionsLabel()),
                        Component.literal(secondary),
                        preview.accentColor()
                ))
        );
    }

    private static void submitFilledGeometry(
            VertexConsumer quads,
            PoseStack.Pose pose,
            BuilderHelperModule.PreviewSnapshot preview,
            Vec3 cameraPos
    ) {
        // Fill alphas stay between 0.10 and 0.14 so the faces are translucent; the have-enough
        // switch mirrors the one for the outlines.
        int placeFill = preview.availableCount() >= preview.requiredCount()
                ? ARGB.colorFromFloat(0.14F, 0.22F, 0.88F, 0.72F)
                : ARGB.colorFromFloat(0.14F, 0.95F, 0.68F, 0.25F);
        int matchingFill = ARGB.colorFromFloat(0.10F, 0.34F, 0.95F, 0.88F);
        int blockedFill = ARGB.colorFromFloat(0.12F, 1.0F, 0.42F, 0.42F);

        for (BuilderHelperModule.PreviewCell cell : preview.cells()) {
            // The switch covers all three states; BLOCKED fills use FILL_INSET 0.14, slightly
            // smaller than the 0.10 outline inset, so the fill sits inside its outline.
            AABB aabb = switch (cell.state()) {
                case PLACE -> buildPanelBox(cell.pos(), preview.face());
                case MATCHING -> new AABB(cell.pos()).inflate(-MATCHING_INSET);
                case BLOCKED -> new AABB(cell.pos()).inflate(-FILL_INSET);
            };
            int fillColor = switch (cell.state()) {
                case PLACE -> placeFill;
                case MATCHING -> matchingFill;
                case BLOCKED -> blockedFill;
            };
            drawFilledBox(quads, pose, aabb, cameraPos, fillColor);
        }
    }

    /**
     * Starts from a cube padded 0.15 on every side, then replaces the face's axis with a
     * 0.10-thick slab flush with that face; face UP at y 64 gives y 64.90 to 65.0 with x and z
     * kept at 0.15 to 0.85 within the block.
     */
    private static AABB buildPanelBox(BlockPos pos, Direction face) {
        double minX = pos.getX() + PANEL_PADDING;
        double minY = pos.getY() + PANEL_PADDING;
        double minZ = pos.getZ() + PANEL_PADDING;
        double maxX = pos.getX() + 1.0D - PANEL_PADDING;
        double maxY = pos.getY() + 1.0D - PANEL_PADDING;
        double maxZ = pos.getZ() + 1.0D - PANEL_PADDING;

        switch (face) {
            case DOWN -> {
                minY = pos.getY();
                maxY = pos.getY() + PANEL_THICKNESS;
            }
            case UP -> {
                minY = pos.getY() + 1.0D - PANEL_THICKNESS;
                maxY = pos.getY() + 1.0D;
            }
            case NORTH -> {
                minZ = pos.getZ();
                maxZ = pos.getZ() + PANEL_THICKNESS;
            }
            case SOUTH -> {
                minZ = pos.getZ() + 1.0D - PANEL_THICKNESS;
                maxZ = pos.getZ() + 1.0D;
            }
            case WEST -> {
                minX = pos.getX();
                maxX = pos.getX() + PANEL_THICKNESS;
            }
            case EAST -> {
                minX = pos.getX() + 1.0D - PANEL_THICKNESS;
                maxX = pos.getX() + 1.0D;
            }
        }

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static void drawOutlineBox(
            VertexConsumer lines,
            LevelRenderContext context,
            AABB box,
            Vec3 cameraPos,
            int color,
            float width
    ) {
        // Draws the box from its sizes at the origin and offsets it by the minimum corner minus
        // the camera, as the other renderers do.
        AABB localBox = new AABB(0.0D, 0.0D, 0.0D, box.getXsize(), box.getYsize(), box.getZsize());
        ShapeRenderer.renderShape(
                context.poseStack(),
                lines,
                Shapes.create(localBox),
                box.minX - cameraPos.x,
                box.minY - cameraPos.y,
                box.minZ - cameraPos.z,
                color,
                width
        );
    }

    private static void drawFilledBox(
            VertexConsumer quads,
            PoseStack.Pose pose,
            AABB box,
            Vec3 cameraPos,
            int color
    ) {
        // One quad per face, in order: top (maxY), bottom (minY), the minZ side, the maxZ side,
        // the minX side and the maxX side.
        addQuad(quads, pose, cameraPos,
                box.minX, box.maxY, box.minZ,
                box.maxX, box.maxY, box.minZ,
                box.maxX, box.maxY, box.maxZ,
                box.minX, box.maxY, box.maxZ,
                color);
        addQuad(quads, pose, cameraPos,
                box.minX, box.minY, box.minZ,
                box.minX, box.minY, box.maxZ,
                box.maxX, box.minY, box.maxZ,
                box.maxX, box.minY, box.minZ,
                color);
        addQuad(quads, pose, cameraPos,
                box.minX, box.minY, box.minZ,
                box.maxX, box.minY, box.minZ,
                box.maxX, box.maxY, box.minZ,
                box.minX, box.maxY, box.minZ,
                color);
        addQuad(quads, pose, cameraPos,
                box.minX, box.minY, box.maxZ,
                box.minX, box.maxY, box.maxZ,
                box.maxX, box.maxY, box.maxZ,
                box.maxX, box.minY, box.maxZ,
                color);
        addQuad(quads, pose, cameraPos,
                box.minX, box.minY, box.minZ,
                box.minX, box.maxY, box.minZ,
                box.minX, box.maxY, box.maxZ,
                box.minX, box.minY, box.maxZ,
                color);
        addQuad(quads, pose, cameraPos,
                box.maxX, box.minY, box.minZ,
                box.maxX, box.minY, box.maxZ,
                box.maxX, box.maxY, box.maxZ,
                box.maxX, box.maxY, box.minZ,
                color);
    }

    private static void addQuad(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 cameraPos,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            double x3,
            double y3,
            double z3,
            double x4,
            double y4,
            double z4,
            int color
    ) {
        // The camera offset is subtracted in double before the cast to float, so precision is kept
        // far from the world origin; addVertex then applies the pose.
        vertexConsumer.addVertex(pose, (float) (x1 - cameraPos.x), (float) (y1 - cameraPos.y), (float) (z1 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x2 - cameraPos.x), (float) (y2 - cameraPos.y), (float) (z2 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x3 - cameraPos.x), (float) (y3 - cameraPos.y), (float) (z3 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x4 - cameraPos.x), (float) (y4 - cameraPos.y), (float) (z4 - cameraPos.z)).setColor(color);
    }
}
