// Stand-in of Minecraft: a dimension type (height range, sky light, ceiling, fixed time).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

/**
 * Has far fewer fields than Minecraft's record.
 */
public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, int minY, int height, float ambientLight) {
    public static final int MIN_Y = -2032;
    public static final int MAX_Y = 2031;
}
