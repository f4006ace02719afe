// Stand-in of Fabric API: what level-render event listeners get; the frame (GUI/RENDER) implements it.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;

public interface LevelRenderContext {
    GameRenderer gameRenderer();

    SubmitNodeCollector submitNodeCollector();

    MultiBufferSource bufferSource();

    PoseStack poseStack();
}
