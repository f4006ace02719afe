/*
 * Converts between base and HUD-scaled pixel sizes, and wraps the pose stack so content drawn
 * between pushScaled and popScaled is offset and scaled.
 */
package com.gardevia.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudRenderHelper {
	private HudRenderHelper() {
	}

	public static int scaledPixels(UiConfigManager uiConfig, int basePixels) {
		return uiConfig.scaled(basePixels);
	}

	public static int scaledPixels(float scale, int basePixels) {
		// Never below 1, so a tiny element stays visible; e.g. 20 at 0.85 gives 17.
		return Math.max(1, Math.round(basePixels * scale));
	}

	/**
	 * Inverse of scaledPixels, but without the lower bound of 1.
	 */
	public static int basePixels(float scale, int actualPixels) {
		return Math.round(actualPixels / scale);
	}

	/**
	 * Each call pushes a matrix and must be matched by one popScaled.
	 */
	public static void pushScaled(GuiGraphicsExtractor guiGraphics, int x, int y, float scale) {
		guiGraphics.pose().pushMatrix();
		guiGraphics.pose().translate(x, y);
		guiGraphics.pose().scale(scale, scale);
	}

	public static void popScaled(GuiGraphicsExtractor guiGraphics) {
		guiGraphics.pose().popMatrix();
	}
}
