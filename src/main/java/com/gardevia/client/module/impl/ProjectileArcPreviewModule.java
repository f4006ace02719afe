/*
 * Holds two settings that a projectile path renderer reads: how many simulation steps to trace
 * (32, 48 or 64, default 48) and whether to draw a landing marker. The module shows no HUD lines.
 * Its two setting actions cycle the step count and toggle the marker, each calling
 * notifyConfigChanged, and load, save and reset keep both values in JSON.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ProjectileArcPreviewModule extends BaseUtilityModule {
    private static final int[] DETAIL_STEPS = {32, 48, 64};

    /**
     * Index into DETAIL_STEPS, kept within 0 to 2 by clampDetailIndex on load and by the modulo in
     * cycleDetail.
     */
    private int detailIndex = 1;
    private boolean showLandingMarker = true;

    public ProjectileArcPreviewModule() {
        super(
                "projectile_arc_preview",
                Component.translatable("module.gardevia.projectile_arc_preview"),
                Component.literal("Shows the flight path for pearls, wind charges, bows, crossbows, snowballs, eggs, potions, and bottles before you yeet them into a deeply avoidable mystery.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // An out-of-range stored index is clamped rather than rejected: 7 becomes 2 (64 steps), -3
        // becomes 0, and a missing key gives 1.
        detailIndex = clampDetailIndex(settings.has("detailIndex") ? settings.get("detailIndex").getAsInt() : 1);
        // A missing key means the marker is shown; only a stored false hides it.
        showLandingMarker = !settings.has("showLandingMarker") || settings.get("showLandingMarker").getAsBoolean();
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("detailIndex", detailIndex);
        settings.addProperty("showLandingMarker", showLandingMarker);
    }

    @Override
    public void resetSettings(Minecraft client) {
        detailIndex = 1;
        showLandingMarker = true;
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
                new ModuleSettingAction(Component.literal("Arc Detail: " + DETAIL_STEPS[detailIndex] + " steps"), this::cycleDetail),
                new ModuleSettingAction(
                        Component.literal("Landing Marker: " + (showLandingMarker ? "Visible" : "Hidden")),
                        this::toggleLandingMarker
                )
        );
    }

    public int simulationSteps() {
        return DETAIL_STEPS[detailIndex];
    }

    public boolean showLandingMarker() {
        return showLandingMarker;
    }

    private void cycleDetail(Minecraft client) {
        // Wraps from the last entry to the first, so presses from the default go 64, 32, 48.
        detailIndex = (detailIndex + 1) % DETAIL_STEPS.length;
        notifyConfigChanged(client);
    }

    private void toggleLandingMarker(Minecraft client) {
        showLandingMarker = !showLandingMarker;
        notifyConfigChanged(client);
    }

    private static int clampDetailIndex(int index) {
        return Math.max(0, Math.min(DETAIL_STEPS.length - 1, index));
    }
}
