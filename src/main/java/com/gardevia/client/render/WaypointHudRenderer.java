/*
 * Draws waypoint information on the HUD in three forms. The first is labels projected onto the
 * screen at nearby waypoints. The second is a compass strip at the top center showing the
 * direction to the tracked waypoint. The third is a panel listing up to four nearest waypoints
 * with coordinates and distance. renderProjectedWaypoints draws the compass before its labels, and
 * render returns the scaled height it used so the caller can stack the next panel. Sizes are
 * chosen in base pixels and scaled through HudRenderHelper's pushScaled/popScaled, which are
 * always paired.
 */
package com.gardevia.client.render;

import com.gardevia.client.module.impl.WaypointsModule;
import com.gardevia.client.ui.HudAnchor;
import com.gardevia.client.ui.HudPanelTarget;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public final class WaypointHudRenderer {
    private WaypointHudRenderer() {
    }

    public static void renderProjectedWaypoints(GuiGraphicsExtractor guiGraphics, Minecraft client, WaypointsModule module, WaypointManager waypointManager, UiConfigManager uiConfig) {
        if (!module.isEnabled() || client.player == null) {
            return;
        }

        renderTrackedCompass(guiGraphics, client, module, waypointManager, uiConfig);

        float hudScale = uiConfig.hudScale();
        int itemSize = HudRenderHelper.scaledPixels(hudScale, 16);
        int labelOffset = HudRenderHelper.scaledPixels(hudScale, 22);
        int labelHeight = HudRenderHelper.scaledPixels(hudScale, 20);
        int margin = HudRenderHelper.scaledPixels(hudScale, 24);
        int rightPadding = HudRenderHelper.scaledPixels(hudScale, 4);
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        // Takes at most ten waypoints, already ordered and filtered by the manager.
        for (Waypoint waypoint : waypointManager.nearestVisibleWaypoints(client, 10)) {
            String distanceLabel = formatDistance(client, waypoint);
            // Projects a point 1.35 blocks above the waypoint's center, and skips it when the
            // projected depth falls outside 0..1.
            Vec3 screenPoint = client.gameRenderer.projectPointToScreen(waypoint.center().add(0.0D, 1.35D, 0.0D));
            if (screenPoint.z < 0.0D || screenPoint.z > 1.0D) {
                continue;
            }

            // Maps x and y from -1..1 to GUI pixels, flipping y because screen rows grow downward,
            // and centers the icon. For example, x = 0 on a 480-wide screen at scale 1 gives 240 -
            // 8 = 232.
            int iconX = (int) ((screenPoint.x * 0.5D + 0.5D) * screenWidth) - itemSize / 2;
            int iconY = (int) ((1.0D - (screenPoint.y * 0.5D + 0.5D)) * screenHeight) - itemSize / 2;
            // The icon may hang up to margin pixels past the left or top edge. It is dropped once
            // its corner passes the right or bottom edge.
            if (iconX < -margin || iconX > screenWidth || iconY < -margin || iconY > screenHeight) {
                continue;
            }

            int labelWidth = HudRenderHelper.scaledPixels(hudScale, Math.max(client.font.width(waypoint.name()), client.font.width(distanceLabel)));
            // The label goes to the right of the icon but is pulled left to stay on screen. Its
            // top is clamped between 4 and screenHeight - labelHeight.
            int labelX = Math.min(iconX + labelOffset, screenWidth - labelWidth - rightPadding);
            int labelY = Math.max(4, Math.min(iconY, screenHeight - labelHeight));
            // Offsets are converted back to base pixels because drawing happens inside the scaled
            // pose anchored at the icon's corner.
            int localLabelX = HudRenderHelper.basePixels(hudScale, labelX - iconX);
            int localLabelY = HudRenderHelper.basePixels(hudScale, labelY - iconY);

            HudRenderHelper.pushScaled(guiGraphics, iconX, iconY, hudScale);
            // The backdrop and color strip are drawn in base pixels around the 16x16 item icon at
            // the origin.
            guiGraphics.fill(-3, -3, 19, 19, uiConfig.panelColor(-18));
            guiGraphics.fill(-5, -3, -2, 19, waypoint.argbColor(255));
            guiGraphics.item(waypoint.createIconStack(), 0, 0);
            guiGraphics.text(client.font, waypoint.name(), localLabelX, localLabelY, 0xFFFFFFFF, true);
            guiGraphics.text(client.font, distanceLabel, localLabelX, localLabelY + 10, 0xFFE7EDF2);
            HudRenderHelper.popScaled(guiGraphics);
        }
    }

    public static int render(GuiGraphicsExtractor guiGraphics, Minecraft client, WaypointsModule module, WaypointManager waypointManager, int stackedTopY, UiConfigManager uiConfig) {
        if (!module.isEnabled() || client.player == null) {
            return 0;
        }

        List<Waypoint> visibleWaypoints = waypointManager.nearestVisibleWaypoints(client, 4);
        if (visibleWaypoints.isEmpty()) {
            return 0;
        }

        float hudScale = uiConfig.hudScale();
        // Compact mode shrinks the row, title and padding sizes. The width loop measures the same
        // secondary text that each row prints later.
        int rowHeight = uiConfig.compactMode() ? 19 : 22;
        int titleHeight = uiConfig.compactMode() ? 10 : 12;
        int padding = uiConfig.compactMode() ? 5 : 6;
        int maxWidth = client.font.width("Waypoints");

        for (Waypoint waypoint : visibleWaypoints) {
            String secondary = waypoint.x() + ", " + waypoint.y() + ", " + waypoint.z() + " | " + formatDistance(client, waypoint);
            maxWidth = Math.max(maxWidth, client.font.width(waypoint.name()));
            // The extra 26 reserves room for the color bar and icon column to the left of the
            // text.
            maxWidth = Math.max(maxWidth, client.font.width(secondary) + 26);
        }

        // The panel is at least 166 base pixels wide. In normal mode with three rows, the height
        // is 12 + 12 + 66 = 90.
        int boxWidth = Math.max(166, maxWidth + padding * 2 + 26);
        int boxHeight = titleHeight + padding * 2 + visibleWaypoints.size() * rowHeight;
        int actualBoxWidth = HudRenderHelper.scaledPixels(hudScale, boxWidth);
        int actualBoxHeight = HudRenderHelper.scaledPixels(hudScale, boxHeight);
        // resolve gets scaled sizes because it places the panel on the real GUI. The fills below
        // use base sizes inside the scaled pose.
        UiConfigManager.ResolvedPanel panel = uiConfig.resolve(HudPanelTarget.WAYPOINT_PANEL, guiGraphics.guiWidth(), guiGraphics.guiHeight(), actualBoxWidth, actualBoxHeight);
        int x = panel.x();
        int y = panel.y();

        // When the panel is anchored top-left near the left edge, it is pushed down to stackedTopY
        // so it clears panels stacked above it.
        if (uiConfig.anchor(HudPanelTarget.WAYPOINT_PANEL) == HudAnchor.TOP_LEFT && uiConfig.offsetX(HudPanelTarget.WAYPOINT_PANEL) <= 12) {
            y = Math.max(y, stackedTopY);
        }

        HudRenderHelper.pushScaled(guiGraphics, x, y, hudScale);
        guiGraphics.fill(0, 0, boxWidth, boxHeight, uiConfig.panelColor());
        guiGraphics.fill(0, 0, 3, boxHeight, uiConfig.accentColor(255));
        guiGraphics.text(client.font, Component.literal("Waypoints"), padding, padding, 0xFFFFFFFF, true);

        int rowY = padding + titleHeight;
        for (Waypoint waypoint : visibleWaypoints) {
            int rowBottom = rowY + rowHeight;
            guiGraphics.fill(6, rowY + 2, 10, rowBottom - 3, waypoint.argbColor(255));
            guiGraphics.item(waypoint.createIconStack(), 12, rowY + 3);
            guiGraphics.text(client.font, waypoint.name(), 32, rowY + 3, 0xFFFFFFFF, true);
            guiGraphics.text(client.font, waypoint.x() + ", " + waypoint.y() + ", " + waypoint.z() + " | " + formatDistance(client, waypoint), 32, rowY + 13, 0xFFE7EDF2);
            rowY += rowHeight;
        }
        HudRenderHelper.popScaled(guiGraphics);

        // The scaled panel height plus a scaled 6-pixel gap tells the caller where the next
        // stacked panel may start.
        return actualBoxHeight + HudRenderHelper.scaledPixels(hudScale, 6);
    }

    private static void renderTrackedCompass(GuiGraphicsExtractor guiGraphics, Minecraft client, WaypointsModule module, WaypointManager waypointManager, UiConfigManager uiConfig) {
        if (!module.isCompassArrowEnabled() || client.player == null || client.level == null) {
            return;
        }

        Waypoint trackedWaypoint = waypointManager.trackedWaypoint(client).orElse(null);
        // Only an enabled tracked waypoint whose dimension id string matches the current level's
        // gets a compass.
        if (trackedWaypoint == null || !trackedWaypoint.enabled() || !trackedWaypoint.dimensionId().equals(client.level.dimension().identifier().toString())) {
            return;
        }

        Vec3 toWaypoint = trackedWaypoint.center().subtract(client.player.position());
        // Only horizontal distance counts. Below 0.001 the direction is undefined, and the same
        // check guards a look vector pointing straight up or down.
        double targetLength = Math.sqrt(toWaypoint.x * toWaypoint.x + toWaypoint.z * toWaypoint.z);
        if (targetLength < 0.001D) {
            return;
        }

        Vec3 lookVector = client.player.getLookAngle();
        double lookLength = Math.sqrt(lookVector.x * lookVector.x + lookVector.z * lookVector.z);
        if (lookLength < 0.001D) {
            return;
        }

        double lookX = lookVector.x / lookLength;
        double lookZ = lookVector.z / lookLength;
        double targetX = toWaypoint.x / targetLength;
        double targetZ = toWaypoint.z / targetLength;
        // For the two unit horizontal vectors, cross and dot are the sine and cosine of the signed
        // angle between them. atan2 gives -π..π, and dividing by π/2 then clamping pins anything
        // past 90° to a track end. For example, 45° gives 0.5, which puts the marker 27 pixels
        // from center on the 108-pixel track.
        double cross = lookX * targetZ - lookZ * targetX;
        double dot = lookX * targetX + lookZ * targetZ;
        double angle = Math.atan2(cross, dot);
        double normalizedAngle = Math.max(-1.0D, Math.min(1.0D, angle / (Math.PI / 2.0D)));

        float hudScale = uiConfig.hudScale();
        int trackWidth = 108;
        int boxWidth = Math.max(196, client.font.width(trackedWaypoint.name()) + 36);
        int boxHeight = 34;
        int actualBoxWidth = HudRenderHelper.scaledPixels(hudScale, boxWidth);
        // The box is centered horizontally 8 GUI pixels from the top. Everything inside it is laid
        // out in base pixels.
        int x = guiGraphics.guiWidth() / 2 - actualBoxWidth / 2;
        int y = 8;
        int markerOffset = (int) Math.round(normalizedAngle * (trackWidth / 2.0D));

        HudRenderHelper.pushScaled(guiGraphics, x, y, hudScale);
        guiGraphics.fill(0, 0, boxWidth, boxHeight, uiConfig.panelColor());
        guiGraphics.fill(0, 0, 3, boxHeight, trackedWaypoint.argbColor(255));

        String distanceLabel = formatDistance(client, trackedWaypoint);
        guiGraphics.text(client.font, trackedWaypoint.name(), boxWidth / 2 - client.font.width(trackedWaypoint.name()) / 2, 6, 0xFFFFFFFF, true);
        guiGraphics.text(client.font, distanceLabel, boxWidth / 2 - client.font.width(distanceLabel) / 2, 16, 0xFFE7EDF2);

        int trackCenterX = boxWidth / 2;
        int trackY = 27;
        // Draws a grey track, a white center tick for straight ahead, and a marker in the
        // waypoint's color shifted by markerOffset.
        guiGraphics.fill(trackCenterX - trackWidth / 2, trackY, trackCenterX + trackWidth / 2, trackY + 2, 0xFF888888);
        guiGraphics.fill(trackCenterX - 1, trackY - 2, trackCenterX + 1, trackY + 4, 0xFFFFFFFF);
        int markerX = trackCenterX + markerOffset;
        guiGraphics.fill(markerX - 3, trackY - 4, markerX + 3, trackY + 5, trackedWaypoint.argbColor(255));
        HudRenderHelper.popScaled(guiGraphics);
    }

    private static String formatDistance(Minecraft client, Waypoint waypoint) {
        double distance = Math.sqrt(waypoint.center().distanceToSqr(client.player.position()));
        // For example, 1534.2 gives "1.5km" and 87.6 gives "88m". Locale.ROOT keeps the decimal
        // separator a dot.
        if (distance >= 1000.0D) {
            return String.format(Locale.ROOT, "%.1fkm", distance / 1000.0D);
        }
        return String.format(Locale.ROOT, "%.0fm", distance);
    }
}
