/*
 * Passes every entity-event status byte received for a player to the shield cooldown module,
 * before vanilla processes the event.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityShieldStatusMixin {
    /**
     * HEAD lets the module see the status before vanilla acts on it.
     */
    @Inject(method = "handleEntityEvent", at = @At("HEAD"))
    private void gardevia$trackShieldDisableStatus(byte status, CallbackInfo ci) {
        // The cast to Object is needed because the mixin class has no compile-time relation to
        // Player. Non-player entities are ignored.
        if (!((Object) this instanceof Player player)) {
            return;
        }

        GardeviaClient.moduleManager().shieldCooldown().onRemoteEntityStatus(player, status);
    }
}
