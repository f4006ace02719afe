/*
 * Lists the HUD panels whose layout can be configured; UiConfigManager uses each constant's
 * ordinal as its slot in the stored layout array.
 */
package com.gardevia.client.ui;

import net.minecraft.network.chat.Component;

public enum HudPanelTarget {
	MODULE_HUD("screen.gardevia.layout.module_hud"),
	WAYPOINT_PANEL("screen.gardevia.layout.waypoint_panel");

	private final String translationKey;

	HudPanelTarget(String translationKey) {
		this.translationKey = translationKey;
	}

	public Component label() {
		return Component.translatable(this.translationKey);
	}
}
