/*
 * Names the four screen corners a HUD panel can be pinned to, each with a translatable label.
 */
package com.gardevia.client.ui;

import net.minecraft.network.chat.Component;

public enum HudAnchor {
	TOP_LEFT("screen.gardevia.anchor.top_left"),
	TOP_RIGHT("screen.gardevia.anchor.top_right"),
	BOTTOM_LEFT("screen.gardevia.anchor.bottom_left"),
	BOTTOM_RIGHT("screen.gardevia.anchor.bottom_right");

	private final String translationKey;

	HudAnchor(String translationKey) {
		this.translationKey = translationKey;
	}

	public Component label() {
		return Component.translatable(this.translationKey);
	}

	/**
	 * Cycles in declaration order, so BOTTOM_RIGHT wraps back to TOP_LEFT.
	 */
	public HudAnchor next() {
		HudAnchor[] values = values();
		return values[(this.ordinal() + 1) % values.length];
	}
}
