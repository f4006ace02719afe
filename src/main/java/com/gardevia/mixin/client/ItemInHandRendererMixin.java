/*
 * Brackets the local player's first-person item rendering with a shield tint push and pop. Unlike
 * the third-person layer, the tint is computed directly from the entity and stack by
 * pushForEntity. Other entities and non-first-person display contexts pass through without a push
 * or pop.
 */
package com.gardevia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.gardevia.client.render.ShieldCooldownRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    @Inject(
            method = "renderItem",
            at = @At("HEAD")
    )
    private void gardevia$pushShieldTint(
            LivingEntity livingEntity,
            ItemStack itemStack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            CallbackInfo ci
    ) {
        // Other entities and non-first-person contexts skip the push.
        if (livingEntity != Minecraft.getInstance().player || !displayContext.firstPerson()) {
            return;
        }

        ShieldCooldownRenderState.pushForEntity(livingEntity, itemStack);
    }

    @Inject(
            method = "renderItem",
            at = @At("RETURN")
    )
    private void gardevia$popShieldTint(
            LivingEntity livingEntity,
            ItemStack itemStack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            CallbackInfo ci
    ) {
        // This condition must stay identical to the one in the push hook. Otherwise a pop would
        // run without a matching push, or a push would be left unpopped.
        if (livingEntity != Minecraft.getInstance().player || !displayContext.firstPerson()) {
            return;
        }

        ShieldCooldownRenderState.pop();
    }
}
