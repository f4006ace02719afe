// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
}
