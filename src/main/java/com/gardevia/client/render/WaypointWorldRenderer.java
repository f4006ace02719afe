/*
 * Draws a translucent fill and an outline around the highlighted blocks of each visible waypoint,
 * coloured from the waypoint's RGB. submitSurface finds the block faces not covered by another
 * highlighted block, merges coplanar neighbouring faces into rectangles and submits them as one
 * batch of quads. renderOutline unions slightly inflated block boxes into one voxel shape and
 * draws its edges as lines. Both passes do nothing unless the module is enabled and a level is
 * loaded. Both draw relative to the camera position.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.WaypointsModule;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointBlockHighlight;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WaypointWorldRenderer {
    /**
     * The fill alpha is kept low so the blocks stay visible through it, while outlines use a
     * nearly opaque alpha.
     */
    private static final float SURFACE_ALPHA = 0.30F;
    private static final float OUTLINE_ALPHA = 0.95F;
    /**
     * Fill quads are pushed this far out from the block face and widened by the same amount on
     * every edge, so they sit just outside the block surface; outline boxes are inflated by the
     * smaller OUTLINE_EPSILON.
     */
    private static final double FACE_EPSILON = 0.006D;
    private static final double OUTLINE_EPSILON = 0.003D;

    private WaypointWorldRenderer() {
    }

    public static void submitSurface(
        LevelRenderContext context,
        WaypointsModule module,
        WaypointManager waypointManager
    ) {
        if (!module.isEnabled()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }

        // Faces from all waypoints are collected first so that a single custom-geometry submission
        // draws them all, and none is made when the list stays empty.
        List<SurfaceFace> surfaceFaces = new ArrayList<>();
        for (Waypoint waypoint : waypointManager.visibleWaypoints(client)) {
            Set<BlockPos> highlightedBlocks = highlightedBlockSet(waypoint);
            if (highlightedBlocks.isEmpty()) {
                continue;
            }

            // Only the low 24 bits of the waypoint colour are read, and any alpha in them is
            // replaced by SURFACE_ALPHA; for example 0xFF8000 gives red 1.0, green 128/255 ≈ 0.502
            // and blue 0.
            float red = ((waypoint.color() >> 16) & 255) / 255.0F;
            float green = ((waypoint.color() >> 8) & 255) / 255.0F;
            float blue = (waypoint.color() & 255) / 255.0F;
            int surfaceColor = ARGB.colorFromFloat(SURFACE_ALPHA, red, green, blue);
            for (FaceRect faceRect : collectMergedFaces(highlightedBlocks)) {
                surfaceFaces.add(new SurfaceFace(faceRect, surfaceColor));
            }
        }

        if (surfaceFaces.isEmpty()) {
            return;
        }

        // The camera position is captured here and used by the lambda to place every vertex
        // relative to the camera.
        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        context.submitNodeCollector().submitCustomGeometry(
            context.poseStack(),
            RenderTypes.debugQuads(),
            (pose, vertexConsumer) -> {
                for (SurfaceFace surfaceFace : surfaceFaces) {
                    drawFaceQuad(vertexConsumer, pose, surfaceFace.faceRect(), cameraPos, surfaceFace.color());
                }
            }
        );
    }

    public static void renderOutline(
        LevelRenderContext context,
        WaypointsModule module,
        WaypointManager waypointManager
    ) {
        if (!module.isEnabled()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        // One line buffer is shared by every waypoint drawn in this pass.
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());

        for (Waypoint waypoint : waypointManager.visibleWaypoints(client)) {
            Set<BlockPos> highlightedBlocks = highlightedBlockSet(waypoint);
            if (highlightedBlocks.isEmpty()) {
                continue;
            }

            float red = ((waypoint.color() >> 16) & 255) / 255.0F;
            float green = ((waypoint.color() >> 8) & 255) / 255.0F;
            float blue = (waypoint.color() & 255) / 255.0F;
            int outlineColor = ARGB.colorFromFloat(OUTLINE_ALPHA, red, green, blue);
            // Each waypoint gets its own outline, so two waypoints that share blocks draw two
            // overlapping outlines.
            drawConnectedOutline(lines, context, highlightedBlocks, cameraPos, outlineColor);
        }
    }

    /**
     * Gathers the block positions into a set, so duplicate highlights of one block count once; an
     * empty set makes both passes skip the waypoint.
     */
    private static Set<BlockPos> highlightedBlockSet(Waypoint waypoint) {
        Set<BlockPos> highlightedBlocks = new HashSet<>();
        for (WaypointBlockHighlight blockHighlight : waypoint.highlightedBlocks()) {
            highlightedBlocks.add(blockHighlight.blockPos());
        }
        return highlightedBlocks;
    }

    private static void drawConnectedOutline(
        VertexConsumer vertexConsumer,
        LevelRenderContext context,
        Set<BlockPos> highlightedBlocks,
        Vec3 cameraPos,
        int color
    ) {
        // All boxes of one waypoint are OR-ed into a single shape, so the outline follows the
        // combined shape of the blocks rather than each block separately.
        VoxelShape shape = Shapes.empty();
        for (BlockPos blockPos : highlightedBlocks) {
            shape = Shapes.or(shape, Shapes.create(new AABB(blockPos).inflate(OUTLINE_EPSILON)));
        }

        // Passing the negated camera coordinates as the offset draws the world-space shape
        // relative to the camera.
        ShapeRenderer.renderShape(
            context.poseStack(),
            vertexConsumer,
            shape,
            -cameraPos.x,
            -cameraPos.y,
            -cameraPos.z,
            color,
            3.0F
        );
    }

    /**
     * A block face is kept only when the neighbouring block in that direction is not highlighted.
     * Kept faces are grouped by direction and plane coordinate and then merged per group. Example:
     * blocks (0,0,0) and (1,0,0) give two UP cells on plane 1, which merge into one 2×1 rectangle.
     * Their touching EAST and WEST faces are dropped. mergeFacePlane removes cells from its set,
     * so it receives a copy.
     */
    private static List<FaceRect> collectMergedFaces(Set<BlockPos> highlightedBlocks) {
        Map<FacePlaneKey, Set<Cell>> faces = new HashMap<>();
        for (BlockPos blockPos : highlightedBlocks) {
            for (Direction direction : Direction.values()) {
                if (!highlightedBlocks.contains(blockPos.relative(direction))) {
                    FaceCell faceCell = faceCell(blockPos, direction);
                    faces.computeIfAbsent(
                            new FacePlaneKey(direction, faceCell.plane()),
                            ignored -> new HashSet<>()
                        )
                        .add(new Cell(faceCell.a(), faceCell.b()));
                }
            }
        }

        List<FaceRect> mergedFaces = new ArrayList<>();
        for (Map.Entry<FacePlaneKey, Set<Cell>> entry : faces.entrySet()) {
            mergedFaces.addAll(mergeFacePlane(entry.getKey(), new HashSet<>(entry.getValue())));
        }
        return mergedFaces;
    }

    /**
     * Greedy merge: it takes the remaining cell with the lowest b, then the lowest a, so no
     * remaining cell lies below it or to its left in its row. It extends along a while cells are
     * contiguous, then adds whole rows along b while every cell of the row is present. It removes
     * the covered cells and emits a rectangle. Each pass removes at least the start cell, so the
     * loop ends. Example: cells (0,0),(1,0),(0,1),(1,1),(0,2) yield a 2×2 rectangle, then a 1×1 at
     * (0,2).
     */
    private static List<FaceRect> mergeFacePlane(FacePlaneKey key, Set<Cell> cells) {
        List<FaceRect> rectangles = new ArrayList<>();
        while (!cells.isEmpty()) {
            Cell start = cells.stream()
                .min(Comparator.comparingInt(Cell::b).thenComparingInt(Cell::a))
                .orElseThrow();

            int width = 1;
            while (cells.contains(new Cell(start.a() + width, start.b()))) {
                width++;
            }

            int height = 1;
            boolean canGrow = true;
            while (canGrow) {
                int nextB = start.b() + height;
                for (int offsetA = 0; offsetA < width; offsetA++) {
                    if (!cells.contains(new Cell(start.a() + offsetA, nextB))) {
                        canGrow = false;
                        break;
                    }
                }

                if (canGrow) {
                    height++;
                }
            }

            for (int offsetB = 0; offsetB < height; offsetB++) {
                for (int offsetA = 0; offsetA < width; offsetA++) {
                    cells.remove(new Cell(start.a() + offsetA, start.b() + offsetB));
                }
            }

            rectangles.add(new FaceRect(key.direction(), key.plane(), start.a(), start.b(), width, height));
        }

        return rectangles;
    }

    /**
     * Maps a block face to its plane coordinate on the face's axis and two in-plane coordinates.
     * Positive-facing sides add 1 because they lie on the block's far boundary. a/b are x/z for UP
     * and DOWN, x/y for NORTH and SOUTH, and z/y for EAST and WEST. Example: block (2,5,7) facing
     * UP gives plane 6, a 2, b 7.
     */
    private static FaceCell faceCell(BlockPos blockPos, Direction direction) {
        return switch (direction) {
            case UP -> new FaceCell(blockPos.getY() + 1, blockPos.getX(), blockPos.getZ());
            case DOWN -> new FaceCell(blockPos.getY(), blockPos.getX(), blockPos.getZ());
            case NORTH -> new FaceCell(blockPos.getZ(), blockPos.getX(), blockPos.getY());
            case SOUTH -> new FaceCell(blockPos.getZ() + 1, blockPos.getX(), blockPos.getY());
            case EAST -> new FaceCell(blockPos.getX() + 1, blockPos.getZ(), blockPos.getY());
            case WEST -> new FaceCell(blockPos.getX(), blockPos.getZ(), blockPos.getY());
        };
    }

    private static void drawFaceQuad(
        VertexConsumer vertexConsumer,
        PoseStack.Pose pose,
        FaceRect faceRect,
        Vec3 cameraPos,
        int color
    ) {
        // The rectangle grows by FACE_EPSILON on all four edges. The quad is moved off the plane
        // by the same amount, outward: plus for UP, SOUTH and EAST, minus for DOWN, NORTH and
        // WEST.
        double minA = faceRect.a() - FACE_EPSILON;
        double maxA = faceRect.a() + faceRect.width() + FACE_EPSILON;
        double minB = faceRect.b() - FACE_EPSILON;
        double maxB = faceRect.b() + faceRect.height() + FACE_EPSILON;
        double plane = faceRect.plane();

        switch (faceRect.direction()) {
            case UP -> addQuad(vertexConsumer, pose, cameraPos, minA, plane + FACE_EPSILON, minB, maxA, plane + FACE_EPSILON, minB, maxA, plane + FACE_EPSILON, maxB, minA, plane + FACE_EPSILON, maxB, color);
            case DOWN -> addQuad(vertexConsumer, pose, cameraPos, minA, plane - FACE_EPSILON, minB, minA, plane - FACE_EPSILON, maxB, maxA, plane - FACE_EPSILON, maxB, maxA, plane - FACE_EPSILON, minB, color);
            case NORTH -> addQuad(vertexConsumer, pose, cameraPos, minA, minB, plane - FACE_EPSILON, maxA, minB, plane - FACE_EPSILON, maxA, maxB, plane - FACE_EPSILON, minA, maxB, plane - FACE_EPSILON, color);
            case SOUTH -> addQuad(vertexConsumer, pose, cameraPos, minA, minB, plane + FACE_EPSILON, minA, maxB, plane + FACE_EPSILON, maxA, maxB, plane + FACE_EPSILON, maxA, minB, plane + FACE_EPSILON, color);
            case EAST -> addQuad(vertexConsumer, pose, cameraPos, plane + FACE_EPSILON, minB, minA, plane + FACE_EPSILON, maxB, minA, plane + FACE_EPSILON, maxB, maxA, plane + FACE_EPSILON, minB, maxA, color);
            case WEST -> addQuad(vertexConsumer, pose, cameraPos, plane - FACE_EPSILON, minB, minA, plane - FACE_EPSILON, minB, maxA, plane - FACE_EPSILON, maxB, maxA, plane - FACE_EPSILON, maxB, minA, color);
            default -> {
            }
        }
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
        // The camera offset is subtracted in double before the cast to float, which keeps
        // precision at large world coordinates.
        vertexConsumer.addVertex(pose, (float) (x1 - cameraPos.x), (float) (y1 - cameraPos.y), (float) (z1 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x2 - cameraPos.x), (float) (y2 - cameraPos.y), (float) (z2 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x3 - cameraPos.x), (float) (y3 - cameraPos.y), (float) (z3 - cameraPos.z)).setColor(color);
        vertexConsumer.addVertex(pose, (float) (x4 - cameraPos.x), (float) (y4 - cameraPos.y), (float) (z4 - cameraPos.z)).setColor(color);
    }

    /**
     * One unit face in a plane, addressed by the two in-plane coordinates that faceCell assigns.
     */
    private record Cell(int a, int b) {
    }

    private record FaceCell(int plane, int a, int b) {
    }

    /**
     * Groups faces that share a direction and a plane coordinate, because only those can merge
     * into one rectangle.
     */
    private record FacePlaneKey(Direction direction, int plane) {
    }

    /**
     * Width runs along a and height along b, both counted in whole blocks from the corner (a, b).
     */
    private record FaceRect(Direction direction, int plane, int a, int b, int width, int height) {
    }

    private record SurfaceFace(FaceRect faceRect, int color) {
    }
}
