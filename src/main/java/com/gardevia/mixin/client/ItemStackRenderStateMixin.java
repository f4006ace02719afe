/*
 * Rewrites the tint array an item model is submitted with, multiplying each layer's red, green and
 * blue by the shared shield tint while keeping alpha.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.render.ShieldCooldownRenderState;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Reads the shield tint that ItemInHandLayerMixin and ItemInHandRendererMixin push around the hand
 * item submit: while it is active, the held item's model is submitted with its colour scaled by
 * the tint's red, green and blue.
 */
@Mixin(ItemStackRenderState.class)
public abstract class ItemStackRenderStateMixin {
    /**
     * Index 5 is the int[] parameter of submitItem, the per-layer tint colours.
     */
    @ModifyArg(
            method = "submit",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitItem(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemDisplayContext;III[ILjava/lang/Object;)V"),
            index = 5
    )
    private int[] gardevia$applyShieldTint(int[] tintLayers) {
        if (!ShieldCooldownRenderState.isActive()) {
            return tintLayers;
        }

        // An untinted model is submitted white, so the tint alone gives its colour.
        int[] tinted = tintLayers.length == 0 ? new int[] {-1} : tintLayers.clone();
        for (int index = 0; index < tinted.length; index++) {
            int color = tinted[index];
            // Each channel is scaled and rounded, and alpha is copied; a red channel of 200 with a
            // tint red of 0.5 becomes 100.
            tinted[index] = ARGB.color(
                    ARGB.alpha(color),
                    Math.round(ARGB.red(color) * ShieldCooldownRenderState.red()),
                    Math.round(ARGB.green(color) * ShieldCooldownRenderState.green()),
                    Math.round(ARGB.blue(color) * ShieldCooldownRenderState.blue())
            );
        }
        return tinted;
    }
}
