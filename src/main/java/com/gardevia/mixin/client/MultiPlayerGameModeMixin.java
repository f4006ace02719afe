/*
 * Hooks the client's game-mode actions at HEAD. Attacks are reported to the shield cooldown
 * module. Block-break starts are reported to the auto-replant and mining-stats modules. Using an
 * item on a block can instead toggle a waypoint block highlight, which consumes the interaction.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {
    /**
     * Runs before vanilla's attack handling, for every attack on any target.
     */
    @Inject(method = "attack", at = @At("HEAD"))
    private void gardevia$trackPlayerShieldAttack(Player player, Entity target, CallbackInfo ci) {
        GardeviaClient.moduleManager().shieldCooldown().onPlayerAttack(player, target);
    }

    /**
     * Both modules are told about every start attempt, whatever vanilla then does. The return
     * value is never changed.
     */
    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void gardevia$trackDestroyAttempt(BlockPos blockPos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        GardeviaClient.moduleManager().autoReplant().onDestroyAttempt(Minecraft.getInstance(), blockPos);
        GardeviaClient.moduleManager().miningSessionStats().onDestroyAttempt(Minecraft.getInstance(), blockPos);
    }

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void gardevia$toggleWaypointBlockHighlight(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // When the toggle reports a change, returning CONSUME cancels vanilla useItemOn, so the
        // normal block interaction does not happen.
        if (GardeviaClient.moduleManager().waypointManager().toggleActiveBlockHighlight(Minecraft.getInstance(), hitResult.getBlockPos())) {
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}
