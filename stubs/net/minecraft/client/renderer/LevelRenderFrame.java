// Stand-in of Minecraft: one frame's level render context for the Fabric level-render events (pose stack, buffers, submit collector).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;

public final class LevelRenderFrame implements LevelRenderContext {
    private final GameRenderer gameRenderer;
    private final PoseStack poseStack;
    private final MultiBufferSource.BufferSource bufferSource;
    private final SubmitNodeStorage submitNodeStorage;

    LevelRenderFrame(GameRenderer gameRenderer, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, SubmitNodeStorage submitNodeStorage) {
        this.gameRenderer = gameRenderer;
        this.poseStack = poseStack;
        this.bufferSource = bufferSource;
        this.submitNodeStorage = submitNodeStorage;
    }

    public GameRenderer gameRenderer() {
        return this.gameRenderer;
    }

    public PoseStack poseStack() {
        return this.poseStack;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return this.bufferSource;
    }

    public SubmitNodeStorage submitNodeCollector() {
        return this.submitNodeStorage;
    }
}
