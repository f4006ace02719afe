/*
 * Shows one module's settings in a centered panel: its name, wrapped description and category, a
 * two-column grid of setting buttons, a full-width reset button and a close button. buildButtons
 * turns the module's current state into label/action pairs, and init lays them out. Each button
 * runs its action and then calls init again, so every label is rebuilt from fresh state. Vertical
 * positions chain from the description's wrapped height through descriptionY, categoryY, subtitleY
 * and settingsTop, so the text drawn in extractRenderState and the grid built in init stay
 * aligned. Closing returns to the parent screen.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.client.module.UtilityModule;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ModuleSettingsScreen extends Screen implements GardeviaScreenMarker {
	private final Screen            parent;
	private final ModuleManager     moduleManager;
	private final UtilityModule     module;

	public ModuleSettingsScreen(Screen parent, ModuleManager moduleManager, UtilityModule module) {
		super(Component.translatable("screen.gardevia.module_settings"));
		this.parent = parent;
		this.moduleManager = moduleManager;
		this.module = module;
	}

	@Override
	protected void init() {
		// When ensureScale reports true, init stops here and no widgets are built.
		if (AutoGuiScaleHelper.ensureScale(this.minecraft, 820, 500)) return;
		// init runs again after every button press, so old widgets must be removed first or
		// duplicates would stack up.
		this.clearWidgets();

		// Two 183-wide columns with a 14-pixel gap span 380 pixels, so starting 190 left of center
		// keeps the grid centered.
		int left         = this.width / 2 - 190;
		int top          = settingsTop();
		int columnWidth  = 183;
		int columnGap    = 14;

		List<SettingButtonSpec> buttons = buildButtons();
		for (int i = 0; i < buttons.size(); i++) {
			var spec    = buttons.get(i);
			// Buttons fill row by row. For example, index 3 gives column 1 and row 1, so it sits
			// at left + 197 and top + 24.
			int column  = i % 2;
			int row     = i / 2;
			int x       = left + column * (columnWidth + columnGap);
			int y       = top + row * 24;

			this.addRenderableWidget(Button.builder(spec.label(), button -> {
				spec.action().run();
				// Re-running init rebuilds the labels, so the On/Off and Visible/Hidden text
				// reflects the action just taken.
				this.init();
			}).bounds(x, y, columnWidth, 20).build());
		}

		// This rounds the button count up to whole rows. For example, 3 buttons give (3+1)/2 = 2
		// rows, so the reset button sits at top + 60. The list always holds the enabled button, so
		// the floor of 1 only guards against an empty grid.
		int resetRows    = Math.max(1, (buttons.size() + 1) / 2);
		int resetY       = top + resetRows * 24 + 12;
		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.reset_module_settings"), button -> {
			this.resetModule();
			this.init();
		}).bounds(left, resetY, columnWidth * 2 + columnGap, 20).build());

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

		// The panel is 424 wide and centered, leaving 16 pixels of padding around the 392-wide
		// text column.
		guiGraphics.fill(panelLeft, panelTop, panelRight, panelBot, uiConfig.panelColor(24));
		guiGraphics.fill(panelLeft, panelTop, panelRight, panelTop + 3, uiConfig.accentColor(255));
		guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 30, 0xFFFFFFFF, true);
		guiGraphics.text(this.font, this.module.getName(), panelLeft + 16, 42, uiConfig.accentColor(255), true);
		guiGraphics.textWithWordWrap(this.font, this.module.getDescription(), panelLeft + 16, descriptionY(), panelRight - panelLeft - 32, 0xFFE7EDF2);
		guiGraphics.text(this.font, Component.literal("Category: " + this.moduleManager.categoryOf(this.module).label().getString()), panelLeft + 16, categoryY(), 0xFFFFFFFF);
		guiGraphics.text(this.font, Component.translatable("screen.gardevia.module_settings.subtitle"), panelLeft + 16, subtitleY(), 0xFFE7EDF2);

		// The widgets are drawn after the panel and text so the buttons appear on top of the
		// background.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void onClose() {
		this.minecraft.setScreen(this.parent);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private List<SettingButtonSpec> buildButtons() {
		ArrayList<SettingButtonSpec> buttons = new ArrayList<>();
		// The enabled toggle is added first, so it is always the top-left button.
		buttons.add(new SettingButtonSpec(enabledLabel(), () -> this.module.toggle(this.minecraft)));

		if (this.moduleManager.isModuleHudModule(this.module))
			buttons.add(new SettingButtonSpec(hudDisplayLabel(), () -> GardeviaClient.uiConfigManager().toggleDisplayVisible(this.minecraft, this.module.getId())));

		for (ModuleSettingAction action : this.module.settingActions(this.minecraft))
			buttons.add(new SettingButtonSpec(action.label(), () -> action.press(this.minecraft)));

		return buttons;
	}

	private Component enabledLabel() {
		return Component.literal("Enabled on Launch: " + (this.module.isEnabled() ? "On" : "Off"));
	}

	private Component hudDisplayLabel() {
		boolean visible = GardeviaClient.uiConfigManager().isDisplayVisible(this.module.getId());
		return Component.literal("Module HUD Line: " + (visible ? "Visible" : "Hidden"));
	}

	/**
	 * Clears the module's own settings, sets enabled back to the manager's default, and makes the
	 * HUD line visible again for HUD modules.
	 */
	private void resetModule() {
		this.module.resetSettings(this.minecraft);
		this.module.setEnabled(this.minecraft, this.moduleManager.isDefaultEnabled(this.module));
		if (this.moduleManager.isModuleHudModule(this.module))
			GardeviaClient.uiConfigManager().setDisplayVisible(this.minecraft, this.module.getId(), true);
	}

	private int descriptionY() {
		return 56;
	}

	private int descriptionHeight() {
		// The wrap width of 392 matches the 424 - 32 passed to textWithWordWrap in
		// extractRenderState. The floor of 9 keeps one line of space even when the description
		// wraps to nothing.
		return Math.max(9, this.font.wordWrapHeight(this.module.getDescription(), 392));
	}

	/**
	 * Example: a description that wraps to two 9-pixel lines gives 56 + 18 + 12 = 86. The subtitle
	 * then sits at 100, and the settings grid at 100 + lineHeight + 12.
	 */
	private int categoryY() {
		return this.descriptionY() + this.descriptionHeight() + 12;
	}

	private int subtitleY() {
		return this.categoryY() + 14;
	}

	private int settingsTop() {
		return this.subtitleY() + this.font.lineHeight + 12;
	}

	/**
	 * Pairs a button label with the action its click runs before the screen re-initializes.
	 */
	private record SettingButtonSpec(Component label, Runnable action) {}
}
