// Stand-in of Minecraft: the extracted model of one item stack (the model is named by the item id; one tint layer).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemStackRenderState {
    ItemDisplayContext displayContext;
    private Object modelIdentity;
    private int[] tintLayers = new int[0];

    public void clear() {
        this.displayContext = null;
        this.modelIdentity = null;
        this.tintLayers = new int[0];
    }

    public boolean isEmpty() {
        return this.modelIdentity == null;
    }

    public ItemDisplayContext displayContext() {
        return this.displayContext;
    }

    public Object getModelIdentity() {
        return this.modelIdentity;
    }

    /**
     * This stub replaces the identity, whereas the real method appends each element to a list.
     */
    public void appendModelIdentityElement(Object element) {
        this.modelIdentity = element;
    }

    public int[] tintLayers() {
        return this.tintLayers.clone();
    }

    void setTintLayers(int[] tintLayers) {
        this.tintLayers = tintLayers.clone();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, int outlineColor) {
        if (this.isEmpty()) {
            return;
        }
        submitNodeCollector.submitItem(poseStack, this.displayContext, lightCoords, overlayCoords, outlineColor, this.tintLayers, this.modelIdentity);
    }
}
