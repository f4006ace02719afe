package com.gardevia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Small wrapper for simple HUD feedback.
 */
public final class ScreenNotifier {
    private ScreenNotifier() {
    }

    public static void show(Minecraft client, String message) {
        show(client, Component.literal(message));
    }

    public static void show(Minecraft client, Component message) {
        if (client == null || message == null) {
            return;
        }

        client.gui.setOverlayMessage(message, false);
    }
}
