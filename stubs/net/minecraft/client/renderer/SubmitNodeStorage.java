// Stand-in of Minecraft: the frame's SubmitNodeCollector; keeps the submits and draws custom geometry into buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<CustomGeometrySubmit> customGeometrySubmits = new ArrayList<>();
    private final List<ItemSubmit> itemSubmits = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer customGeometryRenderer) {
        this.customGeometrySubmits.add(new CustomGeometrySubmit(poseStack.last().copy(), renderType, customGeometryRenderer, new BufferBuilder()));
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemDisplayContext displayContext, int lightCoords, int overlayCoords, int outlineColor, int[] tintLayers, Object modelIdentity) {
        this.itemSubmits.add(new ItemSubmit(poseStack.last().copy(), displayContext, lightCoords, overlayCoords, outlineColor,
                tintLayers.clone(), modelIdentity));
    }

    /**
     * Runs the deferred custom geometry renderers, as the feature render dispatcher does at the end
     * of the level pass. Each submit keeps the vertices it produced.
     */
    public void renderAllFeatures() {
        for (CustomGeometrySubmit submit : this.customGeometrySubmits) {
            if (!submit.rendered) {
                submit.rendered = true;
                submit.renderer.render(submit.pose, submit.buffer);
            }
        }
    }

    public List<CustomGeometrySubmit> customGeometrySubmits() {
        return Collections.unmodifiableList(this.customGeometrySubmits);
    }

    public List<ItemSubmit> itemSubmits() {
        return Collections.unmodifiableList(this.itemSubmits);
    }

    public static final class CustomGeometrySubmit {
        private final PoseStack.Pose pose;
        private final RenderType renderType;
        private final CustomGeometryRenderer renderer;
        private final BufferBuilder buffer;
        private boolean rendered;

        CustomGeometrySubmit(PoseStack.Pose pose, RenderType renderType, CustomGeometryRenderer renderer, BufferBuilder buffer) {
            this.pose = pose;
            this.renderType = renderType;
            this.renderer = renderer;
            this.buffer = buffer;
        }

        public RenderType renderType() {
            return this.renderType;
        }

        public List<BufferBuilder.Vertex> vertices() {
            return this.buffer.vertices();
        }
    }

    public record ItemSubmit(PoseStack.Pose pose, ItemDisplayContext displayContext, int lightCoords, int overlayCoords,
            int outlineColor, int[] tintLayers, Object modelIdentity) {
    }
}
