// Stand-in of Minecraft: comparator mode.
package net.minecraft.world.level.block.state.properties;

public enum ComparatorMode {
    COMPARE,
    SUBTRACT
}
