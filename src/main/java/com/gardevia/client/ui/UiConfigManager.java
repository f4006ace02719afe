/*
 * Holds the player's HUD preferences (scale, density, panel opacity, accent colour, hidden
 * displays and a per-panel anchor with offsets) and turns them into pixel sizes, ARGB colours and
 * screen positions. All values live in one StoredUiConfig that Gson reads on the first
 * ensureLoaded. Options are stored as indexes into fixed preset tables and clamped on each read,
 * so a hand-edited file cannot index out of range. Panel layouts sit in an array indexed by
 * HudPanelTarget ordinal and are refilled with defaults whenever a slot is missing.
 */
package com.gardevia.client.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardevia.Gardevia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;

import net.minecraft.client.Minecraft;

/**
 * Index-based UI settings are persisted to config/gardevia-ui.json, and every setter writes the
 * file immediately.
 */
public final class UiConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * Preset tables are parallel by position: each label entry describes the value at the same
	 * index, so paired arrays must keep the same length.
	 */
	private static final float[] HUD_SCALE_VALUES = {0.85F, 1.0F, 1.15F, 1.3F};
	private static final String[] HUD_SCALE_LABELS = {"85%", "100%", "115%", "130%"};
	/**
	 * Alpha values from 0 to 255 for the panel background.
	 */
	private static final int[] PANEL_ALPHA_VALUES = {120, 152, 184, 208, 232};
	private static final String[] PANEL_ALPHA_LABELS = {"Light", "Soft", "Default", "Bold", "Solid"};
	/**
	 * Accent colours are 0xRRGGBB without alpha; withAlpha adds the alpha byte where needed.
	 */
	private static final AccentPreset[] ACCENT_PRESETS = {
		new AccentPreset("Mint", 0x5DE4A6),
		new AccentPreset("Sky", 0x7AD7FF),
		new AccentPreset("Amber", 0xFFC96B),
		new AccentPreset("Rose", 0xFF7AA2),
		new AccentPreset("Lilac", 0xC48BFF)
	};

	private final StoredUiConfig config = new StoredUiConfig();
	/**
	 * Set at the start of load, so a missing or unreadable file is not read again on later calls.
	 */
	private boolean loaded;

	public void ensureLoaded(Minecraft client) {
		if (!this.loaded) {
			this.load(client);
		}
	}

	public float hudScale() {
		// An out-of-range stored index is clamped, not rejected; e.g. index 7 reads as 3, giving
		// 1.3F.
		return HUD_SCALE_VALUES[this.clampedIndex(this.config.hudScaleIndex, HUD_SCALE_VALUES.length)];
	}

	public String hudScaleLabel() {
		return HUD_SCALE_LABELS[this.clampedIndex(this.config.hudScaleIndex, HUD_SCALE_LABELS.length)];
	}

	public boolean compactMode() {
		return this.config.compactMode;
	}

	public String compactModeLabel() {
		return this.config.compactMode ? "Compact" : "Comfort";
	}

	public boolean autoGuiScale() {
		return this.config.autoGuiScale;
	}

	public String autoGuiScaleLabel() {
		return this.config.autoGuiScale ? "On" : "Off";
	}

	public int panelOpacity() {
		return PANEL_ALPHA_VALUES[this.clampedIndex(this.config.panelOpacityIndex, PANEL_ALPHA_VALUES.length)];
	}

	public String panelOpacityLabel() {
		return PANEL_ALPHA_LABELS[this.clampedIndex(this.config.panelOpacityIndex, PANEL_ALPHA_LABELS.length)];
	}

	public int accentColor() {
		return ACCENT_PRESETS[this.clampedIndex(this.config.accentColorIndex, ACCENT_PRESETS.length)].color;
	}

	public String accentColorLabel() {
		return ACCENT_PRESETS[this.clampedIndex(this.config.accentColorIndex, ACCENT_PRESETS.length)].label;
	}

	public int panelColor() {
		// Fixed dark background with the chosen opacity; e.g. the default index 2 gives alpha 184,
		// so 0xB8101418.
		return this.withAlpha(this.panelOpacity(), 0x101418);
	}

	/**
	 * Alpha after the delta is held between 72 and 255; e.g. the default 184 with +40 gives 224,
	 * and with -150 gives 72.
	 */
	public int panelColor(int alphaDelta) {
		return this.withAlpha(Math.max(72, Math.min(255, this.panelOpacity() + alphaDelta)), 0x101418);
	}

	public int accentColor(int alpha) {
		return this.withAlpha(alpha, this.accentColor());
	}

	/**
	 * Same rounding and lower bound of 1 as HudRenderHelper.scaledPixels.
	 */
	public int scaled(int value) {
		return Math.max(1, Math.round(value * this.hudScale()));
	}

	public int moduleEntryHeight() {
		return this.compactMode() ? 34 : 42;
	}

	public int moduleDescriptionMaxLines() {
		return this.compactMode() ? 1 : 2;
	}

	/**
	 * Only hidden ids are stored, so any id that was never toggled counts as visible.
	 */
	public boolean isDisplayVisible(String displayId) {
		this.ensureDefaults();
		return !this.config.hiddenDisplays.contains(displayId);
	}

	public void setDisplayVisible(Minecraft client, String displayId, boolean visible) {
		this.ensureDefaults();
		if (visible) {
			this.config.hiddenDisplays.remove(displayId);
		} else {
			// Adding an id that is already hidden changes nothing, since the set holds each id
			// once.
			this.config.hiddenDisplays.add(displayId);
		}
		this.save(client);
	}

	public void toggleDisplayVisible(Minecraft client, String displayId) {
		this.setDisplayVisible(client, displayId, !this.isDisplayVisible(displayId));
	}

	/**
	 * Places a panel of the given size relative to its anchor corner, then keeps it at least 4
	 * pixels inside every edge. For right and bottom anchors the offset is added to the far edge
	 * minus the panel size, so negative offsets move inward. Example: TOP_RIGHT with offset (-8,
	 * 8), screen 320x240 and panel 100x50 gives x = 320 - 100 - 8 = 212 and y = 8, already within
	 * the limits 4..216 and 4..186.
	 */
	public ResolvedPanel resolve(HudPanelTarget target, int screenWidth, int screenHeight, int panelWidth, int panelHeight) {
		StoredPanelLayout layout = this.layout(target);
		int x;
		int y;

		switch (layout.anchor) {
			case TOP_RIGHT -> {
				x = screenWidth - panelWidth + layout.offsetX;
				y = layout.offsetY;
			}
			case BOTTOM_LEFT -> {
				x = layout.offsetX;
				y = screenHeight - panelHeight + layout.offsetY;
			}
			case BOTTOM_RIGHT -> {
				x = screenWidth - panelWidth + layout.offsetX;
				y = screenHeight - panelHeight + layout.offsetY;
			}
			case TOP_LEFT -> {
				x = layout.offsetX;
				y = layout.offsetY;
			}
			default -> {
				x = layout.offsetX;
				y = layout.offsetY;
			}
		}

		// Math.max is applied last, so a panel wider or taller than the screen gets 4 and
		// overflows at the far edge.
		int clampedX = Math.max(4, Math.min(screenWidth - panelWidth - 4, x));
		int clampedY = Math.max(4, Math.min(screenHeight - panelHeight - 4, y));
		return new ResolvedPanel(clampedX, clampedY);
	}

	public HudAnchor anchor(HudPanelTarget target) {
		return this.layout(target).anchor;
	}

	public int offsetX(HudPanelTarget target) {
		return this.layout(target).offsetX;
	}

	public int offsetY(HudPanelTarget target) {
		return this.layout(target).offsetY;
	}

	public void cycleHudScale(Minecraft client) {
		// Clamps first, then steps one preset forward and wraps; e.g. index 3 becomes 0.
		this.config.hudScaleIndex = (this.clampedIndex(this.config.hudScaleIndex, HUD_SCALE_VALUES.length) + 1) % HUD_SCALE_VALUES.length;
		this.save(client);
	}

	public void toggleCompactMode(Minecraft client) {
		this.config.compactMode = !this.config.compactMode;
		this.save(client);
	}

	public void toggleAutoGuiScale(Minecraft client) {
		this.config.autoGuiScale = !this.config.autoGuiScale;
		this.save(client);
	}

	public void cyclePanelOpacity(Minecraft client) {
		this.config.panelOpacityIndex = (this.clampedIndex(this.config.panelOpacityIndex, PANEL_ALPHA_VALUES.length) + 1) % PANEL_ALPHA_VALUES.length;
		this.save(client);
	}

	public void cycleAccentColor(Minecraft client) {
		this.config.accentColorIndex = (this.clampedIndex(this.config.accentColorIndex, ACCENT_PRESETS.length) + 1) % ACCENT_PRESETS.length;
		this.save(client);
	}

	public void cycleAnchor(Minecraft client, HudPanelTarget target) {
		StoredPanelLayout layout = this.layout(target);
		layout.anchor = layout.anchor.next();
		this.save(client);
	}

	public void nudge(Minecraft client, HudPanelTarget target, int deltaX, int deltaY) {
		StoredPanelLayout layout = this.layout(target);
		// Offsets are stored without limits; only resolve keeps the panel on screen.
		layout.offsetX += deltaX;
		layout.offsetY += deltaY;
		this.save(client);
	}

	public void resetTarget(Minecraft client, HudPanelTarget target) {
		// Replaces the slot object rather than editing it, so the loaded values for this target
		// are dropped.
		this.config.layouts[target.ordinal()] = StoredPanelLayout.defaults(target);
		this.save(client);
	}

	public void resetAll(Minecraft client) {
		// These values match the field defaults in StoredUiConfig, so a full reset equals running
		// with no file.
		this.config.hudScaleIndex = 1;
		this.config.compactMode = false;
		this.config.autoGuiScale = true;
		this.config.panelOpacityIndex = 2;
		this.config.accentColorIndex = 0;
		this.config.hiddenDisplays.clear();
		for (HudPanelTarget target : HudPanelTarget.values()) {
			this.config.layouts[target.ordinal()] = StoredPanelLayout.defaults(target);
		}
		this.save(client);
	}

	private void load(Minecraft client) {
		this.loaded = true;
		this.ensureDefaults();
		Path storagePath = storagePath(client);
		if (!Files.exists(storagePath)) {
			return;
		}

		try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
			// Gson returns null for an empty file; the defaults already in config then stay in
			// place.
			StoredUiConfig stored = GSON.fromJson(reader, StoredUiConfig.class);
			if (stored != null) {
				this.copyFrom(stored);
			}
		} catch (Exception exception) {
			Gardevia.LOGGER.error("Failed to load UI config from {}", storagePath, exception);
		}

		// The file may hold null layouts, layouts without a known anchor or a short array; this
		// refills those slots with defaults.
		this.ensureDefaults();
	}

	public void save(Minecraft client) {
		this.ensureLoaded(client);
		Path storagePath = storagePath(client);
		try {
			// Creates the config folder if needed; the whole object is rewritten each time rather
			// than merged.
			Files.createDirectories(storagePath.getParent());
			try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
				GSON.toJson(this.config, writer);
			}
		} catch (Exception exception) {
			Gardevia.LOGGER.error("Failed to save UI config to {}", storagePath, exception);
		}
	}

	/**
	 * Copies field by field into the existing config, keeping its fixed-length layouts array and
	 * its hiddenDisplays set instance.
	 */
	private void copyFrom(StoredUiConfig stored) {
		this.config.hudScaleIndex = stored.hudScaleIndex;
		this.config.compactMode = stored.compactMode;
		this.config.autoGuiScale = stored.autoGuiScale;
		this.config.panelOpacityIndex = stored.panelOpacityIndex;
		this.config.accentColorIndex = stored.accentColorIndex;
		this.config.hiddenDisplays.clear();
		if (stored.hiddenDisplays != null) {
			this.config.hiddenDisplays.addAll(stored.hiddenDisplays);
		}
		if (stored.layouts != null) {
			// Copies only as many layouts as both arrays hold; extra stored entries are ignored
			// and missing ones are left for ensureDefaults.
			for (int index = 0; index < Math.min(stored.layouts.length, this.config.layouts.length); index++) {
				this.config.layouts[index] = stored.layouts[index];
			}
		}
	}

	/**
	 * Called before each layout or hidden-display access, so layout slots are filled even before
	 * load has run.
	 */
	private void ensureDefaults() {
		if (this.config.hiddenDisplays == null) {
			this.config.hiddenDisplays = new LinkedHashSet<>();
		}
		for (HudPanelTarget target : HudPanelTarget.values()) {
			// A slot whose anchor is null, as Gson yields for an unknown enum name, is replaced
			// whole, offsets included.
			if (this.config.layouts[target.ordinal()] == null || this.config.layouts[target.ordinal()].anchor == null) {
				this.config.layouts[target.ordinal()] = StoredPanelLayout.defaults(target);
			}
		}
	}

	private StoredPanelLayout layout(HudPanelTarget target) {
		this.ensureDefaults();
		return this.config.layouts[target.ordinal()];
	}

	private int clampedIndex(int value, int length) {
		// Keeps the index within 0..length-1; e.g. -2 becomes 0, and 9 with length 5 becomes 4.
		return Math.max(0, Math.min(length - 1, value));
	}

	private int withAlpha(int alpha, int color) {
		// Packs the alpha, held to 0..255, into the top byte and keeps only the low 24 RGB bits of
		// color, giving ARGB.
		return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
	}

	private static Path storagePath(Minecraft client) {
		return client.gameDirectory.toPath().resolve("config").resolve("gardevia-ui.json");
	}

	/**
	 * Gson maps these fields to JSON keys by name, so renaming one makes existing files lose that
	 * value; field initialisers supply the defaults for keys the file lacks.
	 */
	private static final class StoredUiConfig {
		private int hudScaleIndex = 1;
		private boolean compactMode;
		private boolean autoGuiScale = true;
		private int panelOpacityIndex = 2;
		private int accentColorIndex;
		private LinkedHashSet<String> hiddenDisplays = new LinkedHashSet<>();
		/**
		 * Indexed by HudPanelTarget ordinal; reordering or inserting constants would attach saved
		 * layouts to other panels.
		 */
		private StoredPanelLayout[] layouts = new StoredPanelLayout[HudPanelTarget.values().length];
	}

	private static final class StoredPanelLayout {
		private HudAnchor anchor;
		private int offsetX;
		private int offsetY;

		/**
		 * The module HUD starts 8 pixels in from the top-left corner, the waypoint panel 8 pixels
		 * in from the top-right.
		 */
		private static StoredPanelLayout defaults(HudPanelTarget target) {
			StoredPanelLayout layout = new StoredPanelLayout();
			switch (target) {
				case WAYPOINT_PANEL -> {
					layout.anchor = HudAnchor.TOP_RIGHT;
					layout.offsetX = -8;
					layout.offsetY = 8;
				}
				case MODULE_HUD -> {
					layout.anchor = HudAnchor.TOP_LEFT;
					layout.offsetX = 8;
					layout.offsetY = 8;
				}
				default -> {
					layout.anchor = HudAnchor.TOP_LEFT;
					layout.offsetX = 8;
					layout.offsetY = 8;
				}
			}
			return layout;
		}
	}

	private static final class AccentPreset {
		private final String label;
		private final int color;

		private AccentPreset(String label, int color) {
			this.label = label;
			this.color = color;
		}
	}

	/**
	 * Result of resolve: the panel's top-left corner, in the same units as the screen size passed
	 * in.
	 */
	public static final class ResolvedPanel {
		private final int x;
		private final int y;

		private ResolvedPanel(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int x() {
			return this.x;
		}

		public int y() {
			return this.y;
		}
	}
}
