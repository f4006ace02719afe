/*
 * Periodically scans a box of blocks around the player for fully grown crops and for the top block
 * of sugar cane, cactus, bamboo and kelp columns, and keeps the matches for an overlay and a
 * one-line HUD summary. tick runs a full scan on every 13th tick and replaces the immutable spots
 * list, which getHudLines and spots() only read. The radius and filter choices are stored as
 * indexes into the option arrays, persisted as JSON and cycled through setting actions. Changing a
 * setting or the world zeroes the cooldown so the next tick rescans at once.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class HarvestOverlayModule extends BaseUtilityModule {
    /**
     * With the middle option of 10, a scan covers 21 by 21 columns times 9 layers (SCAN_HEIGHT
     * above and below the player), which is 3969 block lookups.
     */
    private static final int[] SCAN_RADIUS_OPTIONS = {6, 10, 14};
    private static final String[] SCAN_RADIUS_LABELS = {"Near", "Balanced", "Far"};
    private static final int SCAN_HEIGHT = 4;
    /**
     * The cooldown is set to 12 after a scan and counts down through the next 12 ticks, so scans
     * run every 13 ticks.
     */
    private static final int RESCAN_TICKS = 12;
    private static final HarvestFilter[] FILTER_OPTIONS = {HarvestFilter.ALL, HarvestFilter.CROPS_ONLY, HarvestFilter.STACKS_ONLY};

    /**
     * Replaced as a whole on each scan and never changed in place, so a caller holding the list
     * always sees one complete scan.
     */
    private List<HarvestSpot> spots = List.of();
    private int scanCooldown;

    private int radiusIndex = 1;
    private int filterIndex;

    public HarvestOverlayModule() {
        super(
                "harvest_overlay",
                Component.translatable("module.gardevia.harvest_overlay"),
                Component.literal("Highlights fully grown crops and cleaner top-of-stack harvest targets for vertical farms.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        // Zeroing the cooldown here makes the first tick with a player and level scan immediately
        // instead of waiting out an old countdown.
        if (client.player == null || client.level == null) {
            spots = List.of();
            scanCooldown = 0;
            return;
        }
        if (scanCooldown > 0) {
            scanCooldown--;
            return;
        }

        scanCooldown = RESCAN_TICKS;
        spots = scanHarvestSpots(client.level, client.player.blockPosition());
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        spots = List.of();
        scanCooldown = 0;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }

        // Every non-VERTICAL spot counts as a ripe crop; tallestStack is the largest columnHeight
        // among stack tops.
        int ripe = 0;
        int vertical = 0;
        int tallestStack = 0;
        for (HarvestSpot spot : spots) {
            if (spot.kind() == HarvestKind.VERTICAL) {
                vertical++;
                tallestStack = Math.max(tallestStack, spot.columnHeight());
            } else {
                ripe++;
            }
        }

        if (ripe == 0 && vertical == 0) {
            return List.of(Component.literal("Harvest: none nearby | Radius " + scanRadius()));
        }

        return List.of(Component.literal(
                "Harvest: " + ripe + " crops | " + vertical + " stacks | Top stack " + tallestStack + " | R " + scanRadius()
        ));
    }

    public List<HarvestSpot> spots() {
        return spots;
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // A missing key gives the default and a stored value out of range is clamped, so a
        // radiusIndex of 7 loads as 2 and -3 loads as 0.
        radiusIndex = clampIndex(settings, "radiusIndex", SCAN_RADIUS_OPTIONS.length, 1);
        filterIndex = clampIndex(settings, "filterIndex", FILTER_OPTIONS.length, 0);
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("radiusIndex", radiusIndex);
        settings.addProperty("filterIndex", filterIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        radiusIndex = 1;
        filterIndex = 0;
        spots = List.of();
        scanCooldown = 0;
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
                new ModuleSettingAction(
                        Component.literal("Scan Radius: " + SCAN_RADIUS_LABELS[radiusIndex] + " (" + scanRadius() + ")"),
                        this::cycleRadius
                ),
                new ModuleSettingAction(
                        Component.literal("Overlay Filter: " + FILTER_OPTIONS[filterIndex].label()),
                        this::cycleFilter
                )
        );
    }

    private List<HarvestSpot> scanHarvestSpots(ClientLevel level, BlockPos center) {
        ArrayList<HarvestSpot> results = new ArrayList<>();
        int scanRadius = scanRadius();
        HarvestFilter activeFilter = FILTER_OPTIONS[filterIndex];

        for (int x = center.getX() - scanRadius; x <= center.getX() + scanRadius; x++) {
            for (int z = center.getZ() - scanRadius; z <= center.getZ() + scanRadius; z++) {
                // Each column is walked from four blocks above the player down to four below, so
                // one column's results are ordered top to bottom.
                for (int y = center.getY() + SCAN_HEIGHT; y >= center.getY() - SCAN_HEIGHT; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    HarvestSpot spot = classifySpot(level, pos, level.getBlockState(pos), activeFilter);
                    if (spot != null) {
                        results.add(spot);
                    }
                }
            }
        }

        // The immutable copy is what tick stores in spots.
        return List.copyOf(results);
    }

    /**
     * The crop checks come first and are skipped under STACKS_ONLY, and the column check is
     * skipped under CROPS_ONLY. Nether wart, cocoa and sweet berry bushes are tested against their
     * own age values (3, 2 and 3) because these blocks are not CropBlock instances. A ripe crop
     * reports a columnHeight of 1, and null means the block matched nothing.
     */
    private static HarvestSpot classifySpot(ClientLevel level, BlockPos pos, BlockState state, HarvestFilter activeFilter) {
        Block block = state.getBlock();

        if (activeFilter != HarvestFilter.STACKS_ONLY && block instanceof CropBlock cropBlock && cropBlock.isMaxAge(state)) {
            return new HarvestSpot(pos, HarvestKind.RIPE_CROP, 1);
        }

        if (activeFilter != HarvestFilter.STACKS_ONLY && block == Blocks.NETHER_WART && state.getValue(NetherWartBlock.AGE) >= 3) {
            return new HarvestSpot(pos, HarvestKind.RIPE_CROP, 1);
        }

        if (activeFilter != HarvestFilter.STACKS_ONLY && block == Blocks.COCOA && state.getValue(CocoaBlock.AGE) >= 2) {
            return new HarvestSpot(pos, HarvestKind.RIPE_CROP, 1);
        }

        if (activeFilter != HarvestFilter.STACKS_ONLY && block == Blocks.SWEET_BERRY_BUSH && state.getValue(SweetBerryBushBlock.AGE) >= 3) {
            return new HarvestSpot(pos, HarvestKind.RIPE_CROP, 1);
        }

        if (activeFilter != HarvestFilter.CROPS_ONLY && isVerticalHarvestTop(level, pos, block)) {
            return new HarvestSpot(pos, HarvestKind.VERTICAL, verticalColumnHeight(level, pos, block));
        }

        return null;
    }

    private static boolean isVerticalHarvestTop(ClientLevel level, BlockPos pos, Block block) {
        // A top is a block whose upper neighbour is not part of the column but whose lower
        // neighbour is, so a lone single block is never reported. For any block other than the
        // four column plants, sameVerticalBlock is false and this returns false.
        return !sameVerticalBlock(level, pos.above(), block) && sameVerticalBlock(level, pos.below(), block);
    }

    private static boolean sameVerticalBlock(ClientLevel level, BlockPos pos, Block block) {
        if (block == Blocks.SUGAR_CANE || block == Blocks.CACTUS || block == Blocks.BAMBOO) {
            return level.getBlockState(pos).getBlock() == block;
        }
        // Kelp columns mix KELP at the tip and KELP_PLANT below it, so either block counts as the
        // same column.
        if (block == Blocks.KELP || block == Blocks.KELP_PLANT) {
            Block current = level.getBlockState(pos).getBlock();
            return current == Blocks.KELP || current == Blocks.KELP_PLANT;
        }
        return false;
    }

    /**
     * Counts downward from the top until the column ends, without the SCAN_HEIGHT limit. For
     * example, cane at y 64, 65 and 66 with its top at 66 gives a height of 3.
     */
    private static int verticalColumnHeight(ClientLevel level, BlockPos topPos, Block block) {
        int height = 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(topPos.getX(), topPos.getY(), topPos.getZ());
        while (sameVerticalBlock(level, cursor.below(), block)) {
            cursor.move(0, -1, 0);
            height++;
        }
        return height;
    }

    private int scanRadius() {
        return SCAN_RADIUS_OPTIONS[radiusIndex];
    }

    private void cycleRadius(Minecraft client) {
        // The index wraps from 2 back to 0. Zeroing the cooldown makes the next tick rescan with
        // the new radius.
        radiusIndex = (radiusIndex + 1) % SCAN_RADIUS_OPTIONS.length;
        scanCooldown = 0;
        notifyConfigChanged(client);
    }

    private void cycleFilter(Minecraft client) {
        filterIndex = (filterIndex + 1) % FILTER_OPTIONS.length;
        scanCooldown = 0;
        notifyConfigChanged(client);
    }

    private static int clampIndex(JsonObject settings, String key, int size, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }
        return Math.max(0, Math.min(size - 1, settings.get(key).getAsInt()));
    }

    public enum HarvestKind {
        RIPE_CROP,
        VERTICAL
    }

    public record HarvestSpot(BlockPos pos, HarvestKind kind, int columnHeight) {
    }

    private enum HarvestFilter {
        ALL("All"),
        CROPS_ONLY("Crops Only"),
        STACKS_ONLY("Stacks Only");

        private final String label;

        HarvestFilter(String label) {
            this.label = label;
        }

        private String label() {
            return this.label;
        }
    }
}
