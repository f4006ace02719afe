/*
 * Draws the spawn-chunk overlay in world space. It draws an outer square reaching chunkOffset
 * chunks around the spawn chunk and an inner square around the spawn chunk alone. When the module
 * reports a shared spawn position, that block also gets a small box. Both squares span the level's
 * full height, and every shape goes through drawBlockBox, which places an origin-based box at its
 * camera-relative corner.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.SpawnChunksOverlayModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class SpawnChunksRenderer {
    private SpawnChunksRenderer() {
    }

    public static void render(LevelRenderContext context, SpawnChunksOverlayModule module) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        // The module decides visibility, and a null level also stops the pass because the squares
        // take their height from it.
        if (!module.canRender(client) || level == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        ChunkPos spawnChunk = module.spawnChunk();

        drawChunkSquare(context, lines, spawnChunk, module.chunkOffset(), level, cameraPos, 0.25F, 0.9F, 1.0F, 0.9F, 2.2F);
        // An offset of 0 shrinks the square to the spawn chunk itself, drawn thicker and yellow
        // over the wider cyan square.
        drawChunkSquare(context, lines, spawnChunk, 0, level, cameraPos, 1.0F, 0.85F, 0.25F, 1.0F, 3.2F);

        BlockPos sharedSpawnPos = module.sharedSpawnPos();
        if (sharedSpawnPos != null) {
            // The 0.02 inflation is larger than the squares' 0.01 insets, so this box stands just
            // outside its block faces.
            drawBlockBox(context, lines, new AABB(sharedSpawnPos).inflate(0.02D), cameraPos, 1.0F, 0.4F, 0.25F, 1.0F, 4.0F);
        }
    }

    private static void drawChunkSquare(LevelRenderContext context, VertexConsumer lines, ChunkPos centerChunk, int chunkOffset, ClientLevel level, Vec3 cameraPos, float red, float green, float blue, float alpha, float lineWidth) {
        // The bounds are in chunk coordinates. A center chunk (0,0) with offset 2 spans chunks -2
        // to 2, which is blocks -32 to 47.
        int minChunkX = centerChunk.x() - chunkOffset;
        int minChunkZ = centerChunk.z() - chunkOffset;
        int maxChunkX = centerChunk.x() + chunkOffset;
        int maxChunkZ = centerChunk.z() + chunkOffset;

        // Lines sit 0.01 inside the outer block edges. With the example above, x runs from -31.99
        // to 32 + 15.99 = 47.99.
        double minX = minChunkX * 16 + 0.01D;
        double minZ = minChunkZ * 16 + 0.01D;
        double maxX = maxChunkX * 16 + 15.99D;
        double maxZ = maxChunkZ * 16 + 15.99D;
        // Vertically, the box runs from just above getMinY to 0.99 above getMaxY, covering the top
        // block row.
        double minY = level.getMinY() + 0.01D;
        double maxY = level.getMaxY() + 0.99D;

        drawBlockBox(context, lines, new AABB(minX, minY, minZ, maxX, maxY, maxZ), cameraPos, red, green, blue, alpha, lineWidth);
    }

    private static void drawBlockBox(LevelRenderContext context, VertexConsumer lines, AABB box, Vec3 cameraPos, float red, float green, float blue, float alpha, float lineWidth) {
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
