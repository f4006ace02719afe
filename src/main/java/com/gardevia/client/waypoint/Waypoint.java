/*
 * Holds one immutable waypoint whose compact constructor normalizes most components, so every
 * instance, however it is built, has a non-null id, a trimmed name and folder, a parseable
 * dimension, a 24-bit color, a registered item id and duplicate-free tags and highlights. The
 * shorter constructors fill in defaults for the later components and delegate to the canonical
 * one. The with-methods build new instances through that same constructor, so every edit is
 * normalized again. The public static parse methods check user-entered text and throw
 * IllegalArgumentException with a message, while the private normalizers fall back to defaults
 * instead.
 */
package com.gardevia.client.waypoint;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public record Waypoint(
        UUID id,
        String name,
        String dimensionId,
        int x,
        int y,
        int z,
        int color,
        String itemId,
        boolean enabled,
        String folder,
        List<String> tags,
        List<WaypointBlockHighlight> highlightedBlocks,
        WaypointKind kind,
        long createdAtMillis,
        boolean recovered
) {
    public static final String DEFAULT_ITEM_ID = "minecraft:compass";

    public Waypoint(
            final UUID id,
            final String name,
            final String dimensionId,
            final int x,
            final int y,
            final int z,
            final int color,
            final String itemId,
            final boolean enabled) {
        // Leaves the folder blank, tags and highlights empty, kind NORMAL, createdAtMillis 0 and
        // recovered false.
        this(id, name, dimensionId, x, y, z, color, itemId, enabled, "", List.of(), List.of(), WaypointKind.NORMAL, 0L, false);
    }

    public Waypoint(
            final UUID id,
            final String name,
            final String dimensionId,
            final int x,
            final int y,
            final int z,
            final int color,
            final String itemId,
            final boolean enabled,
            final List<WaypointBlockHighlight> highlightedBlocks) {
        this(id, name, dimensionId, x, y, z, color, itemId, enabled, "", List.of(), highlightedBlocks, WaypointKind.NORMAL, 0L, false);
    }

    public Waypoint(
            final UUID id,
            final String name,
            final String dimensionId,
            final int x,
            final int y,
            final int z,
            final int color,
            final String itemId,
            final boolean enabled,
            final WaypointKind kind,
            final long createdAtMillis,
            final boolean recovered) {
        this(id, name, dimensionId, x, y, z, color, itemId, enabled, "", List.of(), List.of(), kind, createdAtMillis, recovered);
    }

    public Waypoint(
            final UUID id,
            final String name,
            final String dimensionId,
            final int x,
            final int y,
            final int z,
            final int color,
            final String itemId,
            final boolean enabled,
            final List<WaypointBlockHighlight> highlightedBlocks,
            final WaypointKind kind,
            final long createdAtMillis,
            final boolean recovered) {
        this(id, name, dimensionId, x, y, z, color, itemId, enabled, "", List.of(), highlightedBlocks, kind, createdAtMillis, recovered);
    }

    public Waypoint(
            final UUID id,
            final String name,
            final String dimensionId,
            final int x,
            final int y,
            final int z,
            final int color,
            final String itemId,
            final boolean enabled,
            final String folder,
            final List<String> tags,
            final List<WaypointBlockHighlight> highlightedBlocks) {
        this(id, name, dimensionId, x, y, z, color, itemId, enabled, folder, tags, highlightedBlocks, WaypointKind.NORMAL, 0L, false);
    }

    /**
     * Runs for every constructor and with-method, so these rules hold for every instance; x, y, z,
     * enabled and recovered are stored as given.
     */
    public Waypoint {
        // A null id gets a fresh random UUID on each call, so building twice from the same null-id
        // data yields two different waypoints.
        id = id == null ? UUID.randomUUID() : id;
        name = name == null ? "" : name.trim();
        // A malformed dimension string falls back to the overworld instead of failing;
        // parseValidDimensionId is the variant that throws.
        dimensionId = normalizeIdentifier(dimensionId, "minecraft:overworld");
        // Drops the alpha byte, e.g. 0x80FF8800 becomes 0xFF8800, so argbColor can supply its own
        // alpha.
        color &= 0xFFFFFF;
        itemId = normalizeItemId(itemId);
        folder = normalizeFolder(folder);
        tags = normalizeTags(tags);
        highlightedBlocks = normalizeHighlightedBlocks(highlightedBlocks);
        kind = kind == null ? WaypointKind.NORMAL : kind;
        // Negative timestamps clamp to 0, the same value the shorter constructors pass.
        createdAtMillis = Math.max(0L, createdAtMillis);
    }

    public BlockPos blockPos() {
        return new BlockPos(x, y, z);
    }

    public Vec3 center() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    /**
     * Alpha is masked to 8 bits, e.g. alpha 0x80 with color 0x33AAFF gives 0x8033AAFF, while alpha
     * 0x100 gives an alpha of 0.
     */
    public int argbColor(final int alpha) {
        return ((alpha & 0xFF) << 24) | (color & 0xFFFFFF);
    }

    public boolean hasHighlightedBlock(final BlockPos pos) {
        // Converts the position to a highlight so lookup depends on WaypointBlockHighlight
        // equality.
        return highlightedBlocks.contains(WaypointBlockHighlight.from(pos));
    }

    public boolean isDeathWaypoint() {
        return kind.isDeathWaypoint();
    }

    public Waypoint withToggledHighlightedBlock(final BlockPos pos) {
        final WaypointBlockHighlight highlight = WaypointBlockHighlight.from(pos);
        // remove returns false when the position is absent, which triggers the add; a position
        // that is removed and later toggled back goes to the end of the list rather than to its
        // old place.
        final LinkedHashSet<WaypointBlockHighlight> updatedHighlights = new LinkedHashSet<>(this.highlightedBlocks);
        if (!updatedHighlights.remove(highlight)) {
            updatedHighlights.add(highlight);
        }

        return withHighlightedBlocks(List.copyOf(updatedHighlights));
    }

    public Waypoint withClearedHighlightedBlocks() {
        return withHighlightedBlocks(List.of());
    }

    public Waypoint withHighlightedBlocks(final List<WaypointBlockHighlight> highlightedBlocks) {
        // Passing null yields an empty list, because the constructor normalizes this argument
        // again.
        return new Waypoint(id, name, dimensionId, x, y, z, color, itemId, enabled, folder, tags, highlightedBlocks, kind, createdAtMillis, recovered);
    }

    public Waypoint withRecovered(final boolean recovered) {
        return new Waypoint(id, name, dimensionId, x, y, z, color, itemId, enabled, folder, tags, highlightedBlocks, kind, createdAtMillis, recovered);
    }

    public Waypoint withDisplay(
            final String name,
            final int color,
            final String itemId) {
        // The new name is trimmed, the color masked to 24 bits and an unknown item id replaced by
        // the compass, all by the constructor.
        return new Waypoint(id, name, dimensionId, x, y, z, color, itemId, enabled, folder, tags, highlightedBlocks, kind, createdAtMillis, recovered);
    }

    public Waypoint withDisplay(
            final String name,
            final int color,
            final String itemId,
            final String folder,
            final List<String> tags) {
        return new Waypoint(id, name, dimensionId, x, y, z, color, itemId, enabled, folder, tags, highlightedBlocks, kind, createdAtMillis, recovered);
    }

    public String colorHex() {
        // Prints six uppercase hex digits, e.g. 0xFF8800 gives "#FF8800"; Locale.ROOT fixes the
        // formatting rules regardless of the user's locale.
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    public String folderLabel() {
        // The folder is already trimmed, so a whitespace-only folder is stored as an empty string
        // and shown as "General".
        return folder.isBlank() ? "General" : folder;
    }

    public String tagsLabel() {
        if (tags.isEmpty()) {
            return "No tags";
        }

        // Each tag gets a "#" prefix, e.g. tags [ore, base] give "#ore #base".
        return String.join(" ", tags.stream().map(tag -> "#" + tag).toList());
    }

    public ItemStack createIconStack() {
        // An id that is not in the item registry resolves to the compass, the same item as
        // DEFAULT_ITEM_ID.
        return new ItemStack(resolveItem(itemId));
    }

    /**
     * Strips an optional "#" and then an optional "0x" or "0X", so "#0xFF8800" parses to 0xFF8800;
     * exactly six characters must remain, so the short "#FFF" form is rejected.
     */
    public static int parseColor(final String value) {
        String normalized = value == null ? "" : value.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }
        if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
            normalized = normalized.substring(2);
        }

        if (normalized.length() != 6) {
            throw new IllegalArgumentException("Color must use #RRGGBB format.");
        }

        try {
            return Integer.parseInt(normalized, 16) & 0xFFFFFF;
        } catch (final NumberFormatException exception) {
            throw new IllegalArgumentException("Color must use only hex digits.");
        }
    }

    public static Identifier parseValidItemId(final String value) {
        // A null value is treated as an empty string; tryParse returns null on malformed text
        // instead of throwing, and the registry check then rejects well-formed ids that name no
        // item.
        final Identifier identifier = Identifier.tryParse(value == null ? "" : value.trim());
        if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) {
            throw new IllegalArgumentException("Item icon must be a valid item id.");
        }

        return identifier;
    }

    public static Identifier parseValidDimensionId(final String value) {
        // Only the namespace:path syntax is checked; no registry lookup is made, so unknown
        // dimensions pass.
        final Identifier identifier = Identifier.tryParse(value == null ? "" : value.trim());
        if (identifier == null) {
            throw new IllegalArgumentException("Dimension must be a valid namespace:id.");
        }

        return identifier;
    }

    /**
     * Splits on commas, strips one leading "#" from each part, drops empty parts and keeps the
     * first of any duplicates, e.g. "#ore, base,,#ore" gives [ore, base]; the comparison is
     * case-sensitive, so "Ore" and "ore" are both kept.
     */
    public static List<String> parseTags(final String value) {
        if (value == null || value.isBlank()) {
            return List.of();
        }

        final String[] parts = value.split(",");
        final LinkedHashSet<String> parsedTags = new LinkedHashSet<>();
        for (final String part : parts) {
            final String normalized = normalizeTag(part);
            if (!normalized.isEmpty()) {
                parsedTags.add(normalized);
            }
        }

        return List.copyOf(parsedTags);
    }

    private static String normalizeIdentifier(final String value, final String fallback) {
        final Identifier identifier = Identifier.tryParse(value == null ? "" : value.trim());
        return identifier == null ? fallback : identifier.toString();
    }

    private static String normalizeItemId(final String value) {
        final Identifier identifier = Identifier.tryParse(value == null ? "" : value.trim());
        // Unknown or malformed item ids silently become the compass instead of raising an error.
        if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) {
            return DEFAULT_ITEM_ID;
        }

        return identifier.toString();
    }

    private static List<WaypointBlockHighlight> normalizeHighlightedBlocks(final List<WaypointBlockHighlight> highlightedBlocks) {
        if (highlightedBlocks == null || highlightedBlocks.isEmpty()) {
            return List.of();
        }

        // A LinkedHashSet drops null entries and duplicates while keeping each highlight at its
        // first position.
        final LinkedHashSet<WaypointBlockHighlight> normalizedBlocks = new LinkedHashSet<>();
        for (final WaypointBlockHighlight highlightedBlock : highlightedBlocks) {
            if (highlightedBlock == null) {
                continue;
            }

            normalizedBlocks.add(highlightedBlock);
        }

        return List.copyOf(normalizedBlocks);
    }

    private static String normalizeFolder(final String value) {
        return value == null ? "" : value.trim();
    }

    private static List<String> normalizeTags(final List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return List.of();
        }

        final LinkedHashSet<String> normalizedTags = new LinkedHashSet<>();
        for (final String tag : tags) {
            final String normalized = normalizeTag(tag);
            if (normalized.isEmpty()) {
                continue;
            }

            normalizedTags.add(normalized);
        }

        return List.copyOf(normalizedTags);
    }

    private static String normalizeTag(final String value) {
        // Only one leading "#" is removed, and trimming happens again afterwards, so "# ore" gives
        // "ore" while "##ore" gives "#ore".
        String normalized = value == null ? "" : value.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1).trim();
        }

        return normalized;
    }

    private static Item resolveItem(final String itemId) {
        // itemId has already passed normalizeItemId, so the compass fallback applies only if the
        // registry contents differ at this point.
        final Identifier identifier = Identifier.tryParse(itemId);
        if (identifier != null && BuiltInRegistries.ITEM.containsKey(identifier)) {
            return BuiltInRegistries.ITEM.getValue(identifier);
        }

        return Items.COMPASS;
    }
}
