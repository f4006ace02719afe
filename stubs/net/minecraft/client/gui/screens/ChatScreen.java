// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.client.gui.screens;

public class ChatScreen extends Screen {
}
