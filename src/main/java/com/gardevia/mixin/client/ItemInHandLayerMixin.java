/*
 * Wraps the third-person in-hand item submission so a shield tint is active only while that item
 * is submitted. At HEAD it pushes the arm's tint, read from the render state, together with the
 * stack. At RETURN it pops it from ShieldCooldownRenderState. The tint itself was computed earlier
 * by ArmedEntityRenderStateExtractorMixin.
 */
package com.gardevia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.gardevia.client.render.ShieldCooldownRenderState;
import com.gardevia.client.render.ShieldTintStateAccess;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin {
    @Inject(
            method = "submitArmWithItem",
            at = @At("HEAD")
    )
    private void gardevia$pushShieldTint(
            ArmedEntityRenderState armedEntityRenderState,
            ItemStackRenderState itemStackRenderState,
            ItemStack itemStack,
            HumanoidArm arm,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            CallbackInfo ci
    ) {
        // ArmedEntityRenderStateMixin adds this interface to ArmedEntityRenderState, so with that
        // mixin applied the check holds for every state.
        if (!(armedEntityRenderState instanceof ShieldTintStateAccess tintStateAccess)) {
            return;
        }

        // The tint stored for this arm is pushed together with the stack being drawn.
        ShieldCooldownRenderState.pushShieldTint(itemStack, tintStateAccess.gardevia$getShieldTint(arm));
    }

    @Inject(
            method = "submitArmWithItem",
            at = @At("RETURN")
    )
    private void gardevia$popShieldTint(
            ArmedEntityRenderState armedEntityRenderState,
            ItemStackRenderState itemStackRenderState,
            ItemStack itemStack,
            HumanoidArm arm,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            CallbackInfo ci
    ) {
        // Balances the push at HEAD, so the tint does not leak into later submissions.
        ShieldCooldownRenderState.pop();
    }
}
