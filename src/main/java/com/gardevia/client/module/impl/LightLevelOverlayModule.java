/*
 * Keeps a regularly refreshed list of nearby floor spots where light is low and sums them up in a
 * HUD line. tick rescans a box around the player, replaces spots with a new unmodifiable list,
 * then waits RESCAN_TICKS ticks. spots() hands that list to callers. A world change, or a missing
 * player or level, empties the list and makes the next tick scan.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class LightLevelOverlayModule extends BaseUtilityModule {
    /**
     * The box spans 21 by 21 columns and 11 block heights around the player's block position, so
     * one scan reports at most 441 spots.
     */
    private static final int SCAN_RADIUS = 10;
    private static final int SCAN_HEIGHT = 5;
    private static final int RESCAN_TICKS = 12;

    private List<HighlightSpot> spots = List.of();
    private int scanCooldown;

    public LightLevelOverlayModule() {
        super(
            "light_level_overlay",
            Component.translatable("module.gardevia.light_level_overlay"),
            Component.literal("Highlights nearby dark spawnable spots around you.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            this.spots = List.of();
            this.scanCooldown = 0;
            return;
        }

        // For example, a scan sets the cooldown to 12, the next 12 ticks count it down to 0, and
        // the 13th tick scans again.
        if (this.scanCooldown > 0) {
            this.scanCooldown--;
            return;
        }

        this.scanCooldown = RESCAN_TICKS;
        this.spots = scanDarkSpots(client.level, client.player.blockPosition());
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        this.spots = List.of();
        this.scanCooldown = 0;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        // An empty list yields no line; any spot that is not SPAWNABLE is counted as dim.
        if (!isEnabled() || this.spots.isEmpty()) {
            return List.of();
        }

        int spawnable = 0;
        int dim = 0;
        for (HighlightSpot spot : this.spots) {
            if (spot.kind() == SpotKind.SPAWNABLE) {
                spawnable++;
            } else {
                dim++;
            }
        }

        if (spawnable > 0 && dim > 0) {
            return List.of(Component.literal("Light: " + spawnable + " spawnable | " + dim + " dim"));
        }

        if (spawnable > 0) {
            return List.of(Component.literal("Light: " + spawnable + " spawnable"));
        }

        return List.of(Component.literal("Light: " + dim + " dim"));
    }

    public List<HighlightSpot> spots() {
        return this.spots;
    }

    private List<HighlightSpot> scanDarkSpots(ClientLevel level, BlockPos center) {
        ArrayList<HighlightSpot> results = new ArrayList<>();

        for (int x = center.getX() - SCAN_RADIUS; x <= center.getX() + SCAN_RADIUS; x++) {
            for (int z = center.getZ() - SCAN_RADIUS; z <= center.getZ() + SCAN_RADIUS; z++) {
                // Take the topmost qualifying spot in this column
                HighlightSpot bestSpot = null;
                for (int y = center.getY() + SCAN_HEIGHT; y >= center.getY() - SCAN_HEIGHT; y--) {
                    BlockPos feetPos = new BlockPos(x, y, z);
                    HighlightSpot spot = classifySpot(level, feetPos);
                    if (spot != null) {
                        bestSpot = spot;
                        break;
                    }
                }

                if (bestSpot != null) {
                    results.add(bestSpot);
                }
            }
        }

        // The list is made unmodifiable so callers of spots() cannot change the stored list.
        return List.copyOf(results);
    }

    /**
     * A spot needs ground with a non-empty collision shape, plus empty blocks at feet and head
     * height. Brightness 0 marks it SPAWNABLE, 1 to 7 marks it DIM, and 8 or more rules it out.
     */
    private static HighlightSpot classifySpot(ClientLevel level, BlockPos feetPos) {
        BlockPos groundPos = feetPos.below();
        BlockState groundState = level.getBlockState(groundPos);
        if (groundState.getCollisionShape(level, groundPos).isEmpty()) {
            return null;
        }

        if (!level.isEmptyBlock(feetPos) || !level.isEmptyBlock(feetPos.above())) {
            return null;
        }

        int lightLevel = level.getMaxLocalRawBrightness(feetPos);
        if (lightLevel == 0) {
            return new HighlightSpot(new BlockPos(feetPos.getX(), feetPos.getY(), feetPos.getZ()), SpotKind.SPAWNABLE, lightLevel);
        }

        if (lightLevel <= 7) {
            return new HighlightSpot(new BlockPos(feetPos.getX(), feetPos.getY(), feetPos.getZ()), SpotKind.DIM, lightLevel);
        }

        return null;
    }

    public enum SpotKind {
        SPAWNABLE,
        DIM
    }

    /**
     * pos is the feet position, the empty block just above the ground, and lightLevel is the
     * brightness read there.
     */
    public record HighlightSpot(BlockPos pos, SpotKind kind, int lightLevel) {
    }
}
