/*
 * Manages named snapshots of module state, stored together with scope-to-profile bindings in one
 * JSON file at config/gardevia-profiles.json. Everything lives in a single StoredProfiles object
 * that is loaded on first use, changed in place, and rewritten whole after each change. Profiles
 * are created and overwritten by capturing a ModuleStateSnapshot from the ModuleManager, and are
 * applied through the module config manager. tick watches the resolved client scope; on entering a
 * scope with a binding, it applies that profile once and shows a notice.
 */
package com.gardevia.client.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardevia.Gardevia;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.GardeviaClient;
import com.gardevia.client.config.ModuleStateSnapshot;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.scope.ClientScope;
import com.gardevia.client.scope.ClientScopeResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class UtilityProfileManager {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    private static final int CURRENT_VERSION = 1;

    /**
     * Final and mutated in place; load fills it through copyFrom rather than replacing it.
     */
    private final StoredProfiles store = new StoredProfiles();
    private boolean loaded;
    private String lastScopeKey;
    /**
     * Starts true so the first tick that finds a scope applies its binding, then is cleared after
     * one attempt per scope change.
     */
    private boolean pendingScopeApply = true;

    public void ensureLoaded(Minecraft client) {
        if (!this.loaded) {
            this.load(client);
        }
    }

    public List<UtilityProfileView> profiles(Minecraft client) {
        this.ensureLoaded(client);

        // reversed() applies to the whole comparator, so names run in reverse case-insensitive
        // order and equal names list the newest first.
        return this.store.profiles.stream()
                .sorted(Comparator.comparing(StoredProfile::name, String.CASE_INSENSITIVE_ORDER)
                        .thenComparingLong(StoredProfile::updatedAt).reversed())
                .map(profile -> new UtilityProfileView(profile.id, profile.name(), bindingCount(profile.id), profile.updatedAt()))
                .toList();
    }

    public UtilityProfileView saveNewProfile(Minecraft client, ModuleManager moduleManager, String requestedName) {
        this.ensureLoaded(client);

        StoredProfile profile = new StoredProfile();
        // The random UUID string is the identity used by bindings, lookup and deletion; names are
        // only for display and may change.
        profile.id = UUID.randomUUID().toString();
        profile.name = this.uniqueName(requestedName, null);
        profile.updatedAt = System.currentTimeMillis();
        profile.snapshot = ModuleStateSnapshot.capture(moduleManager);
        this.store.profiles.add(profile);
        this.saveStore(client);
        return new UtilityProfileView(profile.id, profile.name(), this.bindingCount(profile.id), profile.updatedAt());
    }

    public boolean overwriteProfile(Minecraft client, ModuleManager moduleManager, String profileId, String requestedName) {
        this.ensureLoaded(client);
        StoredProfile profile = this.findProfile(profileId);
        if (profile == null) {
            return false;
        }

        // A blank name keeps the current one. Passing the profile's own id lets it keep that name
        // without gaining a numeric suffix.
        profile.name = this.uniqueName(requestedName == null || requestedName.isBlank() ? profile.name() : requestedName, profile.id);
        profile.updatedAt = System.currentTimeMillis();
        profile.snapshot = ModuleStateSnapshot.capture(moduleManager);
        this.saveStore(client);
        return true;
    }

    public boolean loadProfile(Minecraft client, ModuleManager moduleManager, String profileId) {
        this.ensureLoaded(client);
        return this.applyProfile(client, moduleManager, profileId);
    }

    public boolean deleteProfile(Minecraft client, String profileId) {
        this.ensureLoaded(client);

        boolean removed = this.store.profiles.removeIf(profile -> profile.id.equals(profileId));
        if (!removed) {
            return false;
        }

        // Every scope bound to the removed profile loses its binding too, so the deleted id is
        // left in no binding.
        this.store.bindings.entrySet().removeIf(entry -> Objects.equals(entry.getValue(), profileId));
        this.saveStore(client);
        return true;
    }

    public boolean bindCurrentScope(Minecraft client, String profileId) {
        this.ensureLoaded(client);

        ClientScope scope = this.resolveScope(client);
        if (scope == null || this.findProfile(profileId) == null) {
            return false;
        }

        // put replaces any earlier binding for this scope: a scope holds one profile, while a
        // profile may serve many scopes.
        this.store.bindings.put(scope.key(), profileId);
        this.saveStore(client);
        return true;
    }

    public boolean clearCurrentScopeBinding(Minecraft client) {
        this.ensureLoaded(client);

        ClientScope scope = this.resolveScope(client);
        if (scope == null) {
            return false;
        }

        // The file is rewritten only when a binding was actually removed.
        boolean removed = this.store.bindings.remove(scope.key()) != null;
        if (removed) {
            this.saveStore(client);
        }

        return removed;
    }

    public boolean hasCurrentScope(Minecraft client) {
        return this.resolveScope(client) != null;
    }

    public String currentScopeLabel(Minecraft client) {
        ClientScope scope = this.resolveScope(client);
        return scope != null ? scope.label() : "No active world or server";
    }

    public String boundProfileIdForCurrentScope(Minecraft client) {
        this.ensureLoaded(client);

        ClientScope scope = this.resolveScope(client);
        return scope != null ? this.store.bindings.get(scope.key()) : null;
    }

    public String boundProfileNameForCurrentScope(Minecraft client) {
        String profileId = this.boundProfileIdForCurrentScope(client);
        // findProfile returns null for a null id, so an unbound scope yields null here.
        StoredProfile profile = this.findProfile(profileId);
        return profile != null ? profile.name() : null;
    }

    public void tick(Minecraft client, ModuleManager moduleManager) {
        if (client == null) {
            return;
        }

        this.ensureLoaded(client);

        ClientScope scope = this.resolveScope(client);
        String scopeKey = scope != null ? scope.key() : null;
        // Comparing keys with Objects.equals also catches moves to and from having no scope, and
        // re-arms the one-time apply.
        if (!Objects.equals(scopeKey, this.lastScopeKey)) {
            this.lastScopeKey = scopeKey;
            this.pendingScopeApply = true;
        }

        // While no scope resolves, the pending flag stays set; it is cleared only once a scope is
        // seen.
        if (!this.pendingScopeApply || scope == null) {
            return;
        }

        this.pendingScopeApply = false;
        String boundProfileId = this.store.bindings.get(scope.key());
        if (boundProfileId == null || boundProfileId.isBlank()) {
            return;
        }

        StoredProfile profile = this.findProfile(boundProfileId);
        // A binding to a profile that no longer exists is dropped and saved, and nothing is
        // applied.
        if (profile == null) {
            this.store.bindings.remove(scope.key());
            this.saveStore(client);
            return;
        }

        if (this.applyProfile(client, moduleManager, profile.id)) {
            ScreenNotifier.show(client, "Applied utility profile \"" + profile.name() + "\" for " + scope.label() + ".");
        }
    }

    private boolean applyProfile(Minecraft client, ModuleManager moduleManager, String profileId) {
        StoredProfile profile = this.findProfile(profileId);
        // Returns false without touching modules when the id is unknown or has no snapshot, and
        // tick then shows no notice.
        if (profile == null || profile.snapshot == null) {
            return false;
        }

        GardeviaClient.moduleConfigManager().applySnapshot(client, moduleManager, profile.snapshot.copy(), false);
        return true;
    }

    /**
     * Counts the scopes bound to the id by a linear pass over all bindings, giving 0 when the id
     * is unbound.
     */
    private int bindingCount(String profileId) {
        int count = 0;
        for (String boundProfileId : this.store.bindings.values()) {
            if (Objects.equals(boundProfileId, profileId)) {
                count++;
            }
        }
        return count;
    }

    private StoredProfile findProfile(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return null;
        }

        for (StoredProfile profile : this.store.profiles) {
            if (profile.id.equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Names compare case-insensitively after trimming. If "Mining" and "mining 2" exist, a request
     * for "MINING" yields "MINING 3". A null or blank request becomes "Profile".
     */
    private String uniqueName(String requestedName, String existingProfileId) {
        String baseName = requestedName == null || requestedName.isBlank() ? "Profile" : requestedName.trim();
        if (!this.nameExists(baseName, existingProfileId)) {
            return baseName;
        }

        int suffix = 2;
        while (this.nameExists(baseName + " " + suffix, existingProfileId)) {
            suffix++;
        }

        return baseName + " " + suffix;
    }

    private boolean nameExists(String name, String existingProfileId) {
        String normalized = name.toLowerCase(Locale.ROOT);
        for (StoredProfile profile : this.store.profiles) {
            // The profile being renamed is skipped so its own current name does not count as
            // taken.
            if (existingProfileId != null && existingProfileId.equals(profile.id)) {
                continue;
            }

            // name() maps a null name to "Profile", so such an entry blocks that name too.
            if (normalized.equals(profile.name().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }

        return false;
    }

    private void load(Minecraft client) {
        // Set before reading, so a missing or unreadable file is tried only once and the store
        // stays empty.
        this.loaded = true;

        Path storagePath = storagePath(client);
        if (!Files.exists(storagePath)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
            StoredProfiles stored = GSON.fromJson(reader, StoredProfiles.class);
            if (stored != null) {
                this.store.copyFrom(stored);
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to load utility profiles from {}", storagePath, exception);
        }
    }

    private void saveStore(Minecraft client) {
        Path storagePath = storagePath(client);

        try {
            // Restores a null list or map before serializing so that both sections are written.
            this.store.ensureDefaults();
            Files.createDirectories(storagePath.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
                GSON.toJson(this.store, writer);
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to save utility profiles to {}", storagePath, exception);
        }
    }

    private ClientScope resolveScope(Minecraft client) {
        // Callers here treat a null scope as having no active world or server.
        return ClientScopeResolver.resolve(client);
    }

    private static Path storagePath(Minecraft client) {
        return client.gameDirectory.toPath().resolve("config").resolve("gardevia-profiles.json");
    }

    /**
     * Read-only summary handed to callers in place of the mutable stored entry.
     */
    public record UtilityProfileView(String id, String name, int bindingCount, long updatedAt) {
    }

    private static final class StoredProfiles {
        private int version = CURRENT_VERSION;
        private List<StoredProfile> profiles = new ArrayList<>();
        private Map<String, String> bindings = new LinkedHashMap<>();

        private void ensureDefaults() {
            if (this.profiles == null) {
                this.profiles = new ArrayList<>();
            }

            if (this.bindings == null) {
                this.bindings = new LinkedHashMap<>();
            }
        }

        /**
         * Resets to empty first, then copies only entries that have an id and a name. Each copy
         * gets a copy of its snapshot, or an empty one, and the file's version number is kept.
         */
        private void copyFrom(StoredProfiles other) {
            this.version = CURRENT_VERSION;
            this.profiles = new ArrayList<>();
            this.bindings = new LinkedHashMap<>();
            if (other == null) {
                return;
            }

            other.ensureDefaults();
            this.version = other.version;
            for (StoredProfile profile : other.profiles) {
                if (profile == null || profile.id == null || profile.name == null) {
                    continue;
                }

                StoredProfile copy = new StoredProfile();
                copy.id = profile.id;
                copy.name = profile.name;
                copy.updatedAt = profile.updatedAt;
                copy.snapshot = profile.snapshot != null ? profile.snapshot.copy() : new ModuleStateSnapshot();
                this.profiles.add(copy);
            }

            // Bindings are copied as stored, even ones naming a dropped profile; tick removes such
            // a binding when its scope becomes current.
            this.bindings.putAll(other.bindings);
        }
    }

    private static final class StoredProfile {
        private String id;
        private String name;
        private long updatedAt;
        private ModuleStateSnapshot snapshot = new ModuleStateSnapshot();

        private String name() {
            return this.name == null ? "Profile" : this.name;
        }

        private long updatedAt() {
            return this.updatedAt;
        }
    }
}
