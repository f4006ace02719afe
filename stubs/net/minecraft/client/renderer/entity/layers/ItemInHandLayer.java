// Stand-in of Minecraft: the render layer that submits the items held in an armed entity's hands.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<S extends ArmedEntityRenderState> {
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, S renderState, float yRot, float xRot) {
        this.submitArmWithItem(renderState, renderState.rightHandItemState, renderState.rightHandItemStack, HumanoidArm.RIGHT, poseStack, submitNodeCollector, lightCoords);
        this.submitArmWithItem(renderState, renderState.leftHandItemState, renderState.leftHandItemStack, HumanoidArm.LEFT, poseStack, submitNodeCollector, lightCoords);
    }

    protected void submitArmWithItem(ArmedEntityRenderState renderState, ItemStackRenderState itemStackRenderState, ItemStack itemStack, HumanoidArm arm, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords) {
        if (itemStackRenderState.isEmpty()) {
            return;
        }
        // This stub has no hand transform or rotation, whereas the real layer first moves to the
        // hand through the parent model and turns -90 degrees about X and 180 about Y before this
        // offset.
        poseStack.pushPose();
        // Hand offset from the body: right arm at -x, left arm at +x (model units of 1/16 block).
        poseStack.translate((arm == HumanoidArm.LEFT ? 1.0F : -1.0F) / 16.0F, 0.125F, -0.625F);
        itemStackRenderState.submit(poseStack, submitNodeCollector, lightCoords, OverlayTexture.NO_OVERLAY, renderState.outlineColor);
        poseStack.popPose();
    }
}
