/*
 * Builds two HUD lines from the player's position: world coordinates to one decimal, and the
 * integer block position. Returns nothing while disabled or with no player.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class CoordinatesHudModule extends BaseUtilityModule {
    public CoordinatesHudModule() {
        super(
            "coordinates_hud",
            Component.translatable("module.gardevia.coordinates_hud"),
            Component.literal("Shows precise XYZ coordinates on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!this.isEnabled() || client.player == null) {
            return List.of();
        }

        BlockPos blockPos = client.player.blockPosition();
        // Locale.ROOT keeps a dot as the decimal separator in every system locale, so an x of
        // -5.27 shows as -5.3.
        String preciseCoords = String.format(
            Locale.ROOT,
            "XYZ: %.1f %.1f %.1f",
            client.player.getX(),
            client.player.getY(),
            client.player.getZ()
        );
        // The block position is floored, so x = -0.5 shows as block -1, not 0.
        String blockCoords = "Block: " + blockPos.getX() + ", " + blockPos.getY() + ", " + blockPos.getZ();
        return List.of(Component.literal(preciseCoords), Component.literal(blockCoords));
    }
}
