/*
 * Contract each module implements: only the id, name, description and the enabled flag with its
 * setter are required, while the tick, world-change and stop hooks, HUD lines, settings load, save
 * and reset, and setting actions default to doing nothing or returning empty lists.
 */
package com.gardevia.client.module;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public interface UtilityModule {
    /**
     * The manager groups modules by switching on this string, so it must match the literals there
     * exactly.
     */
    String getId();

    Component getName();

    Component getDescription();

    boolean isEnabled();

    void setEnabled(Minecraft client, boolean enabled);

    /**
     * Goes through setEnabled, so any work a module does on enabling or disabling also runs on a
     * toggle.
     */
    default void toggle(Minecraft client) {
        setEnabled(client, !isEnabled());
    }

    default void tick(Minecraft client) {
    }

    default void onWorldChanged(Minecraft client) {
    }

    default void onClientStopping(Minecraft client) {
    }

    default List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    default void loadSettings(Minecraft client, JsonObject settings) {
    }

    default void saveSettings(JsonObject settings) {
    }

    default void resetSettings(Minecraft client) {
    }

    default List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of();
    }
}
