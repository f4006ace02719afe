/*
 * Adds per-arm shield tint storage to ArmedEntityRenderState. The extractor mixin writes it and
 * the in-hand item layer mixin reads it.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.render.ShieldTintStateAccess;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ArmedEntityRenderState.class)
public abstract class ArmedEntityRenderStateMixin implements ShieldTintStateAccess {
    /**
     * Starts at -1 until the extractor writes a value.
     */
    @Unique
    private int gardevia$leftShieldTint = -1;

    @Unique
    private int gardevia$rightShieldTint = -1;

    @Override
    public void gardevia$setShieldTint(HumanoidArm arm, int color) {
        // Any arm other than LEFT is stored in the right-hand field.
        if (arm == HumanoidArm.LEFT) {
            this.gardevia$leftShieldTint = color;
        } else {
            this.gardevia$rightShieldTint = color;
        }
    }

    @Override
    public int gardevia$getShieldTint(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? this.gardevia$leftShieldTint : this.gardevia$rightShieldTint;
    }
}
