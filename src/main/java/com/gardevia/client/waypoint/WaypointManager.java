/*
 * Keeps the client's waypoints for the current scope in memory and stores each scope as its own
 * JSON file under config/gardevia-waypoints. Most public methods start with ensureLoaded, which
 * loads lazily and, when the resolved scope changes, saves the old scope before loading the new
 * one. Changes to the persistent list or the tracked id rewrite the whole scope file through
 * saveActiveScope. The temporary waypoint and the block-highlight target exist only in memory
 * beside that list. An older global file is copied once to a backup and offered for per-scope
 * import, and a separate state file records which legacy ids each scope has already taken.
 */
package com.gardevia.client.waypoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardevia.Gardevia;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.scope.ClientScope;
import com.gardevia.client.scope.ClientScopeResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class WaypointManager {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    /**
     * Written into every scope file on save; load never reads it back, so every file is parsed the
     * same way.
     */
    private static final int CURRENT_VERSION = 4;
    /**
     * Colours for new drafts, picked by the persistent waypoint count modulo the six entries.
     */
    private static final int[] DEFAULT_COLORS = {
            0x5CC8FF,
            0x7CE577,
            0xFFB347,
            0xFF6B6B,
            0xC88BFF,
            0xFFD166
    };
    /**
     * Name-based UUIDs give the same id on every run, so each new last-death entry replaces the
     * previous one in its list slot through saveWaypoint instead of adding another.
     */
    private static final UUID LAST_DEATH_ID = UUID.nameUUIDFromBytes("gardevia:last_death".getBytes());
    /**
     * Each setTemporaryWaypoint reuses this id, so tracking or block highlighting aimed at the
     * temporary waypoint carries over when it is moved.
     */
    private static final UUID TEMPORARY_ID = UUID.nameUUIDFromBytes("gardevia:temporary".getBytes());

    /**
     * Persistent waypoints of the active scope in insertion order; only this list, not the
     * temporary waypoint, is written to the scope file.
     */
    private final List<Waypoint> waypoints = new ArrayList<>();
    /**
     * Kept in memory only: load and onClientStopping drop it, and saveActiveScope never writes it.
     */
    private Waypoint temporaryWaypoint;
    /**
     * At most one waypoint can be in block-highlight mode at a time; null means the mode is off.
     */
    private UUID activeBlockHighlightWaypointId;
    /**
     * Saved with the scope, but it can name a waypoint that no longer exists; trackedWaypoint then
     * yields empty through getWaypoint.
     */
    private UUID trackedWaypointId;
    private ClientScope activeScope;
    /**
     * False until the first ensureLoaded and again after onClientStopping; saveActiveScope does
     * nothing while it is false.
     */
    private boolean loaded;

    /**
     * The first call loads the resolved scope unconditionally. Later calls reload only when a
     * non-null scope differs from the active one, so a null resolution keeps the current data in
     * place.
     */
    public void ensureLoaded(Minecraft client) {
        ClientScope resolvedScope = this.resolveScope(client);
        if (!this.loaded) {
            this.load(client, resolvedScope);
            return;
        }

        if (resolvedScope != null && !resolvedScope.equals(this.activeScope)) {
            // Flushes the old scope's list and tracked id to its own file first, because load
            // clears both before reading the new file.
            this.saveActiveScope(client);
            this.load(client, resolvedScope);
        }
    }

    /**
     * Returns an immutable snapshot with the temporary waypoint, if any, appended last; changing
     * it cannot change the manager.
     */
    public List<Waypoint> waypoints(Minecraft client) {
        this.ensureLoaded(client);
        if (this.temporaryWaypoint == null) {
            return List.copyOf(this.waypoints);
        }

        ArrayList<Waypoint> listedWaypoints = new ArrayList<>(this.waypoints);
        listedWaypoints.add(this.temporaryWaypoint);
        return List.copyOf(listedWaypoints);
    }

    /**
     * The temporary waypoint is checked before the list; in the list the first entry with a
     * matching id wins.
     */
    public Optional<Waypoint> getWaypoint(Minecraft client, UUID id) {
        this.ensureLoaded(client);
        if (this.temporaryWaypoint != null && this.temporaryWaypoint.id().equals(id)) {
            return Optional.of(this.temporaryWaypoint);
        }

        return this.waypoints.stream()
                .filter(waypoint -> waypoint.id().equals(id))
                .findFirst();
    }

    public Optional<Waypoint> trackedWaypoint(Minecraft client) {
        this.ensureLoaded(client);
        if (this.trackedWaypointId == null) {
            return Optional.empty();
        }

        return this.getWaypoint(client, this.trackedWaypointId);
    }

    /**
     * Reads current state without ensureLoaded; a null id never matches.
     */
    public boolean isTrackedWaypoint(UUID waypointId) {
        return waypointId != null && waypointId.equals(this.trackedWaypointId);
    }

    /**
     * Accepts any id, including null or one missing from the list, and persists it at once.
     * Tracking the temporary waypoint stores its id on disk even though the temporary waypoint
     * itself is never saved.
     */
    public void setTrackedWaypoint(Minecraft client, UUID waypointId) {
        this.ensureLoaded(client);
        this.trackedWaypointId = waypointId;
        this.saveActiveScope(client);
    }

    public void clearTrackedWaypoint(Minecraft client) {
        this.ensureLoaded(client);
        // The early return avoids a file write when nothing is tracked.
        if (this.trackedWaypointId == null) {
            return;
        }

        this.trackedWaypointId = null;
        this.saveActiveScope(client);
    }

    /**
     * Builds a draft that is not added to the list until saveWaypoint is called. Name and colour
     * come from the persistent count: with 7 stored waypoints the draft is "Waypoint 8" and takes
     * DEFAULT_COLORS[7 % 6], the second entry. Without a player the position falls back to 0, 64,
     * 0.
     */
    public Waypoint createDraftCurrentWaypoint(Minecraft client) {
        this.ensureLoaded(client);
        BlockPos pos = client.player != null ? client.player.blockPosition() : new BlockPos(0, 64, 0);
        return new Waypoint(
                UUID.randomUUID(),
                this.nextWaypointName(),
                currentDimensionId(client),
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                DEFAULT_COLORS[this.waypoints.size() % DEFAULT_COLORS.length],
                Waypoint.DEFAULT_ITEM_ID,
                true
        );
    }

    /**
     * Insert-or-replace by id. A match is replaced in its own slot so list order is kept;
     * otherwise the waypoint is appended. Either way the whole scope file is rewritten.
     */
    public void saveWaypoint(Minecraft client, Waypoint waypoint) {
        this.ensureLoaded(client);
        for (int index = 0; index < this.waypoints.size(); index++) {
            if (this.waypoints.get(index).id().equals(waypoint.id())) {
                this.waypoints.set(index, waypoint);
                this.saveActiveScope(client);
                return;
            }
        }

        this.waypoints.add(waypoint);
        this.saveActiveScope(client);
    }

    /**
     * Deleting the temporary waypoint only clears it in memory, with no file write. For the
     * persistent list, removeIf drops every entry with the id. Returns false when nothing matched,
     * and then no state changes.
     */
    public boolean deleteWaypoint(Minecraft client, UUID id) {
        this.ensureLoaded(client);
        if (this.temporaryWaypoint != null && this.temporaryWaypoint.id().equals(id)) {
            this.temporaryWaypoint = null;
            this.stopBlockHighlighting(id);
            if (this.isTrackedWaypoint(id)) {
                this.trackedWaypointId = null;
            }
            return true;
        }

        boolean removed = this.waypoints.removeIf(waypoint -> waypoint.id().equals(id));
        if (removed) {
            this.stopBlockHighlighting(id);
            if (this.isTrackedWaypoint(id)) {
                this.trackedWaypointId = null;
            }
            this.saveActiveScope(client);
        }

        return removed;
    }

    /**
     * Reads current state without ensureLoaded; a null id never matches.
     */
    public boolean isBlockHighlighting(UUID waypointId) {
        return waypointId != null && waypointId.equals(this.activeBlockHighlightWaypointId);
    }

    /**
     * Replaces any earlier target. The id is not checked here; toggleActiveBlockHighlight ends the
     * mode later if the waypoint is gone.
     */
    public void startBlockHighlighting(Minecraft client, UUID waypointId) {
        this.ensureLoaded(client);
        this.activeBlockHighlightWaypointId = waypointId;
    }

    public void stopBlockHighlighting() {
        this.activeBlockHighlightWaypointId = null;
    }

    /**
     * Returns false only when highlight mode is off or the player, level or position is missing.
     * Every other path shows a message and returns true, including the paths that end the mode
     * because the waypoint is gone or lies in another dimension.
     */
    public boolean toggleActiveBlockHighlight(Minecraft client, BlockPos pos) {
        this.ensureLoaded(client);
        if (this.activeBlockHighlightWaypointId == null || client.player == null || client.level == null || pos == null) {
            return false;
        }

        Optional<Waypoint> waypointOptional = this.getWaypoint(client, this.activeBlockHighlightWaypointId);
        if (waypointOptional.isEmpty()) {
            this.stopBlockHighlighting();
            this.sendMessage(client, "Waypoint block highlight stopped because the waypoint no longer exists.");
            return true;
        }

        Waypoint waypoint = waypointOptional.get();
        if (!waypoint.dimensionId().equals(currentDimensionId(client))) {
            this.stopBlockHighlighting();
            this.sendMessage(client, "Waypoint block highlight stopped because this waypoint is in " + waypoint.dimensionId() + ".");
            return true;
        }

        // The reach check adds zero extra distance. A block out of range is reported, but the mode
        // stays on.
        if (!client.player.isWithinBlockInteractionRange(pos, 0.0D)) {
            this.sendMessage(client, "That block is outside your interaction range.");
            return true;
        }

        // Read before toggling, so the message says whether this click removed or added the block.
        boolean removing = waypoint.hasHighlightedBlock(pos);
        Waypoint updatedWaypoint = waypoint.withToggledHighlightedBlock(pos);
        // replaceWaypoint sends the change to the temporary slot in memory or persists it through
        // saveWaypoint.
        this.replaceWaypoint(client, updatedWaypoint);
        this.sendMessage(
                client,
                (removing ? "Removed" : "Added") + " block highlight for " + waypoint.name() + " at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "."
        );
        return true;
    }

    /**
     * An unknown id does nothing. A persistent waypoint is saved to disk; the temporary one is
     * updated only in memory.
     */
    public void clearHighlightedBlocks(Minecraft client, UUID waypointId) {
        this.ensureLoaded(client);
        this.getWaypoint(client, waypointId)
                .ifPresent(waypoint -> this.replaceWaypoint(client, waypoint.withClearedHighlightedBlocks()));
    }

    /**
     * Empty when no level is loaded. Otherwise returns the enabled persistent waypoints whose
     * dimension string equals the current one, in list order, then the temporary waypoint if it
     * passes the same two tests.
     */
    public List<Waypoint> visibleWaypoints(Minecraft client) {
        this.ensureLoaded(client);
        if (client.level == null) {
            return List.of();
        }

        String currentDimension = currentDimensionId(client);
        ArrayList<Waypoint> visible = new ArrayList<>(this.waypoints.stream()
                .filter(Waypoint::enabled)
                .filter(waypoint -> waypoint.dimensionId().equals(currentDimension))
                .toList());
        if (this.temporaryWaypoint != null && this.temporaryWaypoint.enabled() && this.temporaryWaypoint.dimensionId().equals(currentDimension)) {
            visible.add(this.temporaryWaypoint);
        }

        return List.copyOf(visible);
    }

    /**
     * Without a player, returns the first limit visible waypoints in list order. Otherwise sorts
     * by squared distance from each waypoint's center to the player, which gives the same order as
     * true distance without a square root. Stream.limit rejects a negative limit, so limit must be
     * zero or more.
     */
    public List<Waypoint> nearestVisibleWaypoints(Minecraft client, int limit) {
        this.ensureLoaded(client);
        if (client.player == null) {
            return this.visibleWaypoints(client).stream().limit(limit).toList();
        }

        return this.visibleWaypoints(client).stream()
                .sorted(Comparator.comparingDouble(waypoint -> waypoint.center().distanceToSqr(client.player.position())))
                .limit(limit)
                .toList();
    }

    /**
     * This method and legacyWaypointCount reread the backup file and the import-state file from
     * disk on each call.
     */
    public boolean hasLegacyWaypointImports(Minecraft client) {
        return !this.legacyWaypoints(client).isEmpty();
    }

    public int legacyWaypointCount(Minecraft client) {
        return this.legacyWaypoints(client).size();
    }

    /**
     * Resolves the scope afresh without loading it, so the label can belong to a scope whose data
     * has not been loaded yet.
     */
    public String currentScopeLabel(Minecraft client) {
        return this.resolveScope(client).label();
    }

    public List<Waypoint> legacyWaypoints(Minecraft client) {
        this.ensureLoaded(client);

        ClientScope scope = this.activeScope != null ? this.activeScope : this.resolveScope(client);
        if (scope == null) {
            return List.of();
        }

        // A copy of the ids already recorded for this scope. The lookup also adds an empty entry
        // for the scope to the in-memory state, but nothing is written here.
        Set<String> importedIds = this.readLegacyImportState(client).importedWaypointIds(scope.key());
        Set<String> existingSignatures = new LinkedHashSet<>();
        for (Waypoint waypoint : this.waypoints) {
            existingSignatures.add(waypointSignature(waypoint));
        }

        ArrayList<Waypoint> pending = new ArrayList<>();
        for (Waypoint waypoint : this.readLegacyWaypoints(client)) {
            // Skips legacy entries already imported into this scope by id, and entries whose
            // normalized name, dimension and coordinates match an existing waypoint, whatever
            // their colour or icon.
            if (importedIds.contains(waypoint.id().toString()) || existingSignatures.contains(waypointSignature(waypoint))) {
                continue;
            }

            pending.add(waypoint);
        }

        // Sorts by case-insensitive name, then dimension, x, y and z, so the result has a fixed
        // order whatever order the backup file holds.
        pending.sort(Comparator.comparing(Waypoint::name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Waypoint::dimensionId)
                .thenComparingInt(Waypoint::x)
                .thenComparingInt(Waypoint::y)
                .thenComparingInt(Waypoint::z));
        return List.copyOf(pending);
    }

    /**
     * Returns how many waypoints were actually added. A null or empty request returns 0 without
     * touching disk.
     */
    public int importLegacyWaypoints(Minecraft client, List<UUID> waypointIds) {
        this.ensureLoaded(client);
        if (waypointIds == null || waypointIds.isEmpty()) {
            return 0;
        }

        ClientScope scope = this.activeScope != null ? this.activeScope : this.resolveScope(client);
        if (scope == null) {
            return 0;
        }

        // The set drops duplicate requested ids. Requested ids absent from the backup are simply
        // never matched.
        Set<UUID> requestedIds = new LinkedHashSet<>(waypointIds);
        LegacyImportState importState = this.readLegacyImportState(client);
        Set<String> importedIds = importState.importedWaypointIds(scope.key());
        Set<String> existingSignatures = new LinkedHashSet<>();
        Set<String> existingNames = new LinkedHashSet<>();
        Set<UUID> existingIds = new LinkedHashSet<>();
        for (Waypoint waypoint : this.waypoints) {
            existingSignatures.add(waypointSignature(waypoint));
            existingNames.add(normalizedWaypointName(waypoint.name()));
            existingIds.add(waypoint.id());
        }

        int importedCount = 0;
        for (Waypoint legacyWaypoint : this.readLegacyWaypoints(client)) {
            if (!requestedIds.contains(legacyWaypoint.id())) {
                continue;
            }

            // The id is recorded before the duplicate check, so a legacy entry skipped as a
            // duplicate is still marked and legacyWaypoints will not offer it again.
            importedIds.add(legacyWaypoint.id().toString());
            if (existingSignatures.contains(waypointSignature(legacyWaypoint))) {
                continue;
            }

            // An id that clashes with an existing waypoint gets a fresh random id, so the import
            // never overwrites a current entry.
            UUID importId = existingIds.contains(legacyWaypoint.id()) ? UUID.randomUUID() : legacyWaypoint.id();
            String importName = uniqueImportedName(existingNames, legacyWaypoint.name());
            Waypoint importedWaypoint = new Waypoint(
                    importId,
                    importName,
                    legacyWaypoint.dimensionId(),
                    legacyWaypoint.x(),
                    legacyWaypoint.y(),
                    legacyWaypoint.z(),
                    legacyWaypoint.color(),
                    legacyWaypoint.itemId(),
                    legacyWaypoint.enabled(),
                    legacyWaypoint.highlightedBlocks()
            );
            this.waypoints.add(importedWaypoint);
            // The sets are updated as each entry is added, so later entries in the same run are
            // checked against the ones just imported. Two legacy entries with the same signature
            // are imported only once.
            existingIds.add(importId);
            existingNames.add(normalizedWaypointName(importName));
            existingSignatures.add(waypointSignature(importedWaypoint));
            importedCount++;
        }

        // Written even when nothing was added, so the marks for skipped duplicates persist.
        importState.setImportedWaypointIds(scope.key(), importedIds);
        this.saveLegacyImportState(client, importState);

        // The scope file is rewritten only when the list actually changed.
        if (importedCount > 0) {
            this.saveActiveScope(client);
        }
        return importedCount;
    }

    /**
     * Saves, then resets every field. Because loaded becomes false, the next ensureLoaded reads
     * from disk again, possibly for a different scope.
     */
    public void onClientStopping(Minecraft client) {
        if (this.loaded) {
            this.saveActiveScope(client);
        }

        this.stopBlockHighlighting();
        this.temporaryWaypoint = null;
        this.trackedWaypointId = null;
        this.activeScope = null;
        this.waypoints.clear();
        this.loaded = false;
    }

    public void saveDeathWaypoint(Minecraft client, BlockPos pos) {
        // The default keeps the five newest history entries.
        this.saveDeathWaypoint(client, pos, 5);
    }

    public void saveDeathWaypoint(Minecraft client, BlockPos pos, int historyLimit) {
        this.ensureLoaded(client);

        // Both entries share this timestamp. It sets their place in the newest-first history order
        // and is the base for age trimming.
        long createdAtMillis = System.currentTimeMillis();
        String dimensionId = currentDimensionId(client);
        Waypoint lastDeathWaypoint = new Waypoint(
                LAST_DEATH_ID,
                "Last Death",
                dimensionId,
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                0xFF5A5A,
                "minecraft:recovery_compass",
                true,
                List.of(),
                WaypointKind.LAST_DEATH,
                createdAtMillis,
                false
        );
        Waypoint deathHistoryWaypoint = new Waypoint(
                UUID.randomUUID(),
                deathHistoryName(pos),
                dimensionId,
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                0xFF7E7E,
                "minecraft:recovery_compass",
                true,
                List.of(),
                WaypointKind.DEATH_HISTORY,
                createdAtMillis,
                false
        );

        // The fixed-id last-death entry replaces its predecessor in place, and the history entry
        // is appended. The trim that follows applies only the count limit, because a max age of 0
        // turns off the age rule. Each step may write the scope file.
        this.saveWaypoint(client, lastDeathWaypoint);
        this.saveWaypoint(client, deathHistoryWaypoint);
        this.trimDeathWaypointHistory(client, historyLimit, 0L);
    }

    /**
     * Matches by kind or by the fixed id and returns the first such entry in list order.
     */
    public Optional<Waypoint> deathWaypoint(Minecraft client) {
        this.ensureLoaded(client);
        return this.waypoints.stream()
                .filter(waypoint -> waypoint.kind() == WaypointKind.LAST_DEATH || waypoint.id().equals(LAST_DEATH_ID))
                .findFirst();
    }

    /**
     * Newest first by createdAtMillis; trimDeathWaypointHistory depends on this order to keep the
     * newest entries.
     */
    public List<Waypoint> deathHistory(Minecraft client) {
        this.ensureLoaded(client);
        return this.waypoints.stream()
                .filter(waypoint -> waypoint.kind() == WaypointKind.DEATH_HISTORY)
                .sorted(Comparator.comparingLong(Waypoint::createdAtMillis).reversed())
                .toList();
    }

    /**
     * Removes every death-history entry but leaves the last-death entry in place. The file is
     * written only if something was removed.
     */
    public int clearDeathHistory(Minecraft client) {
        this.ensureLoaded(client);

        int removed = 0;
        // Backwards, because removal shifts later indices down.
        for (int index = this.waypoints.size() - 1; index >= 0; index--) {
            if (this.waypoints.get(index).kind() != WaypointKind.DEATH_HISTORY) {
                continue;
            }

            this.waypoints.remove(index);
            removed++;
        }

        if (removed > 0) {
            this.saveActiveScope(client);
        }

        return removed;
    }

    public int markNearbyDeathWaypointsRecovered(Minecraft client, BlockPos pos, double radius) {
        this.ensureLoaded(client);
        if (client.level == null || pos == null) {
            return 0;
        }

        String dimensionId = currentDimensionId(client);
        // The distance comparison is inclusive. With radius 3 the limit is 9: a waypoint offset by
        // 2, 2, 1 gives 4 + 4 + 1 = 9 and is marked, while an offset of 2, 2, 2 gives 12 and is
        // skipped.
        double maxDistanceSqr = radius * radius;
        int recoveredCount = 0;

        for (int index = 0; index < this.waypoints.size(); index++) {
            Waypoint waypoint = this.waypoints.get(index);
            double dx = waypoint.x() - pos.getX();
            double dy = waypoint.y() - pos.getY();
            double dz = waypoint.z() - pos.getZ();
            // Entries already recovered are skipped, so the count reflects only newly marked ones.
            // Only the persistent list is scanned, never the temporary waypoint.
            if (!waypoint.isDeathWaypoint() || waypoint.recovered() || !dimensionId.equals(waypoint.dimensionId())
                    || dx * dx + dy * dy + dz * dz > maxDistanceSqr) {
                continue;
            }

            this.waypoints.set(index, waypoint.withRecovered(true));
            recoveredCount++;
        }

        if (recoveredCount > 0) {
            this.saveActiveScope(client);
        }

        return recoveredCount;
    }

    /**
     * Keeps at most keepCount of the newest history entries, drops entries older than
     * maxAgeMillis, and returns how many were removed. The last-death entry is never touched.
     */
    public int trimDeathWaypointHistory(Minecraft client, int keepCount, long maxAgeMillis) {
        this.ensureLoaded(client);

        List<Waypoint> history = this.deathHistory(client);
        if (history.isEmpty()) {
            return 0;
        }

        // Long.MIN_VALUE means no timestamp can fall below the cutoff. The age test below also
        // checks maxAgeMillis itself, so a max age of 0 or less turns off the age rule.
        long cutoffMillis = maxAgeMillis > 0L ? System.currentTimeMillis() - maxAgeMillis : Long.MIN_VALUE;
        Set<UUID> preservedIds = new LinkedHashSet<>();
        // A keepCount of 0 or less gives limit 0, which turns off the count rule rather than
        // removing everything.
        int limit = Math.max(0, keepCount);

        // History arrives newest first, so the preserved ids are the newest entries. Entries
        // dropped for age do not use up a slot, and entries with createdAtMillis of 0 or less are
        // exempt from the age rule. Example: keepCount 5 with seven unexpired entries keeps the
        // newest five and removes two.
        for (Waypoint waypoint : history) {
            if ((limit > 0 && preservedIds.size() >= limit)
                    || (maxAgeMillis > 0L && waypoint.createdAtMillis() > 0L && waypoint.createdAtMillis() < cutoffMillis)) {
                continue;
            }

            preservedIds.add(waypoint.id());
        }

        int removed = 0;
        // Walks backwards so removing an entry does not shift indices still to be visited.
        for (int index = this.waypoints.size() - 1; index >= 0; index--) {
            Waypoint waypoint = this.waypoints.get(index);
            if (waypoint.kind() != WaypointKind.DEATH_HISTORY || preservedIds.contains(waypoint.id())) {
                continue;
            }

            this.waypoints.remove(index);
            removed++;
        }

        if (removed > 0) {
            this.saveActiveScope(client);
        }

        return removed;
    }

    public Optional<Waypoint> temporaryWaypoint(Minecraft client) {
        this.ensureLoaded(client);
        return Optional.ofNullable(this.temporaryWaypoint);
    }

    /**
     * Replaces any previous temporary waypoint at the player's current dimension. Because the id
     * stays the same, tracking and highlighting carry over. Nothing is written to disk.
     */
    public void setTemporaryWaypoint(Minecraft client, BlockPos pos) {
        this.ensureLoaded(client);
        this.temporaryWaypoint = new Waypoint(
                TEMPORARY_ID,
                "Temp Waypoint",
                currentDimensionId(client),
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                0x8BDBFF,
                "minecraft:echo_shard",
                true,
                List.of(),
                WaypointKind.TEMPORARY,
                System.currentTimeMillis(),
                false
        );
    }

    /**
     * Needs no loaded state and writes nothing. Tracking and highlighting are cleared only when
     * they point at the temporary waypoint.
     */
    public void clearTemporaryWaypoint() {
        this.temporaryWaypoint = null;
        this.stopBlockHighlighting(TEMPORARY_ID);
        if (this.isTrackedWaypoint(TEMPORARY_ID)) {
            this.trackedWaypointId = null;
        }
    }

    /**
     * Resets all in-memory state for the new scope, then fills the list from that scope's file.
     */
    private void load(Minecraft client, ClientScope scope) {
        // Set before any reading, so the early returns below still leave the manager loaded, with
        // an empty list.
        this.loaded = true;
        this.activeScope = scope;
        this.waypoints.clear();
        this.temporaryWaypoint = null;
        this.trackedWaypointId = null;
        this.stopBlockHighlighting();
        // Runs on every load; the copy itself happens at most once.
        this.preserveLegacyWaypointBackup(client);

        Path storagePath = storagePath(client, scope);
        if (!Files.exists(storagePath)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
            StoredData storedData = GSON.fromJson(reader, StoredData.class);
            // An empty file, or JSON without a waypoints array, leaves the scope empty.
            if (storedData == null || storedData.waypoints == null) {
                return;
            }

            if (storedData.trackedWaypointId != null && !storedData.trackedWaypointId.isBlank()) {
                try {
                    // Malformed text makes UUID.fromString throw IllegalArgumentException; the id
                    // is then logged and left null.
                    this.trackedWaypointId = UUID.fromString(storedData.trackedWaypointId);
                } catch (IllegalArgumentException exception) {
                    Gardevia.LOGGER.warn("Skipped invalid tracked waypoint id {}", storedData.trackedWaypointId);
                }
            }

            // Only IllegalArgumentException is handled per entry, which drops just that entry. Any
            // other exception reaches the outer catch, which keeps the entries already added and
            // skips the rest.
            for (StoredWaypoint storedWaypoint : storedData.waypoints) {
                try {
                    this.waypoints.add(storedWaypoint.toWaypoint());
                } catch (IllegalArgumentException exception) {
                    Gardevia.LOGGER.warn("Skipped invalid waypoint entry: {}", exception.getMessage());
                }
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to load waypoints from {}", storagePath, exception);
        }
    }

    private void saveActiveScope(Minecraft client) {
        // Guards against writing before the first load or after onClientStopping.
        if (!this.loaded || this.activeScope == null) {
            return;
        }

        Path storagePath = storagePath(client, this.activeScope);
        try {
            // Creates the scope directory on first save, since the file is written inside it.
            Files.createDirectories(storagePath.getParent());
            StoredData storedData = new StoredData();
            storedData.version = CURRENT_VERSION;
            storedData.scopeKey = this.activeScope.key();
            storedData.scopeLabel = this.activeScope.label();
            storedData.trackedWaypointId = this.trackedWaypointId != null ? this.trackedWaypointId.toString() : null;
            // Only the persistent list is written; the temporary waypoint never reaches disk.
            for (Waypoint waypoint : this.waypoints) {
                storedData.waypoints.add(StoredWaypoint.fromWaypoint(waypoint));
            }

            // Opened with the default options, so the file is written as UTF-8 and an existing
            // file is truncated.
            try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
                GSON.toJson(storedData, writer);
            }
        } catch (Exception exception) {
            // Failures are logged, not thrown. The in-memory changes stay and are written by the
            // next successful save.
            Gardevia.LOGGER.error("Failed to save waypoints to {}", storagePath, exception);
        }
    }

    /**
     * The temporary waypoint is updated only in memory; any other waypoint goes through
     * saveWaypoint, which replaces it by id and persists the list.
     */
    private void replaceWaypoint(Minecraft client, Waypoint waypoint) {
        if (this.temporaryWaypoint != null && this.temporaryWaypoint.id().equals(waypoint.id())) {
            this.temporaryWaypoint = waypoint;
            return;
        }

        this.saveWaypoint(client, waypoint);
    }

    /**
     * Ends highlight mode only when this id is the current target.
     */
    private void stopBlockHighlighting(UUID waypointId) {
        if (this.isBlockHighlighting(waypointId)) {
            this.stopBlockHighlighting();
        }
    }

    private void sendMessage(Minecraft client, String message) {
        ScreenNotifier.show(client, message);
    }

    private String nextWaypointName() {
        // Built from the persistent count alone, without checking existing names; with 3 stored
        // waypoints it yields "Waypoint 4".
        return "Waypoint " + (this.waypoints.size() + 1);
    }

    private ClientScope resolveScope(Minecraft client) {
        // With no client the active scope is kept, or a menu scope is built when none is active
        // yet.
        if (client == null) {
            return this.activeScope != null ? this.activeScope : ClientScope.create("default:menu", "Menu");
        }

        return ClientScopeResolver.resolveOrDefault(client, "default:menu", "Menu");
    }

    private static String currentDimensionId(Minecraft client) {
        // Without a level, the overworld id is used, so drafts and death entries still get a
        // dimension.
        if (client.level != null) {
            return client.level.dimension().identifier().toString();
        }
        return "minecraft:overworld";
    }

    /**
     * Copies the old global file into the scoped directory once and leaves the original in place.
     */
    private void preserveLegacyWaypointBackup(Minecraft client) {
        Path legacyStoragePath = legacyStoragePath(client);
        if (!Files.exists(legacyStoragePath)) {
            return;
        }

        Path backupPath = scopedStorageDirectory(client).resolve("legacy-global-backup.json");
        // Files.copy without options fails if the target exists, and an existing backup is never
        // refreshed, so this check keeps the first copy.
        if (Files.exists(backupPath)) {
            return;
        }

        try {
            Files.createDirectories(backupPath.getParent());
            Files.copy(legacyStoragePath, backupPath);
        } catch (Exception exception) {
            Gardevia.LOGGER.warn("Failed to preserve legacy waypoint file {}", legacyStoragePath, exception);
        }
    }

    private static Path legacyStoragePath(Minecraft client) {
        return client.gameDirectory.toPath().resolve("config").resolve("gardevia-waypoints.json");
    }

    private static Path scopedStorageDirectory(Minecraft client) {
        return client.gameDirectory.toPath().resolve("config").resolve("gardevia-waypoints");
    }

    private static Path legacyImportStatePath(Minecraft client) {
        return scopedStorageDirectory(client).resolve("legacy-import-state.json");
    }

    /**
     * Every scope file sits in config/gardevia-waypoints beside the legacy backup and the
     * import-state file, named by scopeFileName.
     */
    private static Path storagePath(Minecraft client, ClientScope scope) {
        return scopedStorageDirectory(client).resolve(scopeFileName(scope));
    }

    private List<Waypoint> readLegacyWaypoints(Minecraft client) {
        // Reads the backup copy, not the original legacy file, so imports keep working when only
        // the backup is left.
        Path backupPath = scopedStorageDirectory(client).resolve("legacy-global-backup.json");
        if (!Files.exists(backupPath)) {
            return List.of();
        }

        try (BufferedReader reader = Files.newBufferedReader(backupPath)) {
            StoredData storedData = GSON.fromJson(reader, StoredData.class);
            if (storedData == null || storedData.waypoints == null || storedData.waypoints.isEmpty()) {
                return List.of();
            }

            ArrayList<Waypoint> legacyWaypoints = new ArrayList<>();
            for (StoredWaypoint storedWaypoint : storedData.waypoints) {
                // Null array elements are skipped here, and malformed entries are logged and
                // dropped one by one.
                if (storedWaypoint == null) {
                    continue;
                }
                try {
                    legacyWaypoints.add(storedWaypoint.toWaypoint());
                } catch (IllegalArgumentException exception) {
                    Gardevia.LOGGER.warn("Skipped invalid legacy waypoint entry: {}", exception.getMessage());
                }
            }
            return List.copyOf(legacyWaypoints);
        } catch (Exception exception) {
            Gardevia.LOGGER.error("Failed to read legacy waypoint backup {}", backupPath, exception);
            return List.of();
        }
    }

    /**
     * A missing, unreadable or null file yields a fresh empty state, and the next save then
     * overwrites the file.
     */
    private LegacyImportState readLegacyImportState(Minecraft client) {
        Path storagePath = legacyImportStatePath(client);
        if (!Files.exists(storagePath)) {
            return new LegacyImportState();
        }

        try (BufferedReader reader = Files.newBufferedReader(storagePath)) {
            LegacyImportState storedState = GSON.fromJson(reader, LegacyImportState.class);
            if (storedState != null) {
                storedState.ensureDefaults();
                return storedState;
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.warn("Failed to read legacy waypoint import state {}", storagePath, exception);
        }

        return new LegacyImportState();
    }

    /**
     * Failures are only logged. If the marks are lost, entries that were actually added stay
     * hidden from legacyWaypoints through their signatures.
     */
    private void saveLegacyImportState(Minecraft client, LegacyImportState state) {
        Path storagePath = legacyImportStatePath(client);
        try {
            state.ensureDefaults();
            Files.createDirectories(storagePath.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(storagePath)) {
                GSON.toJson(state, writer);
            }
        } catch (Exception exception) {
            Gardevia.LOGGER.warn("Failed to save legacy waypoint import state {}", storagePath, exception);
        }
    }

    /**
     * Example: with existing names home and home (imported), a base of "Home" becomes "Home
     * (Imported) 2". A blank or null base first takes the next "Waypoint N" name.
     */
    private String uniqueImportedName(Set<String> existingNames, String baseName) {
        String resolvedBaseName = baseName == null || baseName.isBlank() ? this.nextWaypointName() : baseName;
        if (!existingNames.contains(normalizedWaypointName(resolvedBaseName))) {
            return resolvedBaseName;
        }

        String importedBaseName = resolvedBaseName + " (Imported)";
        if (!existingNames.contains(normalizedWaypointName(importedBaseName))) {
            return importedBaseName;
        }

        int suffix = 2;
        while (existingNames.contains(normalizedWaypointName(importedBaseName + " " + suffix))) {
            suffix++;
        }
        return importedBaseName + " " + suffix;
    }

    /**
     * Trims, then lowercases with the ROOT locale so matching does not depend on the system
     * language; "  Home " becomes "home", and null becomes an empty string.
     */
    private static String normalizedWaypointName(String name) {
        return (name == null ? "" : name.trim()).toLowerCase(Locale.ROOT);
    }

    /**
     * Identity used to spot duplicates across imports, such as
     * "home|minecraft:overworld|10|64|-3"; colour, icon and id are ignored.
     */
    private static String waypointSignature(Waypoint waypoint) {
        return normalizedWaypointName(waypoint.name())
                + "|" + waypoint.dimensionId()
                + "|" + waypoint.x()
                + "|" + waypoint.y()
                + "|" + waypoint.z();
    }

    private static String deathHistoryName(BlockPos pos) {
        // For example, a death at 10, 64, -3 gives "Death @ 10, 64, -3".
        return "Death @ " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /**
     * Gson maps these fields by name, so renaming a field changes the file format and old files
     * lose that value.
     */
    private static final class StoredData {
        private int version;
        private String scopeKey;
        private String scopeLabel;
        private String trackedWaypointId;
        private final List<StoredWaypoint> waypoints = new ArrayList<>();
    }

    /**
     * Tracks, per scope key, which legacy waypoint ids that scope has already taken. It is stored
     * apart from the scope files so it survives their rewrites.
     */
    private static final class LegacyImportState {
        private int version = 1;
        private Map<String, List<String>> importedByScope = new LinkedHashMap<>();

        /**
         * Covers a null map that Gson can set when the JSON holds an explicit null for it.
         */
        private void ensureDefaults() {
            if (this.importedByScope == null) {
                this.importedByScope = new LinkedHashMap<>();
            }
        }

        /**
         * Returns a copy, so callers must pass changes back through setImportedWaypointIds. As a
         * side effect, computeIfAbsent adds an empty list for an unknown scope key.
         */
        private Set<String> importedWaypointIds(String scopeKey) {
            this.ensureDefaults();
            List<String> scopeImports = this.importedByScope.computeIfAbsent(scopeKey, key -> new ArrayList<>());
            LinkedHashSet<String> importedIds = new LinkedHashSet<>();
            importedIds.addAll(scopeImports);
            return importedIds;
        }

        private void setImportedWaypointIds(String scopeKey, Set<String> importedIds) {
            this.ensureDefaults();
            // Going through a LinkedHashSet drops repeated ids and keeps the first-seen order.
            this.importedByScope.put(scopeKey, new ArrayList<>(new LinkedHashSet<>(importedIds)));
        }
    }

    /**
     * The on-disk form of one waypoint, with field names that double as its JSON keys.
     */
    private static final class StoredWaypoint {
        private String id;
        private String name;
        private String dimensionId;
        private int x;
        private int y;
        private int z;
        private int color;
        private String itemId;
        private boolean enabled;
        private String folder;
        private List<String> tags = new ArrayList<>();
        private String kind;
        private long createdAtMillis;
        private boolean recovered;
        private List<StoredHighlightedBlock> highlightedBlocks = new ArrayList<>();

        private Waypoint toWaypoint() {
            ArrayList<WaypointBlockHighlight> highlights = new ArrayList<>();
            if (this.highlightedBlocks != null) {
                for (StoredHighlightedBlock highlightedBlock : this.highlightedBlocks) {
                    if (highlightedBlock == null) {
                        continue;
                    }
                    highlights.add(highlightedBlock.toWaypointBlockHighlight());
                }
            }
            // A blank kind, or a name that WaypointKind.valueOf does not know, stays null and is
            // passed to Waypoint unchanged.
            WaypointKind waypointKind = null;
            if (this.kind != null && !this.kind.isBlank()) {
                try {
                    waypointKind = WaypointKind.valueOf(this.kind);
                } catch (IllegalArgumentException ignored) {
                }
            }

            return new Waypoint(
                    UUID.fromString(this.id),
                    this.name,
                    this.dimensionId,
                    this.x,
                    this.y,
                    this.z,
                    this.color,
                    this.itemId,
                    this.enabled,
                    this.folder,
                    this.tags,
                    highlights,
                    waypointKind,
                    this.createdAtMillis,
                    this.recovered
            );
        }

        /**
         * The tags and highlighted blocks are written into new lists, and waypoint.kind().name()
         * needs a non-null kind.
         */
        private static StoredWaypoint fromWaypoint(Waypoint waypoint) {
            StoredWaypoint storedWaypoint = new StoredWaypoint();
            storedWaypoint.id = waypoint.id().toString();
            storedWaypoint.name = waypoint.name();
            storedWaypoint.dimensionId = waypoint.dimensionId();
            storedWaypoint.x = waypoint.x();
            storedWaypoint.y = waypoint.y();
            storedWaypoint.z = waypoint.z();
            storedWaypoint.color = waypoint.color();
            storedWaypoint.itemId = waypoint.itemId();
            storedWaypoint.enabled = waypoint.enabled();
            storedWaypoint.folder = waypoint.folder();
            storedWaypoint.tags = new ArrayList<>(waypoint.tags());
            storedWaypoint.kind = waypoint.kind().name();
            storedWaypoint.createdAtMillis = waypoint.createdAtMillis();
            storedWaypoint.recovered = waypoint.recovered();
            for (WaypointBlockHighlight highlightedBlock : waypoint.highlightedBlocks()) {
                storedWaypoint.highlightedBlocks.add(StoredHighlightedBlock.fromWaypointBlockHighlight(highlightedBlock));
            }
            return storedWaypoint;
        }
    }

    /**
     * Stores only block coordinates; the waypoint's own dimension applies to them.
     */
    private static final class StoredHighlightedBlock {
        private int x;
        private int y;
        private int z;

        private WaypointBlockHighlight toWaypointBlockHighlight() {
            return new WaypointBlockHighlight(this.x, this.y, this.z);
        }

        private static StoredHighlightedBlock fromWaypointBlockHighlight(WaypointBlockHighlight highlightedBlock) {
            StoredHighlightedBlock storedHighlightedBlock = new StoredHighlightedBlock();
            storedHighlightedBlock.x = highlightedBlock.x();
            storedHighlightedBlock.y = highlightedBlock.y();
            storedHighlightedBlock.z = highlightedBlock.z();
            return storedHighlightedBlock;
        }
    }

    /**
     * Example: label "My Server!" lowercases to "my server!", the run of symbols becomes a dash
     * giving "my-server-", and the end dash is stripped to "my-server". A name-based UUID of the
     * key, from its UTF-8 bytes, is then appended. Because the label is part of the name, the same
     * key with a new label maps to a different file.
     */
    private static String scopeFileName(ClientScope scope) {
        // A run of symbols collapses to a single dash, so at most one dash is stripped from each
        // end. A label made only of symbols leaves an empty slug, which falls back to "scope".
        String slug = scope.label().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        if (slug.isBlank()) {
            slug = "scope";
        }
        // The cap of 40 characters comes after dash stripping, so a cut slug can end in a dash.
        if (slug.length() > 40) {
            slug = slug.substring(0, 40);
        }

        UUID hash = UUID.nameUUIDFromBytes(scope.key().getBytes(StandardCharsets.UTF_8));
        return slug + "-" + hash + ".json";
    }
}
