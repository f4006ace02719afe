package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Shows a single FPS line while enabled, and nothing while disabled.
 */
public final class FpsHudModule extends BaseUtilityModule {
    public FpsHudModule() {
        super(
                "fps_hud",
                Component.translatable("module.gardevia.fps_hud"),
                Component.literal("Shows the current FPS and frametime on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }

        // Read fresh on every HUD request; nothing is cached here.
        int fps = client.getFps();
        return List.of(Component.literal("FPS: " + fps));
    }
}
