/*
 * Declares a module with an id, a name and a description, and gives it no behaviour beyond the
 * base class. getHudLines returns an empty list, so it adds no HUD text of its own.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class HudOverlaysModule extends BaseUtilityModule {
    public HudOverlaysModule() {
        super(
                "hud_overlays",
                Component.translatable("module.gardevia.hud_overlays"),
                Component.literal("Master switch for on-screen overlays like the module HUD, waypoint labels, and item counter without disabling the utilities themselves.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }
}
