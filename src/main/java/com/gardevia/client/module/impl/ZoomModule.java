/*
 * Narrows the field of view while the hold-zoom key is down, easing between the game's FOV and one
 * of three presets. Callers pass the game's FOV to applyZoomFov on each update; it moves
 * displayedFov toward the target by a frame-rate-independent fraction and returns the result.
 * shouldApplyFov tells callers whether to route the FOV through it. A displayedFov of -1 means no
 * animation is in progress. Only the preset index is persisted, and animation state is cleared on
 * load, reset and disable.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.input.GardeviaKeyBindings;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ZoomModule extends BaseUtilityModule {
    /**
     * Parallel to ZOOM_PRESET_NAMES by index, and presetIndex selects one entry from each.
     */
    private static final float[] ZOOM_FOV_PRESETS = {25.0f, 18.0f, 12.0f};
    private static final String[] ZOOM_PRESET_NAMES = {"Balanced", "Close", "Tight"};
    private static final float ZOOM_IN_SPEED = 7.5f;
    private static final float ZOOM_OUT_SPEED = 5.5f;

    private int presetIndex;
    private float displayedFov = -1.0f;
    private long lastFovUpdateNanos;

    public ZoomModule() {
        super("zoom", Component.translatable("module.gardevia.zoom"), Component.literal("Hold the zoom key to temporarily narrow your field of view."));
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isZooming(client)) {
            return List.of();
        }

        return List.of(Component.literal("Zoom: " + ZOOM_PRESET_NAMES[this.presetIndex] + " (" + (int) ZOOM_FOV_PRESETS[this.presetIndex] + " FOV)"));
    }

    /**
     * Needs an enabled module, a player, no open screen and the key held, so opening a menu
     * mid-zoom starts the ease back out.
     */
    public boolean isZooming(Minecraft client) {
        return this.isEnabled() && client.player != null && client.screen == null && GardeviaKeyBindings.HOLD_ZOOM.isDown();
    }

    /**
     * Stays true after the key is released while displayedFov is still easing back, so the
     * zoom-out is drawn.
     */
    public boolean shouldApplyFov(Minecraft client) {
        return this.isEnabled() && (this.isZooming(client) || this.displayedFov >= 0.0f);
    }

    public void cyclePreset(Minecraft client) {
        this.presetIndex = (this.presetIndex + 1) % ZOOM_FOV_PRESETS.length;
        ScreenNotifier.show(client, "Zoom preset: " + ZOOM_PRESET_NAMES[this.presetIndex] + " (" + (int) ZOOM_FOV_PRESETS[this.presetIndex] + " FOV).");
        this.notifyConfigChanged(client);
    }

    public float applyZoomFov(float vanillaFov) {
        boolean zooming = this.isZooming(Minecraft.getInstance());
        if (this.displayedFov < 0.0f) {
            this.displayedFov = vanillaFov;
        }

        // The zoom never widens the view: if the game FOV is already below the preset, it is kept.
        // For example, with game FOV 70, preset 25 and alpha about 0.1175, the first frame gives
        // 70 + (25 - 70) * 0.1175 ≈ 64.7.
        float targetFov = zooming ? Math.min(vanillaFov, ZOOM_FOV_PRESETS[this.presetIndex]) : vanillaFov;
        float alpha = this.smoothingAlpha(zooming ? ZOOM_IN_SPEED : ZOOM_OUT_SPEED);
        this.displayedFov += (targetFov - this.displayedFov) * alpha;

        // Once the ease-out is within 0.05 of the game FOV, it snaps to that value and resets the
        // clock, so the next zoom starts from a fresh 1/60 s step.
        if (!zooming && Math.abs(this.displayedFov - vanillaFov) < 0.05f) {
            this.displayedFov = -1.0f;
            this.lastFovUpdateNanos = 0L;
            return vanillaFov;
        }

        return Math.min(vanillaFov, this.displayedFov);
    }

    private float smoothingAlpha(float speed) {
        long now = System.nanoTime();
        if (this.lastFovUpdateNanos == 0L) {
            this.lastFovUpdateNanos = now;
            // With no previous timestamp, a 1/60 s step is assumed; at speed 7.5 that gives 1 -
            // e^-0.125 ≈ 0.1175.
            return 1.0f - (float) Math.exp(-speed * 0.016666668f);
        }

        float deltaSeconds = (now - this.lastFovUpdateNanos) / 1_000_000_000.0f;
        this.lastFovUpdateNanos = now;
        // Clamping the gap to 0.1 s caps one zoom-in step at 1 - e^-0.75 ≈ 0.53, so a stall
        // doesn't jump straight to the target.
        deltaSeconds = Math.max(0.0f, Math.min(deltaSeconds, 0.1f));
        return 1.0f - (float) Math.exp(-speed * deltaSeconds);
    }

    @Override
    protected void onDisabled(Minecraft client) {
        this.displayedFov = -1.0f;
        this.lastFovUpdateNanos = 0L;
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        if (settings.has("presetIndex")) {
            // Out-of-range stored values are clamped, so 5 becomes 2 and -3 becomes 0.
            this.presetIndex = Math.max(0, Math.min(ZOOM_FOV_PRESETS.length - 1, settings.get("presetIndex").getAsInt()));
        } else {
            this.presetIndex = 0;
        }

        this.displayedFov = -1.0f;
        this.lastFovUpdateNanos = 0L;
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("presetIndex", this.presetIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        this.presetIndex = 0;
        this.displayedFov = -1.0f;
        this.lastFovUpdateNanos = 0L;
        this.notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(new ModuleSettingAction(Component.literal("Zoom Preset: " + ZOOM_PRESET_NAMES[this.presetIndex]), this::cyclePreset));
    }
}
