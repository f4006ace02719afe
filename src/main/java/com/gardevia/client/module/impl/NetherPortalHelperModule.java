/*
 * Shows the player's horizontal position converted to the matching coordinates in the other
 * dimension. Overworld X and Z are divided by 8 and Nether X and Z are multiplied by 8, while Y is
 * not converted. Any other dimension gets a single notice line.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class NetherPortalHelperModule extends BaseUtilityModule {
    private static final String OVERWORLD_ID = "minecraft:overworld";
    private static final String NETHER_ID = "minecraft:the_nether";

    public NetherPortalHelperModule() {
        super(
                "nether_portal_helper",
                Component.translatable("module.gardevia.nether_portal_helper"),
                Component.literal("Shows fast Overworld <-> Nether portal coordinate conversions on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null || client.level == null) {
            return List.of();
        }

        // Compared as the full id string, so only these two dimension ids get a conversion.
        String dimensionId = client.level.dimension().identifier().toString();
        double x = client.player.getX();
        double z = client.player.getZ();

        if (OVERWORLD_ID.equals(dimensionId)) {
            // Example: overworld x 1000 gives 125.0. Math.round rounds halves upward, so 12.5
            // shows as 13 and -12.5 shows as -12.
            double netherX = x / 8.0D;
            double netherZ = z / 8.0D;
            return List.of(
                    Component.literal("Portal Link: Overworld -> Nether"),
                    Component.literal(String.format(Locale.ROOT, "Exact: %.1f, %.1f | Rounded: %d, %d", netherX, netherZ, Math.round(netherX), Math.round(netherZ)))
            );
        }

        if (NETHER_ID.equals(dimensionId)) {
            // Example: nether x -12.5 gives overworld -100.0.
            double overworldX = x * 8.0D;
            double overworldZ = z * 8.0D;
            return List.of(
                    Component.literal("Portal Link: Nether -> Overworld"),
                    Component.literal(String.format(Locale.ROOT, "Exact: %.1f, %.1f | Rounded: %d, %d", overworldX, overworldZ, Math.round(overworldX), Math.round(overworldZ)))
            );
        }

        return List.of(Component.literal("Portal Link: Overworld / Nether only"));
    }
}
