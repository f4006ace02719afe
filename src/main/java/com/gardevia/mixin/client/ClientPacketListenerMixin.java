/*
 * Forwards the cooldown group and duration of every item cooldown packet to the shield cooldown
 * module, after vanilla has applied the cooldown.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundCooldownPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    /**
     * No item check is made here, so any filtering for shields is left to onLocalCooldownPacket.
     */
    @Inject(method = "handleItemCooldown", at = @At("RETURN"))
    private void gardevia$trackShieldCooldownPacket(ClientboundCooldownPacket packet, CallbackInfo ci) {
        GardeviaClient.moduleManager().shieldCooldown().onLocalCooldownPacket(packet.cooldownGroup(), packet.duration());
    }
}
