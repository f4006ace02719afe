/*
 * Watches sounds received from the server and reports shield-break sounds, with their world
 * position, to the shield cooldown module.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerSoundMixin {
    /**
     * RETURN runs after vanilla has handled the sound packet.
     */
    @Inject(method = "handleSoundEvent", at = @At("RETURN"))
    private void gardevia$trackShieldBreakSound(ClientboundSoundPacket packet, CallbackInfo ci) {
        // location() gives the id that isShieldBreakSound compares.
        Identifier soundId = packet.getSound().value().location();
        // Non-matching sounds stop here, so onShieldBreakSound only ever sees shield-break sounds.
        if (!GardeviaClient.moduleManager().shieldCooldown().isShieldBreakSound(soundId)) {
            return;
        }

        GardeviaClient.moduleManager().shieldCooldown().onShieldBreakSound(Minecraft.getInstance(), packet.getX(), packet.getY(), packet.getZ());
    }
}
