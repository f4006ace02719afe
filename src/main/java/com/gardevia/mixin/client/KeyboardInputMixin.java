/*
 * After KeyboardInput reads the keys each tick, replaces the resulting key presses and move vector
 * with the excavator module's forced movement whenever one is supplied.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.ExcavatorModule;

import net.minecraft.client.player.KeyboardInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class KeyboardInputMixin {
    /**
     * TAIL lets the forced values overwrite what vanilla just computed from the keyboard.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void gardevia$applyExcavatorOverride(CallbackInfo ci) {
        ExcavatorModule.ForcedMovement forcedMovement = GardeviaClient.moduleManager().excavator().getForcedMovement();
        // Null means no override, so the player's real input stays in effect.
        if (forcedMovement == null) {
            return;
        }

        // The cast works because ClientInputAccessor is mixed into ClientInput, which declares
        // these fields.
        ClientInputAccessor inputAccessor = (ClientInputAccessor) this;
        inputAccessor.gardevia$setKeyPresses(forcedMovement.keyPresses());
        inputAccessor.gardevia$setMoveVector(forcedMovement.moveVector());
    }
}
