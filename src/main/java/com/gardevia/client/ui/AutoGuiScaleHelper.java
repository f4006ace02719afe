/*
 * Lowers the game's GUI scale just enough for a screen to get a requested scaled width and height,
 * and puts the earlier scale back once the player moves to a screen that is not a
 * GardeviaScreenMarker. ensureScale records the scale before its first change, and
 * restoreIfLeaving consumes that record.
 */
package com.gardevia.client.ui;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.screen.GardeviaScreenMarker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class AutoGuiScaleHelper {
	/**
	 * Null means no change is pending; being static, one record is shared by every caller.
	 */
	private static Integer originalGuiScale;

	private AutoGuiScaleHelper() {
	}

	public static boolean ensureScale(Minecraft client, int minWidth, int minHeight) {
		if (client == null || !GardeviaClient.uiConfigManager().autoGuiScale()) {
			return false;
		}

		int currentWidth = client.getWindow().getGuiScaledWidth();
		int currentHeight = client.getWindow().getGuiScaledHeight();
		if (currentWidth >= minWidth && currentHeight >= minHeight) {
			return false;
		}

		int currentEffectiveScale = Math.max(1, client.getWindow().getGuiScale());
		int targetScale = -1;
		// Walks down from one step below the current scale and keeps the first setting whose
		// resulting size fits, so the largest fitting scale wins.
		for (int candidate = currentEffectiveScale - 1; candidate >= 1; candidate--) {
			int scaleFactor = client.getWindow().calculateScale(candidate, client.isEnforceUnicode());
			int scaledWidth = Math.max(1, client.getWindow().getWidth() / scaleFactor);
			int scaledHeight = Math.max(1, client.getWindow().getHeight() / scaleFactor);
			if (scaledWidth >= minWidth && scaledHeight >= minHeight) {
				targetScale = scaleFactor;
				break;
			}
		}

		if (targetScale == -1 || targetScale == currentEffectiveScale) {
			return false;
		}

		// Only the first lowering is recorded, so several calls in a row still restore the scale
		// from before all of them.
		if (originalGuiScale == null) {
			originalGuiScale = currentEffectiveScale;
		}

		client.getWindow().setGuiScale(targetScale);
		if (client.screen != null) {
			client.screen.resize(client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
		}
		return true;
	}

	public static void restoreIfLeaving(Minecraft client, Screen nextScreen) {
		if (client == null || originalGuiScale == null) {
			return;
		}

		if (nextScreen instanceof GardeviaScreenMarker) {
			return;
		}

		int original = originalGuiScale;
		originalGuiScale = null;
		client.getWindow().setGuiScale(original);
	}
}
