/*
 * Outlines the chunk the player stands in as a blue box over the level's full height, then, only
 * when the module reports seed access, outlines each nearby slime chunk in green. A slime chunk
 * that is also the current chunk is drawn brighter and thicker on top of the blue box. All boxes
 * share one lines buffer and are placed relative to the camera.
 */
package com.gardevia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.gardevia.client.module.impl.ChunkToolsModule;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class ChunkToolsRenderer {
    private ChunkToolsRenderer() {
    }

    public static void render(LevelRenderContext context, ChunkToolsModule module) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        // A player is needed for its chunk position and a level for its height limits.
        if (!module.isEnabled() || client.player == null || level == null) {
            return;
        }

        Vec3 cameraPos = context.gameRenderer().getMainCamera().position();
        VertexConsumer lines = context.bufferSource().getBuffer(RenderTypes.lines());
        ChunkPos currentChunk = client.player.chunkPosition();
        // The current chunk is drawn before the seed-access check, so it shows even when slime
        // chunks cannot be listed.
        drawChunkBox(context, lines, currentChunk, level, cameraPos, 0.20F, 0.75F, 1.0F, 0.95F, 2.3F);

        if (!module.hasSeedAccess()) {
            return;
        }

        for (ChunkPos slimeChunk : module.nearbySlimeChunks()) {
            if (slimeChunk.equals(currentChunk)) {
                drawChunkBox(context, lines, slimeChunk, level, cameraPos, 0.25F, 1.0F, 0.45F, 1.0F, 2.8F);
                continue;
            }

            drawChunkBox(context, lines, slimeChunk, level, cameraPos, 0.25F, 0.95F, 0.45F, 0.80F, 1.6F);
        }
    }

    private static void drawChunkBox(
            LevelRenderContext context,
            VertexConsumer lines,
            ChunkPos chunkPos,
            ClientLevel level,
            Vec3 cameraPos,
            float red,
            float green,
            float blue,
            float alpha,
            float lineWidth
    ) {
        // getMinBlock and getMaxBlock give the chunk's first and last block coordinates, both
        // inclusive, so adding 0.01 and 0.99 puts the box just inside its borders: chunk x 2 spans
        // blocks 32 to 47 and draws from 32.01 to 47.99.
        double minX = chunkPos.getMinBlockX() + 0.01D;
        double minZ = chunkPos.getMinBlockZ() + 0.01D;
        double maxX = chunkPos.getMaxBlockX() + 0.99D;
        double maxZ = chunkPos.getMaxBlockZ() + 0.99D;
        double minY = level.getMinY() + 0.01D;
        double maxY = level.getMaxY() + 0.99D;
        AABB box = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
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
