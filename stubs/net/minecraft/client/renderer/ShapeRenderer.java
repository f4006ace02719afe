// Stand-in of Minecraft: draws the edges of a VoxelShape as lines and records each shape drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    private static final List<RenderedShape> RENDERED = new ArrayList<>();

    private ShapeRenderer() {
    }

    public static void renderShape(PoseStack poseStack, VertexConsumer buffer, VoxelShape shape, double x, double y, double z, int color, float lineWidth) {
        PoseStack.Pose pose = poseStack.last();
        List<AABB> boxes = new ArrayList<>();
        // This stub draws all twelve edges of every box, so edges shared by boxes repeat, whereas
        // the real renderShape visits each edge of the shape once through forAllEdges.
        for (AABB box : shape.toAabbs()) {
            boxes.add(box.move(x, y, z));
            double[][] corners = {
                    {box.minX, box.minY, box.minZ}, {box.maxX, box.minY, box.minZ}, {box.maxX, box.minY, box.maxZ}, {box.minX, box.minY, box.maxZ},
                    {box.minX, box.maxY, box.minZ}, {box.maxX, box.maxY, box.minZ}, {box.maxX, box.maxY, box.maxZ}, {box.minX, box.maxY, box.maxZ}
            };
            int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
            for (int[] edge : edges) {
                double[] from = corners[edge[0]];
                double[] to = corners[edge[1]];
                float dx = (float) (to[0] - from[0]);
                float dy = (float) (to[1] - from[1]);
                float dz = (float) (to[2] - from[2]);
                float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (length > 0.0F) {
                    dx /= length;
                    dy /= length;
                    dz /= length;
                }
                buffer.addVertex(pose, (float) (from[0] + x), (float) (from[1] + y), (float) (from[2] + z))
                        .setColor(color).setNormal(pose, dx, dy, dz).setLineWidth(lineWidth);
                buffer.addVertex(pose, (float) (to[0] + x), (float) (to[1] + y), (float) (to[2] + z))
                        .setColor(color).setNormal(pose, dx, dy, dz).setLineWidth(lineWidth);
            }
        }
        RENDERED.add(new RenderedShape(List.copyOf(boxes), color, lineWidth));
    }

    /**
     * Shapes drawn since the last frame began; each box is offset by the x/y/z given to renderShape
     * (camera-relative when the caller subtracted the camera position).
     */
    public static List<RenderedShape> rendered() {
        return Collections.unmodifiableList(RENDERED);
    }

    public static void clearRendered() {
        RENDERED.clear();
    }

    public record RenderedShape(List<AABB> boxes, int color, float lineWidth) {
    }
}
