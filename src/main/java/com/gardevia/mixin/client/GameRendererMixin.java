/*
 * Hooks the renderer's field-of-view calculation so the zoom module can replace the result each
 * frame whenever it reports that zoom applies.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.ZoomModule;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    /**
     * Runs at RETURN, so the zoom narrows the field of view vanilla computed for this frame.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void gardevia$applyZoomFov(Camera camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Float> cir) {
        ZoomModule zoom = GardeviaClient.moduleManager().zoom();
        // When the module declines, the vanilla value passes through unchanged; otherwise the
        // computed float is fed through applyZoomFov and returned instead.
        if (zoom.shouldApplyFov(Minecraft.getInstance())) {
            cir.setReturnValue(zoom.applyZoomFov(cir.getReturnValueF()));
        }
    }
}
