/*
 * Keeps one notebook in memory for the current client scope and stores each scope's notebook as a
 * pretty-printed JSON file under config/gardevia-notebooks. Each public entry point calls
 * ensureLoaded first. That call loads lazily, and when the resolved scope differs from the active
 * one, it saves the old scope's notebook to its file before loading the new one. Stopping the
 * client saves and then forgets everything, so the next call loads afresh.
 */
package com.gardevia.client.notebook;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardevia.Gardevia;
import com.gardevia.client.scope.ClientScope;
import com.gardevia.client.scope.ClientScopeResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ServerNotebookManager {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    private static final int CURRENT_VERSION = 1;

    private ServerNotebook notebook = ServerNotebook.empty();
    private ClientScope activeScope;
    private boolean loaded;

    public void ensureLoaded(Minecraft client) {
        ClientScope scope = resolveScope(client);
        if (!this.loaded) {
            this.load(client, scope);
            return;
        }

        // A null scope leaves the current notebook active rather than switching.
        if (scope != null && !scope.equals(this.activeScope)) {
            this.saveActiveScope(client);
            this.load(client, scope);
        }
    }

    public ServerNotebook notebook(Minecraft client) {
        this.ensureLoaded(client);
        return this.notebook;
    }

    public void save(Minecraft client, String title, List<String> lines) {
        this.ensureLoaded(client);
        // ensureLoaded runs first so that a pending scope switch saves the previous notebook under
        // its own file before this one replaces it in memory.
        this.notebook = new ServerNotebook(title, lines, System.currentTimeMillis());
        this.saveActiveScope(client);
    }

    public String currentScopeLabel(Minecraft client) {
        return resolveScope(client).label();
    }

    public void onClientStopping(Minecraft client) {
        if (this.loaded) {
            this.saveActiveScope(client);
        }

        this.loaded = false;
        this.activeScope = null;
        this.notebook = ServerNotebook.empty();
    }

    private void load(Minecraft client, ClientScope scope) {
        // The manager is marked loaded and reset to empty before reading. A missing, empty or
        // unreadable file therefore leaves an empty notebook and is not retried on the next call.
        this.loaded = true;
        this.activeScope = scope;
        this.notebook = ServerNotebook.empty();

        Path storagePath = storagePath(client, scope);
        if (!Files.exists(storagePath)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
            StoredNotebook storedNotebook = GSON.fromJson(reader, StoredNotebook.class);
            if (storedNotebook == null) {
                return;
            }

            this.notebook = new ServerNotebook(
                    storedNotebook.title,
                    storedNotebook.lines,
                    storedNotebook.updatedAt
            );
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to load server notebook from {}", storagePath, exception);
        }
    }

    private void saveActiveScope(Minecraft client) {
        // Nothing is written before the first load, so the initial empty notebook cannot overwrite
        // a stored file.
        if (!this.loaded || this.activeScope == null) {
            return;
        }

        Path storagePath = storagePath(client, this.activeScope);
        try {
            Files.createDirectories(storagePath.getParent());
            StoredNotebook storedNotebook = new StoredNotebook();
            storedNotebook.version = CURRENT_VERSION;
            storedNotebook.scopeKey = this.activeScope.key();
            storedNotebook.scopeLabel = this.activeScope.label();
            storedNotebook.title = this.notebook.title();
            storedNotebook.lines = new ArrayList<>(this.notebook.lines());
            storedNotebook.updatedAt = this.notebook.updatedAt();

            try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
                GSON.toJson(storedNotebook, writer);
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to save server notebook to {}", storagePath, exception);
        }
    }

    private ClientScope resolveScope(Minecraft client) {
        return ClientScopeResolver.resolveOrDefault(client, "default:session", "Current Session");
    }

    private static Path storageDirectory(Minecraft client) {
        return client.gameDirectory.toPath().resolve("config").resolve("gardevia-notebooks");
    }

    private static Path storagePath(Minecraft client, ClientScope scope) {
        return storageDirectory(client).resolve(scopeFileName(scope));
    }

    private static String scopeFileName(ClientScope scope) {
        // For the label "My Server: EU #1" the slug is "my-server-eu-1". The label is lowercased,
        // each run of other characters becomes one dash, and a leading or trailing dash is
        // removed.
        String slug = scope.label()
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("(^-|-$)", "");
        if (slug.isBlank()) {
            slug = "scope";
        }

        if (slug.length() > 40) {
            slug = slug.substring(0, 40);
        }

        // The name-based UUID of the scope key keeps the file name stable for a key and separates
        // scopes that share a label.
        UUID hash = UUID.nameUUIDFromBytes(scope.key().getBytes(StandardCharsets.UTF_8));
        return slug + "-" + hash + ".json";
    }

    /**
     * Gson mapping of the file. Its implicit no-arg constructor lets lines default to an empty
     * list when the key is absent.
     */
    private static final class StoredNotebook {
        private int version;
        private String scopeKey;
        private String scopeLabel;
        private String title;
        private List<String> lines = new ArrayList<>();
        private long updatedAt;
    }
}
