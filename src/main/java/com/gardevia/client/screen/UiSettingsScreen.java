/*
 * Presents the HUD appearance options held by the shared UiConfigManager as buttons whose labels
 * show each option's current value. Each option button calls a cycle, toggle or reset on that
 * config and then calls init again to rebuild the labels. The layout-editor button opens
 * HudLayoutScreen with this screen as its parent. Rendering draws the panel and text, then the
 * widgets, then two preview cards built from the current scale, compact mode, panel color and
 * accent color, so a change shows as soon as its button is pressed.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class UiSettingsScreen extends Screen implements GardeviaScreenMarker {
	private final Screen        parent;
	private final ModuleManager moduleManager;

	public UiSettingsScreen(Screen parent, ModuleManager moduleManager) {
		super(Component.translatable("screen.gardevia.ui_settings"));
		this.parent = parent;
		this.moduleManager = moduleManager;
	}

	@Override
	protected void init() {
		// When ensureScale reports true, init stops here before the config is read or widgets are
		// cleared.
		if (AutoGuiScaleHelper.ensureScale(this.minecraft, 800, 500)) return;
		UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
		this.clearWidgets();

		// Like the module screen, two 183-wide columns with a 14-pixel gap make a grid 380 pixels
		// wide, centered on the screen.
		int left         = this.width / 2 - 190;
		int top          =  54;
		int columnWidth  = 183;
		int columnGap    = 14;

		// Rows are placed every 24 pixels from top = 54, so the seven rows fall at 54, 78, 102,
		// 126, 150 and so on, down to the reset button at 150.
		this.addRenderableWidget(Button.builder(this.scaleButtonLabel(uiConfig), button -> {
			uiConfig.cycleHudScale(this.minecraft);
			this.init();
		}).bounds(left, top, columnWidth, 20).build());

		this.addRenderableWidget(Button.builder(this.compactButtonLabel(uiConfig), button -> {
			uiConfig.toggleCompactMode(this.minecraft);
			this.init();
		}).bounds(left + columnWidth + columnGap, top, columnWidth, 20).build());

		this.addRenderableWidget(Button.builder(this.autoScaleButtonLabel(uiConfig), button -> {
			uiConfig.toggleAutoGuiScale(this.minecraft);
			this.init();
		}).bounds(left, top + 24, columnWidth, 20).build());

		this.addRenderableWidget(Button.builder(this.opacityButtonLabel(uiConfig), button -> {
			uiConfig.cyclePanelOpacity(this.minecraft);
			this.init();
		}).bounds(left + columnWidth + columnGap, top + 24, columnWidth, 20).build());

		// Full-width rows span 183 * 2 + 14 = 380 pixels, the same width as the two-column rows
		// above.
		this.addRenderableWidget(Button.builder(this.accentButtonLabel(uiConfig), button -> {
			uiConfig.cycleAccentColor(this.minecraft);
			this.init();
		}).bounds(left, top + 48, columnWidth * 2 + columnGap, 20).build());

		// This button opens a new screen instead of calling init, so the labels on this screen are
		// not rebuilt here.
		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.open_layout_editor"), button -> this.minecraft.setScreen(new HudLayoutScreen(this, this.moduleManager)))
				.bounds(left, top + 72, columnWidth * 2 + columnGap, 20)
				.build());

		// After resetting every option, init runs again so all five labels show the restored
		// values.
		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.reset_ui"), button -> {
			uiConfig.resetAll(this.minecraft);
			this.init();
		}).bounds(left, top + 96, columnWidth * 2 + columnGap, 20).build());

		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
				.bounds(this.width / 2 - 95, this.height - 34, 190, 20)
				.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
		this.extractTransparentBackground(guiGraphics);
		guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);

		int panelLeft  = this.width / 2 - 212;
		int panelTop   =  20;
		int panelRight = this.width / 2 + 212;
		int panelBot   = this.height - 18;

		guiGraphics.fill(panelLeft, panelTop, panelRight, panelBot, uiConfig.panelColor(24));
		guiGraphics.fill(panelLeft, panelTop, panelRight, panelTop + 3, uiConfig.accentColor(255));
		guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 30, 0xFFFFFFFF, true);
		guiGraphics.text(this.font, Component.translatable("screen.gardevia.ui_settings.subtitle"), panelLeft + 16, 42, 0xFFE7EDF2);

		// The preview cards are drawn after the widgets, so they appear on top of anything they
		// overlap.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

		int cardHeight = this.previewCardHeight(uiConfig);
		// The cards sit 32 pixels above the panel bottom and span 424 - 36 = 388 pixels.
		this.drawPreviewCards(guiGraphics, panelLeft + 18, panelBot - cardHeight - 32, panelRight - panelLeft - 36, cardHeight, uiConfig);
	}

	@Override
	public void onClose() {
		this.minecraft.setScreen(this.parent);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private Component scaleButtonLabel(UiConfigManager uiConfig) {
		return Component.translatable("screen.gardevia.setting.hud_scale", Component.literal(uiConfig.hudScaleLabel()));
	}

	private Component compactButtonLabel(UiConfigManager uiConfig) {
		return Component.translatable("screen.gardevia.setting.compact_mode", Component.literal(uiConfig.compactModeLabel()));
	}

	private Component autoScaleButtonLabel(UiConfigManager uiConfig) {
		return Component.translatable("screen.gardevia.setting.auto_gui_scale", Component.literal(uiConfig.autoGuiScaleLabel()));
	}

	private Component opacityButtonLabel(UiConfigManager uiConfig) {
		return Component.translatable("screen.gardevia.setting.panel_opacity", Component.literal(uiConfig.panelOpacityLabel()));
	}

	private Component accentButtonLabel(UiConfigManager uiConfig) {
		return Component.translatable("screen.gardevia.setting.accent_color", Component.literal(uiConfig.accentColorLabel()));
	}

	/**
	 * The base card height is 60 in compact mode and 72 otherwise; drawPreviewCard may enlarge it
	 * to its minimum.
	 */
	private int previewCardHeight(UiConfigManager uiConfig) {
		return uiConfig.compactMode() ? 60 : 72;
	}

	private void drawPreviewCards(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, UiConfigManager uiConfig) {
		int gap        = 14;
		// Each card gets half the width left after the gap. For example, (388 - 14) / 2 = 187.
		int cardWidth  = (width - gap) / 2;
		this.drawPreviewCard(guiGraphics, x, y, cardWidth, height, "Module HUD", "Gardevia", "Auto Sprint");
		this.drawPreviewCard(guiGraphics, x + cardWidth + gap, y, cardWidth, height, "Waypoint HUD", "Base Home", "128, 64, -32 | 82m");
		// The hint line is drawn 12 pixels above the cards in the accent color.
		guiGraphics.text(this.font, Component.translatable("screen.gardevia.ui_settings.preview_hint"), x, y - 12, uiConfig.accentColor(255));
	}

	private void drawPreviewCard(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, String title, String lineOne, String lineTwo) {
		UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
		float scale          = uiConfig.hudScale();
		// Sizes are measured in the coordinate space set up by pushScaled. The max calls keep a
		// card at least 72 wide and 46 (compact) or 54 (normal) tall.
		int scaledWidth      = Math.max(72, HudRenderHelper.basePixels(scale, width));
		int scaledHeight     = Math.max(uiConfig.compactMode() ? 46 : 54, HudRenderHelper.basePixels(scale, height));
		// Compact mode moves the three text lines up to fit the shorter card.
		int titleY           = uiConfig.compactMode() ? 7 : 8;
		int lineOneY         = uiConfig.compactMode() ? 21 : 24;
		int lineTwoY         = uiConfig.compactMode() ? 33 : 38;

		// Everything up to popScaled is drawn relative to (x, y) under the scale, so each push
		// must be matched by the pop below.
		HudRenderHelper.pushScaled(guiGraphics, x, y, scale);
		guiGraphics.fill(0, 0, scaledWidth, scaledHeight, uiConfig.panelColor());
		// A 3-pixel accent strip runs down the card's left edge, and the text starts at 8 so it
		// clears the strip.
		guiGraphics.fill(0, 0, 3, scaledHeight, uiConfig.accentColor(255));
		guiGraphics.text(this.font, Component.literal(title), 8, titleY, uiConfig.accentColor(255), false);
		guiGraphics.text(this.font, Component.literal(lineOne), 8, lineOneY, 0xFFFFFFFF, true);
		guiGraphics.text(this.font, Component.literal(lineTwo), 8, lineTwoY, 0xFFE7EDF2, false);
		HudRenderHelper.popScaled(guiGraphics);
	}
}
