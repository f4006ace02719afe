/*
 * Serializable record of each module's enabled flag and settings JSON, keyed by module id. capture
 * reads them out of a ModuleManager, apply writes them back, and copyFrom and copy make deep
 * copies so that two holders never share a mutable JsonObject. Fields may be null after Gson fills
 * them from a file: ensureDefaults repairs a null map, and a missing entry or a null enabled value
 * falls back to defaults at apply time.
 */
package com.gardevia.client.config;

import com.google.gson.JsonObject;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.module.UtilityModule;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ModuleStateSnapshot {
	public static final int CURRENT_VERSION = 1;

	private int version = CURRENT_VERSION;
	/**
	 * A LinkedHashMap keeps the order of moduleManager.modules() in the saved JSON.
	 */
	private Map<String, ModuleStateEntry> modules = new LinkedHashMap<>();

	public static ModuleStateSnapshot capture(ModuleManager moduleManager) {
		ModuleStateSnapshot snapshot = new ModuleStateSnapshot();
		for (UtilityModule module : moduleManager.modules()) {
			ModuleStateEntry entry = new ModuleStateEntry();
			entry.enabled = module.isEnabled();
			JsonObject settings = new JsonObject();
			module.saveSettings(settings);
			// Empty settings stay null, so Gson leaves the key out of the file.
			if (!settings.entrySet().isEmpty()) {
				entry.settings = settings;
			}
			// A repeated id overwrites the earlier entry.
			snapshot.modules.put(module.getId(), entry);
		}
		return snapshot;
	}

	public void apply(Minecraft client, ModuleManager moduleManager) {
		this.ensureDefaults();
		for (UtilityModule module : moduleManager.modules()) {
			ModuleStateEntry entry = this.modules.get(module.getId());
			// The settings are deep-copied so that loadSettings cannot alter the stored JSON; a
			// module with no entry gets an empty object.
			JsonObject settings = entry != null && entry.settings != null ? entry.settings.deepCopy() : new JsonObject();
			module.loadSettings(client, settings);
			// For example, an absent id or an entry whose enabled is null uses isDefaultEnabled.
			// Stored ids with no matching module are ignored but kept.
			boolean enabled = entry != null && entry.enabled != null ? entry.enabled : moduleManager.isDefaultEnabled(module);
			module.setEnabled(client, enabled);
		}
	}

	public void copyFrom(ModuleStateSnapshot other) {
		// The snapshot is reset first, so a null argument leaves an empty snapshot at the current
		// version.
		this.version = CURRENT_VERSION;
		this.modules = new LinkedHashMap<>();
		if (other == null) {
			return;
		}

		other.ensureDefaults();
		// The version is taken from the source, so an older stored version survives a load.
		this.version = other.version;
		for (Map.Entry<String, ModuleStateEntry> entry : other.modules.entrySet()) {
			this.modules.put(entry.getKey(), entry.getValue() != null ? entry.getValue().copy() : null);
		}
	}

	public ModuleStateSnapshot copy() {
		ModuleStateSnapshot copy = new ModuleStateSnapshot();
		copy.copyFrom(this);
		return copy;
	}

	public void ensureDefaults() {
		if (this.modules == null) {
			this.modules = new LinkedHashMap<>();
		}
	}

	public static final class ModuleStateEntry {
		private Boolean enabled;
		private JsonObject settings;

		private ModuleStateEntry copy() {
			ModuleStateEntry copy = new ModuleStateEntry();
			copy.enabled = this.enabled;
			copy.settings = this.settings != null ? this.settings.deepCopy() : null;
			return copy;
		}
	}
}
