// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.world.item;

public class ArrowItem extends Item {
}
