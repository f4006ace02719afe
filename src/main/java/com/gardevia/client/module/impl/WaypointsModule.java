/*
 * This code holds two waypoint settings, the coordinate text style and the compass arrow toggle,
 * and builds coordinate strings for the player's position or for a saved waypoint. Those strings
 * are either copied to the clipboard with a notice, or placed as the input of a newly opened chat
 * screen for the player to send. Enabling the module asks the waypoint manager to make sure its
 * data is loaded. The module adds no HUD lines.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

public final class WaypointsModule extends BaseUtilityModule {
    /**
     * Same order as the cases in formatCoordinates: plain numbers, labelled axes, name with
     * dimension, and teleport command.
     */
    private static final String[] COORD_STYLE_LABELS = {"Compact", "XYZ", "Waypoint", "Teleport"};

    private final WaypointManager waypointManager;
    /**
     * Index into COORD_STYLE_LABELS; load and reset both set it to 2 ("Waypoint") when no value is
     * given.
     */
    private int coordStyleIndex;
    private boolean compassArrowEnabled = true;

    public WaypointsModule(WaypointManager waypointManager) {
        super(
            "waypoints",
            Component.translatable("module.gardevia.waypoints"),
            Component.literal("Renders saved waypoints with configurable colors, icons, folders, tags, coordinate macros, and HUD markers.")
        );
        this.waypointManager = waypointManager;
    }

    @Override
    protected void onEnabled(Minecraft client) {
        // Makes sure waypoint data is loaded each time the module is switched on.
        waypointManager.ensureLoaded(client);
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        if (settings.has("coordStyleIndex")) {
            // Stored values are clamped into 0 to 3, so COORD_STYLE_LABELS is never indexed out of
            // range.
            coordStyleIndex = Math.max(0, Math.min(COORD_STYLE_LABELS.length - 1, settings.get("coordStyleIndex").getAsInt()));
        } else {
            coordStyleIndex = 2;
        }

        // A missing key counts as on.
        compassArrowEnabled = !settings.has("compassArrowEnabled") || settings.get("compassArrowEnabled").getAsBoolean();
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("coordStyleIndex", coordStyleIndex);
        settings.addProperty("compassArrowEnabled", compassArrowEnabled);
    }

    @Override
    public void resetSettings(Minecraft client) {
        coordStyleIndex = 2;
        compassArrowEnabled = true;
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
            new ModuleSettingAction(Component.literal("Coordinate Macro: " + COORD_STYLE_LABELS[coordStyleIndex]), this::cycleCoordinateStyle),
            new ModuleSettingAction(Component.literal("Compass Arrow: " + (compassArrowEnabled ? "On" : "Off")), this::toggleCompassArrow)
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    public boolean isCompassArrowEnabled() {
        return compassArrowEnabled;
    }

    public String formatCurrentPosition(Minecraft client) {
        if (client == null || client.player == null || client.level == null) {
            // The empty string means there is no position; the copy and share methods check it
            // with isBlank and then do nothing.
            return "";
        }
        // blockPosition floors the player's position, so the coordinates are whole numbers.
        return formatCoordinates(
            "Here",
            client.level.dimension().identifier().toString(),
            client.player.blockPosition().getX(),
            client.player.blockPosition().getY(),
            client.player.blockPosition().getZ()
        );
    }

    /**
     * Needs a non-null waypoint; its name is used only by the default style.
     */
    public String formatWaypoint(Waypoint waypoint) {
        return formatCoordinates(waypoint.name(), waypoint.dimensionId(), waypoint.x(), waypoint.y(), waypoint.z());
    }

    public void copyCurrentCoordinates(Minecraft client) {
        String macro = formatCurrentPosition(client);
        if (macro.isBlank()) {
            return;
        }
        // Copies the text and then confirms with a notice; with no world loaded, the method
        // returned above and nothing was copied.
        client.keyboardHandler.setClipboard(macro);
        ScreenNotifier.show(client, "Copied current coordinates.");
    }

    public void copyWaypointCoordinates(Minecraft client, Waypoint waypoint) {
        String macro = formatWaypoint(waypoint);
        client.keyboardHandler.setClipboard(macro);
        ScreenNotifier.show(client, "Copied coordinates for " + waypoint.name() + ".");
    }

    public void shareCurrentCoordinates(Minecraft client) {
        String macro = formatCurrentPosition(client);
        if (macro.isBlank()) {
            return;
        }
        openChatPrefill(client, macro);
    }

    public void shareWaypointCoordinates(Minecraft client, Waypoint waypoint) {
        // Unlike shareCurrentCoordinates, this path has no blank check and always opens chat.
        openChatPrefill(client, formatWaypoint(waypoint));
    }

    private void cycleCoordinateStyle(Minecraft client) {
        coordStyleIndex = (coordStyleIndex + 1) % COORD_STYLE_LABELS.length;
        notifyConfigChanged(client);
    }

    private void toggleCompassArrow(Minecraft client) {
        compassArrowEnabled = !compassArrowEnabled;
        notifyConfigChanged(client);
    }

    private String formatCoordinates(String label, String dimensionId, int x, int y, int z) {
        String shortDimension = shortDimension(dimensionId);
        // For x 100, y 64, z -20 in minecraft:the_nether with label Base, the results are "100 64
        // -20", "X: 100, Y: 64, Z: -20", "/tp @s 100 64 -20", and by default "Base: 100, 64, -20
        // [the nether]".
        return switch (coordStyleIndex) {
            case 0 -> x + " " + y + " " + z;
            case 1 -> "X: " + x + ", Y: " + y + ", Z: " + z;
            case 3 -> "/tp @s " + x + " " + y + " " + z;
            default -> label + ": " + x + ", " + y + ", " + z + " [" + shortDimension + "]";
        };
    }

    private String shortDimension(String dimensionId) {
        // A null id is treated as the overworld. The namespace before ':' is dropped and
        // underscores become spaces, so "minecraft:the_end" gives "the end".
        String value = dimensionId == null ? "minecraft:overworld" : dimensionId;
        int separatorIndex = value.indexOf(':');
        String path = separatorIndex >= 0 ? value.substring(separatorIndex + 1) : value;
        return path.replace('_', ' ');
    }

    private void openChatPrefill(Minecraft client, String text) {
        // Chat opens with the text as its starting input, so sending it is left to the player.
        ChatScreen chatScreen = new ChatScreen(text, false);
        // Called before setScreen so the helper is told which screen is about to open.
        AutoGuiScaleHelper.restoreIfLeaving(client, chatScreen);
        client.setScreen(chatScreen);
    }
}
