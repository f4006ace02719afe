/*
 * Each tick, this module looks at the block under the crosshair within reach. If that block seems
 * redstone-related, it builds an immutable TargetSnapshot with a label position, an outline box,
 * an icon, a title, detail text and an accent colour; otherwise it stores null. describeTarget
 * combines collectInterestingProperties, maxSignal and looksLikeRedstone to decide whether the
 * block counts and to compose the detail line. Other code reads the result through target() and
 * showOutline(). The snapshot is cleared on disable, world change, settings load and reset, and it
 * is rebuilt on the next tick.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RedstoneHelperModule extends BaseUtilityModule {
    /**
     * Index 0 is Compact and 1 is Verbose; describeTarget tests detailModeIndex against 0 and 1
     * directly, so this order matters.
     */
    private static final String[] DETAIL_LABELS = {"Compact", "Verbose"};
    /**
     * Properties are checked in this order and kept in insertion order. For a block with powered,
     * delay and facing, Compact therefore shows powered and delay and drops facing.
     */
    private static final String[] INTERESTING_PROPERTIES = {
        "power", "powered", "delay", "locked", "mode", "triggered", "extended", "face", "facing", "axis", "open", "lit"
    };

    /**
     * Null whenever the crosshair is not on a relevant block in reach; exposed as-is by target().
     */
    private TargetSnapshot target;
    private int detailModeIndex;
    private boolean showOutline = true;

    public RedstoneHelperModule() {
        super(
            "redstone_helper",
            Component.translatable("module.gardevia.redstone_helper"),
            Component.literal("Shows signal strength, useful block state info, and a clean world-space label for the redstone part you are looking at.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        // The snapshot is cleared when the module is disabled, when there is no player or level,
        // or when the hit is not a real block hit.
        if (!isEnabled() || client.player == null || client.level == null || !(client.hitResult instanceof BlockHitResult hitResult)
            || hitResult.getType() != HitResult.Type.BLOCK) {
            target = null;
            return;
        }

        BlockPos pos = hitResult.getBlockPos();
        // A margin of 0.0 means the block must lie inside the normal interaction reach.
        if (!client.player.isWithinBlockInteractionRange(pos, 0.0)) {
            target = null;
            return;
        }

        BlockState state = client.level.getBlockState(pos);
        // This can still be null when describeTarget judges the block irrelevant.
        target = describeTarget(client, pos, state);
    }

    @Override
    protected void onDisabled(Minecraft client) {
        target = null;
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        target = null;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // A missing key falls back to Compact, and an out-of-range saved index is clamped into
        // 0..1.
        detailModeIndex = clampIndex(settings, "detailModeIndex", DETAIL_LABELS.length, 0);
        // Outline defaults to on when the key is absent.
        showOutline = !settings.has("showOutline") || settings.get("showOutline").getAsBoolean();
        target = null;
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("detailModeIndex", detailModeIndex);
        settings.addProperty("showOutline", showOutline);
    }

    @Override
    public void resetSettings(Minecraft client) {
        detailModeIndex = 0;
        showOutline = true;
        target = null;
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        // Labels are built from the current fields on each call, so they show the state after the
        // last toggle.
        return List.of(
            new ModuleSettingAction(Component.literal("Readout: " + DETAIL_LABELS[detailModeIndex]), this::cycleDetailMode),
            new ModuleSettingAction(Component.literal("World Outline: " + (showOutline ? "On" : "Off")), this::toggleOutline)
        );
    }

    public TargetSnapshot target() {
        return target;
    }

    public boolean showOutline() {
        return showOutline;
    }

    private void cycleDetailMode(Minecraft client) {
        // Wraps around, so Verbose (1) goes back to Compact (0).
        detailModeIndex = (detailModeIndex + 1) % DETAIL_LABELS.length;
        notifyConfigChanged(client);
    }

    private void toggleOutline(Minecraft client) {
        showOutline = !showOutline;
        notifyConfigChanged(client);
    }

    private TargetSnapshot describeTarget(Minecraft client, BlockPos pos, BlockState state) {
        LinkedHashMap<String, String> properties = collectInterestingProperties(state);
        int maxSignal = maxSignal(client, pos, state);
        String blockKey = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // A block is shown if it emits a signal, is a signal source, has any listed property, or
        // has a redstone-like id. Plain stone fails all four, so no snapshot is made.
        boolean relevant = maxSignal > 0
            || state.isSignalSource()
            || !properties.isEmpty()
            || looksLikeRedstone(blockKey);

        if (!relevant) {
            return null;
        }

        // Blocks without an item form fall back to a redstone dust icon.
        ItemStack icon = state.getBlock().asItem() == Items.AIR
            ? new ItemStack(Items.REDSTONE)
            : new ItemStack(state.getBlock().asItem());

        List<String> segments = new ArrayList<>();
        // A signal above zero wins; "Signal source" appears only for a source currently emitting
        // 0.
        if (maxSignal > 0) {
            segments.add("Sig " + maxSignal);
        } else if (state.isSignalSource()) {
            segments.add("Signal source");
        }

        // Compact shows at most 2 property values, Verbose at most 5.
        int detailLimit = detailModeIndex == 0 ? 2 : 5;
        int added = 0;
        for (String value : properties.values()) {
            if (added >= detailLimit) {
                break;
            }

            segments.add(value);
            added++;
        }

        // Only Verbose reports the overflow: with 7 properties found and 5 shown it appends "+2".
        // Compact drops the extras silently.
        if (detailModeIndex == 1 && properties.size() > added) {
            segments.add("+" + (properties.size() - added));
        }

        String detail = String.join(" | ", segments);
        // The active test searches the joined text, so powered, triggered or lit only count if
        // that segment was shown. In Compact, a third-listed "lit: true" is not seen.
        boolean active = maxSignal > 0
            || detail.contains("powered: true")
            || detail.contains("triggered: true")
            || detail.contains("lit: true");

        // Red-tinted when active, amber otherwise.
        int accentColor = active ? 0xFF6B6B : 0xFFC96B;

        // The label sits 1.18 above the block centre, and the outline is the block box grown by
        // 0.004. With no segments, the detail falls back to the block id, so "note_block" reads
        // "note block".
        return new TargetSnapshot(
            pos,
            Vec3.atCenterOf(pos).add(0.0, 1.18, 0.0),
            new AABB(pos).inflate(0.004),
            icon,
            state.getBlock().getName(),
            Component.literal(detail.isEmpty() ? blockKey.replace('_', ' ') : detail),
            accentColor
        );
    }

    /**
     * Maps each found property name to a display string such as "power: 15".
     */
    private LinkedHashMap<String, String> collectInterestingProperties(BlockState state) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (String key : INTERESTING_PROPERTIES) {
            Property<?> property = findProperty(state, key);
            if (property != null) {
                String value = propertyValueName(state, property);
                result.put(key, key + ": " + value);
            }
        }

        return result;
    }

    /**
     * Takes the strongest signal the block gives toward any of the six directions, or 0 if none.
     */
    private int maxSignal(Minecraft client, BlockPos pos, BlockState state) {
        int maxSignal = 0;
        for (Direction direction : Direction.values()) {
            maxSignal = Math.max(maxSignal, state.getSignal(client.level, pos, direction));
        }

        return maxSignal;
    }

    /**
     * Substring tests, so any id containing a keyword matches, e.g. "redstone_lamp", or
     * "stone_button" via "button".
     */
    private static boolean looksLikeRedstone(String blockKey) {
        return blockKey.contains("redstone")
            || blockKey.contains("repeater")
            || blockKey.contains("comparator")
            || blockKey.contains("observer")
            || blockKey.contains("lever")
            || blockKey.contains("button")
            || blockKey.contains("pressure_plate")
            || blockKey.contains("tripwire")
            || blockKey.contains("piston")
            || blockKey.contains("lamp")
            || blockKey.contains("crafter")
            || blockKey.contains("target")
            || blockKey.contains("note_block");
    }

    /**
     * Returns the first property whose name equals key, or null when the state has none.
     */
    private static Property<?> findProperty(BlockState state, String key) {
        for (Property<?> property : state.getProperties()) {
            if (!property.getName().equals(key)) {
                continue;
            }

            return property;
        }

        return null;
    }

    /**
     * Lowercasing uses Locale.ROOT so the text does not depend on the system locale.
     */
    private static String propertyValueName(BlockState state, Property<?> property) {
        return typedValueName(state, property).toLowerCase(Locale.ROOT);
    }

    /**
     * The typed parameter captures the wildcard, so getName accepts the value returned by
     * getValue.
     */
    private static <T extends Comparable<T>> String typedValueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /**
     * Clamps a stored int into [0, size - 1]: with size 2, a stored 7 gives 1 and -3 gives 0.
     */
    private static int clampIndex(JsonObject settings, String key, int size, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }

        return Math.max(0, Math.min(size - 1, settings.get(key).getAsInt()));
    }

    /**
     * Immutable per-tick view of the targeted block, holding everything needed to draw its label
     * and outline.
     */
    public record TargetSnapshot(
        BlockPos blockPos,
        Vec3 labelPos,
        AABB outlineBox,
        ItemStack icon,
        Component title,
        Component detail,
        int accentColor
    ) {
    }
}
