/*
 * Sets the player's sprint flag every tick from input, movement and food state while no screen is
 * open, and clears it when the module is disabled.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class AutoSprintModule extends BaseUtilityModule {
    public AutoSprintModule() {
        super("auto_sprint", Component.translatable("module.gardevia.auto_sprint"), Component.literal("Keeps sprint active while you move forward."));
    }

    @Override
    public void tick(final Minecraft client) {
        final LocalPlayer player = client.player;
        if (player == null || client.screen != null) {
            return;
        }

        // Sprinting needs a food level of 7 or more, unless the player is in creative mode or
        // underwater.
        final boolean hasFood = player.isCreative() || player.getFoodData().getFoodLevel() > 6 || player.isUnderWater();
        final boolean shouldSprint = player.input != null
                && player.input.hasForwardImpulse()
                && !player.isShiftKeyDown()
                && !player.isUsingItem()
                && !player.isPassenger()
                && !player.isFallFlying()
                && hasFood;

        // Written every tick, so sprinting is also switched off as soon as any condition fails,
        // such as when sneaking.
        player.setSprinting(shouldSprint);
    }

    @Override
    protected void onDisabled(final Minecraft client) {
        if (client.player != null) {
            client.player.setSprinting(false);
        }
    }
}
