/*
 * Keeps one in-memory snapshot of every module's enabled flag and settings, and mirrors it to a
 * pretty-printed JSON file in the game directory's config folder. The file is read lazily, at most
 * once, by the first call that reaches ensureLoaded. Applying pushes a snapshot into the
 * ModuleManager and then, unless told not to, captures the live modules back into the owned
 * snapshot and writes it out. The applying flag makes any save made while a snapshot is being
 * applied return without writing, so the stored state is never captured from half-applied modules.
 */
package com.gardevia.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardevia.Gardevia;
import com.gardevia.client.module.ModuleManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class ModuleConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/**
	 * Load and save replace this object's contents through copyFrom rather than swapping the
	 * reference, so the field can stay final.
	 */
	private final ModuleStateSnapshot snapshot = new ModuleStateSnapshot();
	/**
	 * Set before the read is attempted, so a missing or unreadable file is not retried on later
	 * calls.
	 */
	private boolean loaded;
	/**
	 * True only while snapshot.apply runs inside applySnapshot; save checks it.
	 */
	private boolean applying;

	public void ensureLoaded(Minecraft client) {
		if (!this.loaded) {
			this.load(client);
		}
	}

	public void apply(Minecraft client, ModuleManager moduleManager) {
		this.applySnapshot(client, moduleManager, this.snapshot);
	}

	public void applySnapshot(Minecraft client, ModuleManager moduleManager, ModuleStateSnapshot snapshot) {
		this.applySnapshot(client, moduleManager, snapshot, true);
	}

	/**
	 * With persist false the modules change, but neither the owned snapshot nor the file is
	 * updated.
	 */
	public void applySnapshot(Minecraft client, ModuleManager moduleManager, ModuleStateSnapshot snapshot, boolean persist) {
		if (client == null) {
			return;
		}

		// When reached through apply, the passed snapshot is the owned one, so loading here fills
		// it from disk before it is applied.
		this.ensureLoaded(client);
		this.applying = true;
		try {
			snapshot.apply(client, moduleManager);
		} finally {
			// Cleared in finally so that a module throwing during apply cannot leave every later
			// save silently skipped.
			this.applying = false;
		}

		if (persist) {
			// Saving recaptures the live modules, so the file holds what the modules actually
			// ended up with, not the raw input snapshot.
			this.save(client, moduleManager);
		}
	}

	public void save(Minecraft client, ModuleManager moduleManager) {
		// A null client has no game directory to resolve the path from.
		if (client == null || this.applying) {
			return;
		}

		this.ensureLoaded(client);
		this.snapshot.copyFrom(ModuleStateSnapshot.capture(moduleManager));
		Path storagePath = storagePath(client);

		try {
			Files.createDirectories(storagePath.getParent());
			try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
				GSON.toJson(this.snapshot, writer);
			}
		} catch (Exception exception) {
			Gardevia.LOGGER.error("Failed to save module config to {}", storagePath, exception);
		}
	}

	private void load(Minecraft client) {
		this.loaded = true;
		Path storagePath = storagePath(client);
		if (!Files.exists(storagePath)) {
			return;
		}

		try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
			// Gson returns null for an empty file, in which case the defaults already in the
			// snapshot are kept.
			ModuleStateSnapshot stored = GSON.fromJson(reader, ModuleStateSnapshot.class);
			if (stored != null) {
				this.copyFrom(stored);
			}
		} catch (Exception exception) {
			Gardevia.LOGGER.error("Failed to load module config from {}", storagePath, exception);
		}
	}

	/**
	 * Captures without touching the owned snapshot or the file.
	 */
	public ModuleStateSnapshot capture(ModuleManager moduleManager) {
		return ModuleStateSnapshot.capture(moduleManager);
	}

	private void copyFrom(ModuleStateSnapshot stored) {
		this.snapshot.copyFrom(stored);
	}

	public boolean isApplying() {
		return this.applying;
	}

	/**
	 * <game directory>/config/gardevia-settings.json
	 */
	private static Path storagePath(Minecraft client) {
		return client.gameDirectory.toPath().resolve("config").resolve("gardevia-settings.json");
	}
}
