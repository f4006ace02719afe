// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
}
