/*
 * Builds the main utilities menu: a scrollable list of modules filtered by category, each row with
 * its own on/off toggle, plus a row of navigation buttons and a footer of key-binding hints. init
 * lays everything out from the screen size, the active category and a remembered module id, and it
 * runs again whenever the category changes. The footer's measured height decides where the list
 * must end. Each child screen gets a fresh menu as its parent, so returning rebuilds the list; the
 * settings screens also pass the module id so that it is selected again.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.input.GardeviaKeyBindings;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.module.UtilityCategory;
import com.gardevia.client.module.UtilityModule;
import com.gardevia.client.module.impl.BuilderHelperModule;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class UtilitiesMenuScreen extends Screen implements GardeviaScreenMarker {
	/**
	 * Inset of the panel from every screen edge; list, footer and close-button positions are all
	 * derived from it.
	 */
	private static final int SCREEN_MARGIN = 20;
	private static final int BUTTON_ROW_Y = 26;
	private static final int TITLE_Y = 54;
	private static final int HEADER_TEXT_Y = 68;
	private static final int STATE_BUTTON_WIDTH = 68;
	private static final int STATE_BUTTON_HEIGHT = 16;
	private static final int TEXT_PRIMARY = 0xFFFFFFFF;
	private static final int TEXT_SECONDARY = 0xFFE7EDF2;
	private final ModuleManager moduleManager;
	/**
	 * ALL disables filtering in init; any other value keeps only modules whose category from the
	 * manager matches.
	 */
	private UtilityCategory activeCategory;
	@Nullable
	private String selectedModuleId;
	private ModuleList moduleList;
	private Button settingsButton;

	public UtilitiesMenuScreen(ModuleManager moduleManager) {
		this(moduleManager, UtilityCategory.ALL, null);
	}

	public UtilitiesMenuScreen(ModuleManager moduleManager, UtilityCategory activeCategory) {
		this(moduleManager, activeCategory, null);
	}

	public UtilitiesMenuScreen(ModuleManager moduleManager, UtilityCategory activeCategory, @Nullable String selectedModuleId) {
		super(Component.translatable("screen.gardevia.utilities"));
		this.moduleManager = moduleManager;
		this.activeCategory = activeCategory;
		this.selectedModuleId = selectedModuleId;
	}

	@Override
	protected void init() {
		// When ensureScale returns true, init stops here before clearing or adding any widget,
		// leaving the widget set untouched for this call.
		if (AutoGuiScaleHelper.ensureScale(this.minecraft, 900, 500)) {
			return;
		}

		// init can run repeatedly (cycleCategory calls it directly), so old widgets are removed
		// first to avoid stacking duplicates.
		this.clearWidgets();

		int listTop = this.listTop();
		int footerTop = this.footerTop();
		// Example: width 900 gives 900 - 40 - 6 = 854, and setX(23) puts the right edge at 877, a
		// 3 px inset inside each margin.
		int listWidth = this.width - SCREEN_MARGIN * 2 - 6;
		// footerTop is never less than listTop + 84, so the list ends 8 px above the footer.
		int listHeight = Math.max(72, footerTop - listTop - 8);
		// The old list is read before it is replaced, so scrolling survives a category change; the
		// first init starts at 0.
		double previousScroll = this.moduleList != null ? this.moduleList.scrollAmount() : 0.0D;
		this.moduleList = this.addRenderableWidget(new ModuleList(this.minecraft, listWidth, listHeight, listTop));
		this.moduleList.setX(SCREEN_MARGIN + 3);

		ModuleEntry preferredEntry = null;
		for (UtilityModule module : this.moduleManager.menuModules()) {
			if (this.activeCategory != UtilityCategory.ALL && this.moduleManager.categoryOf(module) != this.activeCategory) {
				continue;
			}

			ModuleEntry entry = this.moduleList.addModule(module);
			if (this.selectedModuleId != null && module.getId().equals(this.selectedModuleId)) {
				preferredEntry = entry;
			}
		}
		// Restored only after all entries are added, so the old offset is applied to the new
		// content.
		this.moduleList.setScrollAmount(previousScroll);

		// A remembered id that no filtered module matches leaves nothing selected, and the
		// settings button stays inactive.
		if (preferredEntry != null) {
			this.moduleList.setSelected(preferredEntry);
		}

		this.addRenderableWidget(Button.builder(this.categoryButtonLabel(), button -> this.cycleCategory())
			.bounds(SCREEN_MARGIN + 14, BUTTON_ROW_Y, 128, 20)
			.build());
		// Navigation buttons share one pattern: the parent passed on is a new menu with the same
		// category but no selected module.
		this.addRenderableWidget(Button.builder(
				Component.translatable("screen.gardevia.hud_displays"),
				button -> this.minecraft.setScreen(new HudDisplaysScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory), this.moduleManager))
			)
			.bounds(SCREEN_MARGIN + 150, BUTTON_ROW_Y, 114, 20)
			.build());
		this.addRenderableWidget(Button.builder(
				Component.translatable("screen.gardevia.utility_profiles"),
				button -> this.minecraft.setScreen(new UtilityProfilesScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory), this.moduleManager))
			)
			.bounds(SCREEN_MARGIN + 272, BUTTON_ROW_Y, 118, 20)
			.build());
		this.addRenderableWidget(Button.builder(
				Component.translatable("screen.gardevia.ui_settings"),
				button -> this.minecraft.setScreen(new UiSettingsScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory), this.moduleManager))
			)
			.bounds(SCREEN_MARGIN + 398, BUTTON_ROW_Y, 112, 20)
			.build());
		this.addRenderableWidget(Button.builder(
				Component.literal("Manage Waypoints"),
				button -> this.minecraft.setScreen(new WaypointsScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory), this.moduleManager))
			)
			.bounds(SCREEN_MARGIN + 518, BUTTON_ROW_Y, 150, 20)
			.build());
		this.addRenderableWidget(Button.builder(
				Component.translatable("screen.gardevia.server_notebook"),
				button -> this.minecraft.setScreen(new ServerNotebookScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory), this.moduleManager))
			)
			.bounds(SCREEN_MARGIN + 676, BUTTON_ROW_Y, 170, 20)
			.build());
		// Kept in a field so updateButtons can enable it only while a list row is selected.
		this.settingsButton = this.addRenderableWidget(Button.builder(
				Component.translatable("screen.gardevia.module_settings"),
				button -> this.openSelectedModuleSettings()
			)
			.bounds(this.width / 2 - 198, this.closeButtonY(), 190, 20)
			.build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
			.bounds(this.width / 2 + 8, this.closeButtonY(), 190, 20)
			.build());

		// Must run after the list's selection is set above, or the button state would not reflect
		// the preselected module.
		this.updateButtons();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		UiConfigManager uiConfig = this.uiConfig();
		FooterLayout footerLayout = this.footerLayout();
		int footerTop = this.footerTop();

		this.extractTransparentBackground(guiGraphics);
		// Drawn before super.extractRenderState so the gradient and panel sit behind the list and
		// buttons.
		guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);
		guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, this.height - SCREEN_MARGIN, uiConfig.panelColor(24));
		guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, SCREEN_MARGIN + 3, uiConfig.accentColor(255));

		int titleX = this.width / 2 - this.font.width(this.title) / 2;
		guiGraphics.text(this.font, this.title, titleX, TITLE_Y, TEXT_PRIMARY, true);
		this.drawWrappedText(guiGraphics, this.headerDescription(), SCREEN_MARGIN + 14, HEADER_TEXT_Y, this.width - SCREEN_MARGIN * 2 - 28, TEXT_SECONDARY);
		// Widgets render between the header and the footer hint sections. The footer text is drawn
		// afterwards, on top.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		renderHelpSection(
			guiGraphics,
			footerLayout.quickActionsX(),
			footerTop,
			footerLayout.quickActionsWidth(),
			Component.literal("Quick actions"),
			this.quickActionsLineOne(),
			this.quickActionsLineTwo(),
			this.quickActionsLineThree(),
			this.quickActionsLineFour(),
			this.quickActionsLineFive(),
			this.quickActionsLineSix()
		);
		renderHelpSection(
			guiGraphics,
			footerLayout.worldToolsX(),
			footerTop,
			footerLayout.worldToolsWidth(),
			Component.literal("World tools"),
			this.excavatorLineOne(),
			this.excavatorLineTwo(),
			this.rulerLineOne(),
			this.rulerLineTwo()
		);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		if (this.minecraft != null) {
			// The null argument means no next screen is passed to the scale helper before the menu
			// closes to the game.
			AutoGuiScaleHelper.restoreIfLeaving(this.minecraft, null);
			this.minecraft.setScreen(null);
		}
	}

	private UiConfigManager uiConfig() {
		return GardeviaClient.uiConfigManager();
	}

	private int listTop() {
		// The list starts 16 px below however many lines the wrapped header description takes at
		// the current width.
		return HEADER_TEXT_Y + this.wrappedHeight(this.headerDescription(), this.width - SCREEN_MARGIN * 2 - 28) + 16;
	}

	private int closeButtonY() {
		// Example: height 500 puts the settings and close buttons at y = 466.
		return this.height - SCREEN_MARGIN - 14;
	}

	/**
	 * Uses the taller of the two footer columns and places it 14 px above the buttons. The list
	 * keeps at least 84 px below its top, so on short screens the footer is pushed down rather
	 * than the list shrunk.
	 */
	private int footerTop() {
		FooterLayout footerLayout = this.footerLayout();
		int footerHeight = Math.max(
			helpSectionHeight(
				footerLayout.quickActionsWidth(),
				this.quickActionsLineOne(),
				this.quickActionsLineTwo(),
				this.quickActionsLineThree(),
				this.quickActionsLineFour(),
				this.quickActionsLineFive(),
				this.quickActionsLineSix()
			),
			helpSectionHeight(footerLayout.worldToolsWidth(), this.excavatorLineOne(), this.excavatorLineTwo(), this.rulerLineOne(), this.rulerLineTwo())
		);
		return Math.max(this.listTop() + 84, this.closeButtonY() - footerHeight - 14);
	}

	/**
	 * Splits the area to the right of the panel inset into two columns with a 24 px gap. Example:
	 * width 900 gives infoX 34, sectionWidth 846, quick actions 411 wide, world tools at x 469 and
	 * 411 wide. Each column has a floor (260 and 180), so narrow screens can overflow past the
	 * margin.
	 */
	private FooterLayout footerLayout() {
		int infoX = SCREEN_MARGIN + 14;
		int sectionWidth = this.width - SCREEN_MARGIN - infoX;
		int columnGap = 24;
		int quickActionsWidth = Math.max(260, (sectionWidth - columnGap) / 2);
		int worldToolsX = infoX + quickActionsWidth + columnGap;
		int worldToolsWidth = Math.max(180, this.width - SCREEN_MARGIN - worldToolsX);
		return new FooterLayout(infoX, quickActionsWidth, worldToolsX, worldToolsWidth);
	}

	/**
	 * The remembered selection is dropped because the module may not exist in the next category.
	 * The direct init call rebuilds widgets with the old scroll position.
	 */
	private void cycleCategory() {
		this.activeCategory = this.activeCategory.next();
		this.selectedModuleId = null;
		this.init();
	}

	private Component categoryButtonLabel() {
		return Component.literal("Category: " + this.activeCategory.label().getString());
	}

	private Component moduleLabel(UtilityModule module) {
		return Component.literal(module.getName().getString());
	}

	private Component stateLabel(UtilityModule module) {
		return Component.literal(module.isEnabled() ? "Enabled" : "Disabled");
	}

	private Component headerDescription() {
		return Component.literal("Browse utilities by category, use the toggle button on the right to enable or disable each one, open Module Settings for launch defaults and custom options, save full setups with Utility Profiles, and keep world-specific notes in Server Notebook.");
	}

	/**
	 * Each quick-action line reads the current binding names at call time, so rebinding a key is
	 * reflected on the next frame or layout.
	 */
	private Component quickActionsLineOne() {
		return Component.literal(
			keyName(GardeviaKeyBindings.OPEN_MENU)
				+ " menu | "
				+ keyName(GardeviaKeyBindings.OPEN_WAYPOINTS)
				+ " waypoints"
		);
	}

	private Component quickActionsLineTwo() {
		return Component.literal(
			keyName(GardeviaKeyBindings.TOGGLE_WAYPOINTS)
				+ " toggle waypoints | "
				+ keyName(GardeviaKeyBindings.TOGGLE_TEMPORARY_WAYPOINT)
				+ " temp waypoint"
		);
	}

	private Component quickActionsLineThree() {
		return Component.literal("MMB sort hovered section | hover any item to highlight matching stacks");
	}

	private Component quickActionsLineFour() {
		return Component.literal(
			keyName(GardeviaKeyBindings.PIN_HOVERED_SLOT)
				+ " pin hovered player slot | "
				+ keyName(GardeviaKeyBindings.CONTAINER_QUICK_DEPOSIT)
				+ " deposit similar | "
				+ keyName(GardeviaKeyBindings.CONTAINER_QUICK_RESTOCK)
				+ " restock"
		);
	}

	private Component quickActionsLineFive() {
		return Component.literal(
			keyName(GardeviaKeyBindings.TOGGLE_INVENTORY_SEARCH)
				+ " search | "
				+ keyName(GardeviaKeyBindings.HOLD_ZOOM)
				+ " zoom | "
				+ keyName(GardeviaKeyBindings.TOGGLE_AUTO_TOOL)
				+ " auto tool | "
				+ keyName(GardeviaKeyBindings.TOGGLE_AUTO_SPRINT)
				+ " sprint | "
				+ keyName(GardeviaKeyBindings.TOGGLE_AUTO_TOTEM)
				+ " totem"
		);
	}

	private Component quickActionsLineSix() {
		return Component.literal(
			keyName(GardeviaKeyBindings.TOGGLE_SHIELD_COOLDOWN)
				+ " shield | "
				+ keyName(GardeviaKeyBindings.TOGGLE_SAFE_WALK)
				+ " safe walk | "
				+ keyName(GardeviaKeyBindings.TOGGLE_HOTBAR_RESTOCK)
				+ " hotbar | "
				+ keyName(GardeviaKeyBindings.TOGGLE_DURABILITY_ALERTS)
				+ " durability | "
				+ keyName(GardeviaKeyBindings.TOGGLE_COORDINATES_HUD)
				+ " coords | "
				+ keyName(GardeviaKeyBindings.TOGGLE_BIOME_HUD)
				+ " biome | "
				+ keyName(GardeviaKeyBindings.TOGGLE_FPS_HUD)
				+ " fps"
		);
	}

	/**
	 * Null-checked because selectModule can be reached before init has assigned the button.
	 */
	private void updateButtons() {
		if (this.settingsButton != null) {
			this.settingsButton.active = this.selectedModule() != null;
		}
	}

	@Nullable
	private UtilityModule selectedModule() {
		// Looks up the list's live selection rather than selectedModuleId, so it is null before
		// init or when no row is selected.
		return this.moduleList == null || this.moduleList.getSelected() == null ? null : this.moduleList.getSelected().module();
	}

	private void selectModule(@Nullable UtilityModule module) {
		this.selectedModuleId = module != null ? module.getId() : null;
		this.updateButtons();
	}

	private void openSelectedModuleSettings() {
		UtilityModule module = this.selectedModule();
		if (module == null || this.minecraft == null) {
			return;
		}

		// Builder helper modules get their own settings screen. The return keeps them from also
		// opening the generic module settings screen.
		if (module instanceof BuilderHelperModule builderHelperModule) {
			// The parent carries the module id, so coming back selects this module again.
			this.minecraft.setScreen(new BuilderHelperSettingsScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory, module.getId()), builderHelperModule));
			return;
		}

		this.minecraft.setScreen(new ModuleSettingsScreen(new UtilitiesMenuScreen(this.moduleManager, this.activeCategory, module.getId()), this.moduleManager, module));
	}

	private Component excavatorLineOne() {
		return Component.literal(
			keyName(GardeviaKeyBindings.SET_FIRST_CORNER)
				+ " set first corner | "
				+ keyName(GardeviaKeyBindings.SET_SECOND_CORNER)
				+ " set second corner"
		);
	}

	private Component excavatorLineTwo() {
		return Component.literal(
			keyName(GardeviaKeyBindings.TOGGLE_EXCAVATOR)
				+ " excavate | "
				+ keyName(GardeviaKeyBindings.CLEAR_EXCAVATOR)
				+ " clear"
		);
	}

	private Component rulerLineOne() {
		return Component.literal(
			keyName(GardeviaKeyBindings.SET_RULER_FIRST_POINT)
				+ " ruler start | "
				+ keyName(GardeviaKeyBindings.SET_RULER_SECOND_POINT)
				+ " ruler end"
		);
	}

	private Component rulerLineTwo() {
		return Component.literal(keyName(GardeviaKeyBindings.CLEAR_RULER) + " clear ruler");
	}

	/**
	 * Uses the localized key name, so unbound or rebound keys show whatever text the mapping
	 * reports.
	 */
	private static String keyName(KeyMapping keyMapping) {
		return keyMapping.getTranslatedKeyMessage().getString();
	}

	private void renderHelpSection(GuiGraphicsExtractor guiGraphics, int x, int y, int width, Component title, Component... lines) {
		UiConfigManager uiConfig = this.uiConfig();
		guiGraphics.text(this.font, title, x, y, uiConfig.accentColor(255));
		// Lines start one font line plus 4 px below the title, and each wrapped line advances by
		// its wrapped height plus 4.
		int nextY = y + this.font.lineHeight + 4;
		for (Component line : lines) {
			this.drawWrappedText(guiGraphics, line, x, nextY, width, TEXT_SECONDARY);
			nextY += this.wrappedHeight(line, width) + 4;
		}
	}

	/**
	 * Measures a section for footerTop using the same per-line step as renderHelpSection, starting
	 * from one line height for the title.
	 */
	private int helpSectionHeight(int width, Component... lines) {
		int height = this.font.lineHeight;
		for (Component line : lines) {
			height += this.wrappedHeight(line, width) + 4;
		}
		return height;
	}

	private void drawWrappedText(GuiGraphicsExtractor guiGraphics, Component text, int x, int y, int width, int color) {
		guiGraphics.textWithWordWrap(this.font, text, x, y, width, color);
	}

	private int wrappedHeight(Component text, int width) {
		// Never less than one line height, so an empty or tiny text still reserves a full row.
		return Math.max(this.font.lineHeight, this.font.wordWrapHeight(text, width));
	}

	private int moduleEntryHeight() {
		return this.uiConfig().moduleEntryHeight();
	}

	/**
	 * Cuts text to the pixel width with a floor of 40. Only when something was cut is trailing
	 * whitespace trimmed and "..." appended, so short text is returned unchanged.
	 */
	private String compactDescription(String text, int width) {
		String trimmed = this.font.plainSubstrByWidth(text, Math.max(40, width - 8));
		return trimmed.length() < text.length() ? trimmed.trim() + "..." : trimmed;
	}

	/**
	 * Column origins and widths computed by footerLayout, shared by rendering and footerTop so
	 * both measure the same columns.
	 */
	private record FooterLayout(int quickActionsX, int quickActionsWidth, int worldToolsX, int worldToolsWidth) {
	}

	/**
	 * Entry height comes from the UI config when the list is created, so a changed height applies
	 * on the next init.
	 */
	private final class ModuleList extends ObjectSelectionList<ModuleEntry> {
		private ModuleList(Minecraft minecraft, int width, int height, int top) {
			super(minecraft, width, height, top, UtilitiesMenuScreen.this.moduleEntryHeight());
		}

		private ModuleEntry addModule(UtilityModule module) {
			ModuleEntry entry = new ModuleEntry(module);
			this.addEntry(entry);
			return entry;
		}

		@Override
		public int getRowWidth() {
			// Rows are 12 px narrower than the list, leaving room for the scroll bar placed 6 px
			// from the right edge.
			return this.getWidth() - 12;
		}

		@Override
		protected int scrollBarX() {
			return this.getX() + this.getWidth() - 6;
		}

		@Override
		protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
			guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), UtilitiesMenuScreen.this.uiConfig().panelColor(-18));
		}
	}

	/**
	 * Each row draws its own pseudo toggle button instead of a widget, so mouseClicked does the
	 * hit test by hand.
	 */
	private final class ModuleEntry extends ObjectSelectionList.Entry<ModuleEntry> {
		private final UtilityModule module;

		private ModuleEntry(UtilityModule module) {
			this.module = module;
		}

		@Override
		public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
			UiConfigManager uiConfig = UtilitiesMenuScreen.this.uiConfig();
			boolean selected = UtilitiesMenuScreen.this.moduleList.getSelected() == this;
			int contentX = this.getContentX();
			int contentY = this.getContentY();
			int contentWidth = this.getContentWidth();
			// The toggle sits 10 px inside the right edge of the content, with the state label
			// drawn above it at contentY + 2.
			int toggleButtonX = contentX + contentWidth - STATE_BUTTON_WIDTH - 10;
			int buttonY = contentY + (uiConfig.compactMode() ? 10 : 12);
			// The description keeps at least 120 px, even where that runs under the toggle on very
			// narrow rows.
			int descriptionWidth = Math.max(120, toggleButtonX - contentX - 18);
			// Selection wins over hover, and hover wins over the idle background.
			int background = selected ? uiConfig.panelColor(36) : hovered ? uiConfig.panelColor(18) : uiConfig.panelColor(-8);
			guiGraphics.fill(contentX - 4, contentY + 1, contentX + contentWidth + 2, contentY + this.getContentHeight() - 1, background);
			guiGraphics.fill(contentX - 4, contentY + 1, contentX - 1, contentY + this.getContentHeight() - 1, selected ? uiConfig.accentColor(255) : uiConfig.accentColor(180));
			guiGraphics.text(UtilitiesMenuScreen.this.font, UtilitiesMenuScreen.this.moduleLabel(this.module), contentX + 8, contentY + 7, TEXT_PRIMARY, true);
			guiGraphics.text(
				UtilitiesMenuScreen.this.font,
				UtilitiesMenuScreen.this.stateLabel(this.module),
				toggleButtonX,
				contentY + 2,
				this.module.isEnabled() ? uiConfig.accentColor(255) : TEXT_SECONDARY
			);
			// Compact mode shows a single truncated line. Otherwise the full description wraps
			// within descriptionWidth.
			if (uiConfig.compactMode()) {
				guiGraphics.text(
					UtilitiesMenuScreen.this.font,
					Component.literal(UtilitiesMenuScreen.this.compactDescription(this.module.getDescription().getString(), descriptionWidth)),
					contentX + 8,
					contentY + 19,
					TEXT_SECONDARY
				);
			} else {
				guiGraphics.textWithWordWrap(UtilitiesMenuScreen.this.font, this.module.getDescription(), contentX + 8, contentY + 19, descriptionWidth, TEXT_SECONDARY);
			}
			this.renderStateButton(guiGraphics, toggleButtonX, buttonY, this.module.isEnabled() ? "ON" : "OFF", this.module.isEnabled(), mouseX, mouseY);
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			// Entries are asked about clicks outside their bounds too; returning false lets the
			// event go on.
			if (!this.isMouseOver(event.x(), event.y())) {
				return false;
			}

			// Any mouse button selects the row and syncs selectedModuleId before the left-button
			// checks, so a right-click selects without toggling.
			UtilitiesMenuScreen.this.moduleList.setSelected(this);
			UtilitiesMenuScreen.this.selectModule(this.module);
			if (event.button() != 0) {
				return true;
			}

			// A left-click on the toggle flips the state and returns early, so even a double-click
			// there never opens settings.
			if (this.isOverToggleButton(event.x(), event.y())) {
				this.toggleModuleState();
				return true;
			}

			if (doubleClick) {
				UtilitiesMenuScreen.this.openSelectedModuleSettings();
			}

			return true;
		}

		@Override
		public Component getNarration() {
			return Component.literal(
				UtilitiesMenuScreen.this.moduleLabel(this.module).getString()
					+ ". "
					+ UtilitiesMenuScreen.this.stateLabel(this.module).getString()
					+ ". "
					+ this.module.getDescription().getString()
			);
		}

		/**
		 * The outline is four 1 px fills, one per edge. The label is centered horizontally: a
		 * label 12 px wide starts at x + 28.
		 */
		private void renderStateButton(GuiGraphicsExtractor guiGraphics, int x, int y, String label, boolean active, int mouseX, int mouseY) {
			UiConfigManager uiConfig = UtilitiesMenuScreen.this.uiConfig();
			// Hover only changes the background when the module is off, since the active colour
			// takes precedence.
			boolean hovered = mouseX >= x && mouseX < x + STATE_BUTTON_WIDTH && mouseY >= y && mouseY < y + STATE_BUTTON_HEIGHT;
			int background = active ? uiConfig.accentColor(118) : hovered ? uiConfig.panelColor(28) : uiConfig.panelColor(-8);
			int outline = active ? uiConfig.accentColor(255) : 0xFF888888;
			guiGraphics.fill(x, y, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, background);
			guiGraphics.fill(x, y, x + STATE_BUTTON_WIDTH, y + 1, outline);
			guiGraphics.fill(x, y + STATE_BUTTON_HEIGHT - 1, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, outline);
			guiGraphics.fill(x, y, x + 1, y + STATE_BUTTON_HEIGHT, outline);
			guiGraphics.fill(x + STATE_BUTTON_WIDTH - 1, y, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, outline);
			int textX = x + (STATE_BUTTON_WIDTH - UtilitiesMenuScreen.this.font.width(label)) / 2;
			int textY = y + 4;
			guiGraphics.text(UtilitiesMenuScreen.this.font, label, textX, textY, active ? TEXT_PRIMARY : TEXT_SECONDARY);
		}

		/**
		 * Uses the same offsets as extractContent (10 px from the content right, 10 or 12 px down
		 * by compact mode) so the clickable area matches the drawn button.
		 */
		private boolean isOverToggleButton(double mouseX, double mouseY) {
			int x = this.getToggleButtonX();
			int y = this.getButtonY();
			return mouseX >= x && mouseX < x + STATE_BUTTON_WIDTH && mouseY >= y && mouseY < y + STATE_BUTTON_HEIGHT;
		}

		private int getToggleButtonX() {
			return this.getContentRight() - STATE_BUTTON_WIDTH - 10;
		}

		private int getButtonY() {
			return this.getContentY() + (UtilitiesMenuScreen.this.uiConfig().compactMode() ? 10 : 12);
		}

		private void toggleModuleState() {
			this.setModuleState(!this.module.isEnabled());
		}

		/**
		 * Does nothing without a client instance, because setEnabled needs one.
		 */
		private void setModuleState(boolean enabled) {
			Minecraft minecraft = UtilitiesMenuScreen.this.minecraft;
			if (minecraft != null) {
				this.module.setEnabled(minecraft, enabled);
			}
		}

		/**
		 * Exposed so selectedModule can map the list's selected entry back to its module.
		 */
		private UtilityModule module() {
			return this.module;
		}
	}
}
