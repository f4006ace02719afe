// Stand-in of Minecraft: submits the first-person held items of the local player.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final ItemModelResolver itemModelResolver;

    public ItemInHandRenderer(Minecraft minecraft, ItemModelResolver itemModelResolver) {
        this.minecraft = minecraft;
        this.itemModelResolver = itemModelResolver;
    }

    /**
     * partialTick is ignored here, whereas the real method applies swing, equip progress and view
     * bobbing, and draws the bare arm when the main hand is empty.
     */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LocalPlayer player, int lightCoords) {
        HumanoidArm mainArm = player.getMainArm();
        this.renderArmWithItem(player, mainArm, player.getMainHandItem(), poseStack, submitNodeCollector, lightCoords);
        this.renderArmWithItem(player, mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT, player.getOffhandItem(), poseStack, submitNodeCollector, lightCoords);
    }

    private void renderArmWithItem(LocalPlayer player, HumanoidArm arm, ItemStack stack, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords) {
        if (stack.isEmpty()) {
            return;
        }
        boolean rightArm = arm == HumanoidArm.RIGHT;
        poseStack.pushPose();
        poseStack.translate((rightArm ? 1.0F : -1.0F) * 0.56F, -0.52F, -0.72F);
        this.renderItem(player, stack, rightArm ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                poseStack, submitNodeCollector, lightCoords);
        poseStack.popPose();
    }

    public void renderItem(LivingEntity entity, ItemStack itemStack, ItemDisplayContext displayContext, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords) {
        if (itemStack.isEmpty()) {
            return;
        }
        ItemStackRenderState renderState = new ItemStackRenderState();
        this.itemModelResolver.updateForTopItem(renderState, itemStack, displayContext, entity.level(), entity, entity.getId() + displayContext.ordinal());
        renderState.submit(poseStack, submitNodeCollector, lightCoords, OverlayTexture.NO_OVERLAY, 0);
    }
}
