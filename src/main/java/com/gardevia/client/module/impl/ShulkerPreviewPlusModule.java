/*
 * Registers the shulker_preview_plus module with its translated name and description, adding no
 * behaviour beyond BaseUtilityModule.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import net.minecraft.network.chat.Component;

public final class ShulkerPreviewPlusModule extends BaseUtilityModule {
    public ShulkerPreviewPlusModule() {
        super(
            "shulker_preview_plus",
            Component.translatable("module.gardevia.shulker_preview_plus"),
            Component.literal("Adds occupancy, search highlights, and richer details to shulker previews.")
        );
    }
}
