/*
 * Scans a box around the player for beacon blocks: 40 blocks out horizontally and 24 vertically,
 * clamped to the world's height. For each beacon it counts the complete pyramid layers beneath it.
 * Beacons with at least one complete layer are kept, sorted nearest first and capped at 8, in an
 * immutable list read by getHudLines and nearbyBeacons(). A scan runs, then 20 ticks only count
 * down, so scans repeat every 21 ticks. A missing player or level, or a world change, empties the
 * list and lets the next tick scan at once.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;

public final class BeaconRangeOverlayModule extends BaseUtilityModule {
    /**
     * Together these mean 81 × 81 columns with up to 49 heights each, or up to 321,489 block reads
     * per scan.
     */
    private static final int HORIZONTAL_SCAN_RADIUS = 40;
    private static final int VERTICAL_SCAN_RADIUS = 24;
    private static final int RESCAN_TICKS = 20;
    private static final int MAX_TRACKED_BEACONS = 8;

    /**
     * Replaced as a whole on each scan and never changed in place, so readers always see a
     * complete result.
     */
    private List<BeaconRange> nearbyBeacons = List.of();
    private int scanCooldown;

    public BeaconRangeOverlayModule() {
        super("beacon_range_overlay", Component.translatable("module.gardevia.beacon_range_overlay"), Component.literal("Highlights nearby beacon effect ranges and shows the nearest active beacon strength."));
    }

    @Override
    public void tick(final Minecraft client) {
        if (client.player == null || client.level == null) {
            this.reset();
            return;
        }

        if (this.scanCooldown > 0) {
            this.scanCooldown--;
            return;
        }

        this.scanCooldown = RESCAN_TICKS;
        this.nearbyBeacons = this.scanNearbyBeacons(client.level, client.player.blockPosition());
    }

    @Override
    public void onWorldChanged(final Minecraft client) {
        this.reset();
    }

    @Override
    public List<Component> getHudLines(final Minecraft client) {
        if (!this.isEnabled()) {
            return List.of();
        }

        if (this.nearbyBeacons.isEmpty()) {
            return List.of(Component.literal("Beacon Range: none nearby"));
        }

        // The list is sorted by distance, so index 0 is the nearest beacon.
        final BeaconRange nearest = this.nearbyBeacons.get(0);
        return List.of(
                Component.literal("Beacon Range: " + this.nearbyBeacons.size() + " nearby"),
                Component.literal("Nearest: L" + nearest.levels() + " | " + nearest.range() + " blocks")
        );
    }

    public List<BeaconRange> nearbyBeacons() {
        return this.nearbyBeacons;
    }

    private List<BeaconRange> scanNearbyBeacons(final ClientLevel level, final BlockPos center) {
        final ArrayList<BeaconRange> beacons = new ArrayList<>();
        final int minY = Math.max(level.getMinY(), center.getY() - VERTICAL_SCAN_RADIUS);
        final int maxY = Math.min(level.getMaxY() - 1, center.getY() + VERTICAL_SCAN_RADIUS);

        for (int x = center.getX() - HORIZONTAL_SCAN_RADIUS; x <= center.getX() + HORIZONTAL_SCAN_RADIUS; x++) {
            for (int z = center.getZ() - HORIZONTAL_SCAN_RADIUS; z <= center.getZ() + HORIZONTAL_SCAN_RADIUS; z++) {
                for (int y = minY; y <= maxY; y++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    if (!level.getBlockState(pos).is(Blocks.BEACON)) {
                        continue;
                    }

                    final int levels = this.beaconLevels(level, pos);
                    // A beacon without even a complete first layer gets no entry.
                    if (levels <= 0) {
                        continue;
                    }

                    // Range is 10 plus 10 per level. For example, level 1 gives 20 blocks and
                    // level 4 gives 50.
                    final int range = 10 + levels * 10;
                    beacons.add(new BeaconRange(pos, levels, range, distanceToCenterSqr(center, pos)));
                }
            }
        }

        // Sorting before the cap keeps the 8 nearest beacons, not the first 8 found.
        beacons.sort(Comparator.comparingDouble(BeaconRange::distanceToPlayerSqr));
        if (beacons.size() > MAX_TRACKED_BEACONS) {
            return List.copyOf(beacons.subList(0, MAX_TRACKED_BEACONS));
        }

        return List.copyOf(beacons);
    }

    /**
     * Layer k is the (2k+1) × (2k+1) square k blocks below the beacon; layer 1 is 3 × 3 and layer
     * 4 is 9 × 9. Layers are checked in order, and the count stops at the first gap, so a gap in
     * layer 2 gives 1 even if layers 3 and 4 are full.
     */
    private int beaconLevels(final ClientLevel level, final BlockPos beaconPos) {
        int completedLevels = 0;

        for (int levelIndex = 1; levelIndex <= 4; levelIndex++) {
            final int layerY = beaconPos.getY() - levelIndex;
            boolean completeLayer = true;

            // The outer loop also checks completeLayer, so a break in the inner loop ends the
            // whole layer check.
            for (int x = beaconPos.getX() - levelIndex; x <= beaconPos.getX() + levelIndex && completeLayer; x++) {
                for (int z = beaconPos.getZ() - levelIndex; z <= beaconPos.getZ() + levelIndex; z++) {
                    if (!level.getBlockState(new BlockPos(x, layerY, z)).is(BlockTags.BEACON_BASE_BLOCKS)) {
                        completeLayer = false;
                        break;
                    }
                }
            }

            if (!completeLayer) {
                break;
            }

            completedLevels = levelIndex;
        }

        return completedLevels;
    }

    /**
     * The +0.5 offsets cancel out, so this is the squared distance between block coordinates; dx =
     * 3, dy = 4, dz = 0 gives 25.
     */
    private static double distanceToCenterSqr(final BlockPos center, final BlockPos target) {
        final double dx = (target.getX() + 0.5D) - (center.getX() + 0.5D);
        final double dy = (target.getY() + 0.5D) - (center.getY() + 0.5D);
        final double dz = (target.getZ() + 0.5D) - (center.getZ() + 0.5D);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * A cooldown of 0 makes the next tick scan at once.
     */
    private void reset() {
        this.nearbyBeacons = List.of();
        this.scanCooldown = 0;
    }

    public record BeaconRange(BlockPos pos, int levels, int range, double distanceToPlayerSqr) {
    }
}
