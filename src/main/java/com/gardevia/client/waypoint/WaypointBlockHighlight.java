/*
 * Converts a block position to and from a plain coordinate triple, so highlights compare and hash
 * by coordinates alone.
 */
package com.gardevia.client.waypoint;

import net.minecraft.core.BlockPos;

/**
 * One highlighted block of a waypoint; equal coordinates make equal highlights.
 */
public record WaypointBlockHighlight(int x, int y, int z) {
    public static WaypointBlockHighlight from(final BlockPos pos) {
        return new WaypointBlockHighlight(pos.getX(), pos.getY(), pos.getZ());
    }

    public BlockPos blockPos() {
        return new BlockPos(this.x, this.y, this.z);
    }
}
