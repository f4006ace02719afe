// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
}
