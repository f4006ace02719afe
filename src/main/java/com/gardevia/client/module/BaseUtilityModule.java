/*
 * Stores a module's fixed identity and its on/off state, and gives subclasses two hooks that
 * setEnabled calls on each real change of the flag. After the hook runs, notifyConfigChanged asks
 * GardeviaClient to save the module settings, unless the config manager reports that it is
 * applying settings at that moment.
 */
package com.gardevia.client.module;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Holds a module's id, name, description and enabled flag. A real change of the flag runs
 * onEnabled or onDisabled, then saves the module settings.
 */
public abstract class BaseUtilityModule implements UtilityModule {
    private final String id;
    private final Component name;
    private final Component description;
    /**
     * Starts false, so a new module is off until setEnabled(client, true) is called.
     */
    private boolean enabled;

    protected BaseUtilityModule(String id, Component name, Component description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Component getName() {
        return name;
    }

    @Override
    public Component getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(Minecraft client, boolean enabled) {
        // Setting the current value again returns here, so the hooks and the save run only on an
        // actual change.
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        if (enabled) {
            onEnabled(client);
        } else {
            onDisabled(client);
        }
        notifyConfigChanged(client);
    }

    protected void onEnabled(Minecraft client) {
    }

    protected void onDisabled(Minecraft client) {
    }

    protected void notifyConfigChanged(Minecraft client) {
        if (!GardeviaClient.moduleConfigManager().isApplying()) {
            GardeviaClient.saveModuleConfig(client);
        }
    }
}
