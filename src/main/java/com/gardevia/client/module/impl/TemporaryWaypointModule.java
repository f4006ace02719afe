/*
 * Places or removes one temporary waypoint through the shared WaypointManager and shows its
 * distance on the HUD. Toggling while standing on the existing waypoint's block in the same
 * dimension clears it. Otherwise the waypoint is set at the player's current block and
 * WaypointsModule is turned on. Disabling this module clears the waypoint.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class TemporaryWaypointModule extends BaseUtilityModule {
    private final WaypointManager waypointManager;
    private final WaypointsModule waypointsModule;

    public TemporaryWaypointModule(WaypointManager waypointManager, WaypointsModule waypointsModule) {
        super(
            "temporary_waypoint",
            Component.translatable("module.gardevia.temporary_waypoint"),
            Component.literal("Drops a single temporary waypoint at your current position and lets you clear it quickly.")
        );
        this.waypointManager = waypointManager;
        this.waypointsModule = waypointsModule;
    }

    /**
     * Acts as a toggle only when the player stands exactly on the waypoint's block in its
     * dimension; anywhere else it places a new one.
     */
    public void toggleCurrentTemporaryWaypoint(Minecraft client) {
        if (!isEnabled() || client.player == null || client.level == null) {
            return;
        }

        BlockPos currentPos = client.player.blockPosition();
        Optional<Waypoint> existing = waypointManager.temporaryWaypoint(client);
        if (existing.isPresent()) {
            Waypoint waypoint = existing.get();
            if (waypoint.blockPos().equals(currentPos) && waypoint.dimensionId().equals(client.level.dimension().identifier().toString())) {
                waypointManager.clearTemporaryWaypoint();
                ScreenNotifier.show(client, "Removed temporary waypoint.");
                return;
            }
        }

        waypointManager.setTemporaryWaypoint(client, currentPos);
        // Waypoints module is switched on so the placed waypoint is handled by it.
        waypointsModule.setEnabled(client, true);
        ScreenNotifier.show(client, "Placed temporary waypoint at " + currentPos.getX() + ", " + currentPos.getY() + ", " + currentPos.getZ() + ".");
    }

    /**
     * Turning the module off removes the temporary waypoint.
     */
    @Override
    protected void onDisabled(Minecraft client) {
        waypointManager.clearTemporaryWaypoint();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null || client.level == null) {
            return List.of();
        }

        // One line when a temporary waypoint exists, none otherwise.
        return waypointManager.temporaryWaypoint(client)
            .map(waypoint -> List.<Component>of(Component.literal("Temp Waypoint: " + statusLabel(client, waypoint))))
            .orElseGet(List::of);
    }

    /**
     * In another dimension the label is that dimension's name instead of a distance.
     */
    private String statusLabel(Minecraft client, Waypoint waypoint) {
        if (!waypoint.dimensionId().equals(client.level.dimension().identifier().toString())) {
            return dimensionLabel(waypoint.dimensionId());
        }

        double distance = Math.sqrt(waypoint.center().distanceToSqr(client.player.position()));
        return formatDistance(distance);
    }

    /**
     * 1000 or more shows kilometres with one decimal, so 1534 gives "1.5km"; below that whole
     * metres, such as "12m". Locale.ROOT keeps the dot as separator.
     */
    private String formatDistance(double distance) {
        if (distance >= 1000.0D) {
            return String.format(Locale.ROOT, "%.1fkm", distance / 1000.0D);
        }
        return String.format(Locale.ROOT, "%.0fm", distance);
    }

    /**
     * Strips the namespace and turns underscores to spaces, so "minecraft:the_nether" gives "the
     * nether".
     */
    private String dimensionLabel(String dimensionId) {
        int separator = dimensionId.indexOf(':');
        String path = separator >= 0 ? dimensionId.substring(separator + 1) : dimensionId;
        return path.replace('_', ' ');
    }
}
