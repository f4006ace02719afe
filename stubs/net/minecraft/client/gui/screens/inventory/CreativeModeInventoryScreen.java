// Stand-in of Minecraft: the creative inventory (shown on its inventory tab: the player's slots).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Uses the player's own inventoryMenu, with no item tabs or search, unlike Minecraft.
 */
public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("itemGroup.inventory"));
        this.imageWidth = 195;
        this.imageHeight = 136;
    }
}
