/*
 * After vanilla fills an armed entity's render state, asks the shield cooldown module for a tint
 * per hand and stores it on the state. The storage comes from the ShieldTintStateAccess fields
 * added by ArmedEntityRenderStateMixin, and ItemInHandLayerMixin reads them later.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.ShieldCooldownModule;
import com.gardevia.client.render.ShieldTintStateAccess;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ArmedEntityRenderState.class)
public abstract class ArmedEntityRenderStateExtractorMixin {
    /**
     * RETURN ensures leftHandItemStack and rightHandItemStack are already filled when the tint is
     * computed.
     */
    @Inject(method = "extractArmedEntityRenderState", at = @At("RETURN"))
    private static void gardevia$extractShieldTintState(
            LivingEntity livingEntity,
            ArmedEntityRenderState armedEntityRenderState,
            ItemModelResolver itemModelResolver,
            float partialTick,
            CallbackInfo ci
    ) {
        // Skips any state that lacks the tint fields.
        if (!(armedEntityRenderState instanceof ShieldTintStateAccess tintStateAccess)) {
            return;
        }

        ShieldCooldownModule shieldCooldownModule = GardeviaClient.moduleManager().shieldCooldown();
        // Both arms are written on every extraction, so a state object reused across frames never
        // keeps an older tint.
        tintStateAccess.gardevia$setShieldTint(
                HumanoidArm.LEFT,
                shieldCooldownModule.tintColorForEntity(livingEntity, armedEntityRenderState.leftHandItemStack)
        );
        tintStateAccess.gardevia$setShieldTint(
                HumanoidArm.RIGHT,
                shieldCooldownModule.tintColorForEntity(livingEntity, armedEntityRenderState.rightHandItemStack)
        );
    }
}
