/*
 * Builds one HUD line from the player's yaw: the wrapped angle, the horizontal direction it rounds
 * to, and the world axis that direction points along, for example "Facing: West (-X) | Yaw 100.0".
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Shows the horizontal direction the player faces, the axis it moves along and the yaw.
 */
public final class DirectionHudModule extends BaseUtilityModule {
    public DirectionHudModule() {
        super(
                "direction_hud",
                Component.translatable("module.gardevia.direction_hud"),
                Component.literal("Shows the direction you are facing and your yaw on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        // Yaw 0 faces south and grows clockwise, so 90 is west; wrapping keeps it in -180..180.
        float yaw = Mth.wrapDegrees(client.player.getYRot());
        // fromYRot rounds to the nearest quarter turn and only yields horizontal directions; yaw
        // 100 lands on west.
        Direction facing = Direction.fromYRot(yaw);
        String name = facing.getName().substring(0, 1).toUpperCase(Locale.ROOT) + facing.getName().substring(1);
        // Only EAST reaches default, so it maps to +X.
        String axis = switch (facing) {
            case NORTH -> "-Z";
            case SOUTH -> "+Z";
            case WEST -> "-X";
            default -> "+X";
        };
        // Locale.ROOT keeps the decimal point a dot whatever the system locale is.
        return List.of(Component.literal(String.format(Locale.ROOT, "Facing: %s (%s) | Yaw %.1f", name, axis, yaw)));
    }
}
