/*
 * Edits a per-scope notebook made of a title and eight note lines. init loads the stored notebook
 * from moduleManager.serverNotebook() into EditBox fields, and those fields are kept in titleField
 * and noteFields so the buttons can read and rewrite them. Nothing is stored until Save is
 * pressed. Because init reloads from storage, any unsaved edits are replaced whenever init runs
 * again. Insert Current Coords puts the waypoint-formatted position into the first blank line.
 * Closing calls the scale helper and returns to the parent screen.
 */
package com.gardevia.client.screen;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.notebook.ServerNotebook;
import com.gardevia.client.ui.AutoGuiScaleHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ServerNotebookScreen extends Screen implements GardeviaScreenMarker {
	/**
	 * A fixed row count: stored lines past the eighth are not shown, and save always writes
	 * exactly this many lines.
	 */
	private static final int                  NOTE_ROWS = 8;
	private static final int                  PANEL_WIDTH = 492;
	private static final int                  PANEL_PADDING = 16;
	private static final int                  FIELD_WIDTH = 428;
	private static final int                  TITLE_LABEL_Y = 66;
	private static final int                  TITLE_FIELD_Y = 76;
	private static final int                  NOTE_LABEL_START_Y = 104;
	/**
	 * Row i's field sits at 114 + 30i, with its label 10 pixels above. The last row, i = 7, lands
	 * at y = 324.
	 */
	private static final int                  NOTE_FIELD_START_Y = 114;
	private static final int                  NOTE_ROW_SPACING = 30;

	private final Screen                      parent;
	private final ModuleManager               moduleManager;
	/**
	 * Holds the fields in line order, and saveNotebook writes them back in that order.
	 */
	private final List<EditBox>               noteFields = new ArrayList<>();
	private       EditBox                     titleField;

	public ServerNotebookScreen(Screen parent, ModuleManager moduleManager) {
		super(Component.translatable("screen.gardevia.server_notebook"));
		this.parent = parent;
		this.moduleManager = moduleManager;
	}

	@Override
	protected void init() {
		if (AutoGuiScaleHelper.ensureScale(this.minecraft, 620, 420)) return;
		this.clearWidgets();
		// Without this clear, fields from an earlier init would stay in the list, and save and
		// insert would act on stale boxes.
		this.noteFields.clear();

		ServerNotebook shownNotebook = this.moduleManager.serverNotebook().notebook(this.minecraft);
		int panelLeft                = this.panelLeft();
		int fieldLeft                = panelLeft + PANEL_PADDING;

		// The title is limited to 64 characters and each note line to 120.
		this.titleField = this.addField(fieldLeft, TITLE_FIELD_Y, FIELD_WIDTH, shownNotebook.title(), 64);

		for (int i = 0; i < NOTE_ROWS; i++) {
			// Lines the notebook doesn't have become empty fields, so a notebook with 3 stored
			// lines shows 5 blank rows.
			String line      = i < shownNotebook.lines().size() ? shownNotebook.lines().get(i) : "";
			EditBox noteField = this.addField(fieldLeft, NOTE_FIELD_START_Y + i * NOTE_ROW_SPACING, FIELD_WIDTH, line, 120);
			this.noteFields.add(noteField);
		}

		// The four buttons start at offsets 16, 154, 270 and 352 with widths 132, 110, 76 and 92.
		// That leaves 6-pixel gaps, and the last button ends at 444, inside the 492-wide panel.
		int buttonY = this.height - 34;
		this.addRenderableWidget(Button.builder(Component.literal("Insert Current Coords"), button -> this.insertCurrentCoordinates())
				.bounds(panelLeft + PANEL_PADDING, buttonY, 132, 20)
				.build());
		this.addRenderableWidget(Button.builder(Component.literal("Clear Notes"), button -> this.clearFields())
				.bounds(panelLeft + 154, buttonY, 110, 20)
				.build());
		this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> this.saveNotebook())
				.bounds(panelLeft + 270, buttonY, 76, 20)
				.build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
				.bounds(panelLeft + 352, buttonY, 92, 20)
				.build());
		// The title field receives focus when the screen opens.
		this.setInitialFocus(this.titleField);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		this.extractTransparentBackground(guiGraphics);
		guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);

		int panelLeft  = this.panelLeft();
		int panelTop   = 20;
		int panelRight = panelLeft + PANEL_WIDTH;
		int panelBot   = this.height - 18;

		guiGraphics.fill(panelLeft, panelTop, panelRight, panelBot, 0xB2171F28);
		guiGraphics.fill(panelLeft, panelTop, panelRight, panelTop + 3, 0xFF3D4BFF);
		guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 30, 0xFFFFFFFF, true);
		guiGraphics.text(this.font, Component.literal("Scope: " + this.moduleManager.serverNotebook().currentScopeLabel(this.minecraft)), panelLeft + PANEL_PADDING, 42, 0xFFFFFFFF);
		guiGraphics.text(this.font, Component.literal("Keep notes that belong only to this world or server."), panelLeft + PANEL_PADDING, 52, 0xFFE7EDF2);
		guiGraphics.text(this.font, Component.literal("Title"), panelLeft + PANEL_PADDING, TITLE_LABEL_Y, 0xFFFFFFFF);

		for (int i = 0; i < NOTE_ROWS; i++)
			guiGraphics.text(this.font, Component.literal("Line " + (i + 1)), panelLeft + PANEL_PADDING, NOTE_LABEL_START_Y + i * NOTE_ROW_SPACING, 0xFFE7EDF2);

		// This hint sits 54 pixels above the panel bottom, so it stays clear of the button row at
		// height - 34.
		guiGraphics.text(this.font, Component.literal("Coordinate inserts follow your Waypoints macro format, so the notebook doesn't freestyle."), panelLeft + PANEL_PADDING, panelBot - 54, 0xFFE7EDF2);
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void onClose() {
		// Both steps are skipped when the minecraft reference is null.
		if (this.minecraft != null) {
			AutoGuiScaleHelper.restoreIfLeaving(this.minecraft, null);
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * The maximum length is set before the value, so a stored value longer than the limit is cut
	 * to the limit when loaded.
	 */
	private EditBox addField(int x, int y, int width, String value, int maxLength) {
		EditBox field = new EditBox(this.font, x, y, width, 20, Component.empty());
		field.setMaxLength(maxLength);
		field.setValue(value);
		this.addRenderableWidget(field);
		return field;
	}

	private int panelLeft() {
		return this.width / 2 - PANEL_WIDTH / 2;
	}

	private void insertCurrentCoordinates() {
		String positionText = this.moduleManager.waypoints().formatCurrentPosition(this.minecraft);
		// A blank position string leaves every field unchanged and shows no message.
		if (positionText.isBlank()) return;

		// Only the first blank row in top-to-bottom order is filled, and the loop returns right
		// after it.
		for (EditBox noteField : this.noteFields) {
			if (noteField.getValue().isBlank()) {
				noteField.setValue(positionText);
				ScreenNotifier.show(this.minecraft, "Inserted current coordinates into the notebook.");
				return;
			}
		}

		// This is reached only when all eight rows already contain non-blank text.
		ScreenNotifier.show(this.minecraft, "Notebook is full. Somebody wrote too many brilliant thoughts.");
	}

	/**
	 * This clears only the on-screen fields; the stored notebook changes only when Save is
	 * pressed.
	 */
	private void clearFields() {
		this.titleField.setValue("");
		for (EditBox noteField : this.noteFields)
			noteField.setValue("");
	}

	private void saveNotebook() {
		// All eight rows are collected, blanks included, so line positions are kept when saved.
		ArrayList<String> notebookLines = new ArrayList<>();
		for (EditBox noteField : this.noteFields)
			notebookLines.add(noteField.getValue());

		this.moduleManager.serverNotebook().save(this.minecraft, this.titleField.getValue(), notebookLines);
		ScreenNotifier.show(this.minecraft, "Saved notebook for " + this.moduleManager.serverNotebook().currentScopeLabel(this.minecraft) + ".");
	}
}
