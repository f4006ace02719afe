package com.gardevia.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Picks the best tool in the hotbar for a given block state and equips it. */
public final class ToolSelection {
    private ToolSelection() {
    }

    /** Switches to the best hotbar slot for {@code state}; returns true if the slot changed. */
    public static boolean equipBestHotbarTool(final Minecraft client, final BlockState state) {
        if (client.player == null) {
            return false;
        }

        final int bestSlot = findBestHotbarSlot(client.player, state);
        if (bestSlot < 0) {
            return false;
        }

        final Inventory inventory = client.player.getInventory();
        // Also returns false when the best slot is already selected, so true always means a real
        // switch.
        if (inventory.getSelectedSlot() == bestSlot) {
            return false;
        }

        inventory.setSelectedSlot(bestSlot);
        return true;
    }

    /** Returns the hotbar slot whose item scores highest for the block, or current slot if tied. */
    public static int findBestHotbarSlot(final LocalPlayer player, final BlockState state) {
        final Inventory inventory = player.getInventory();
        // Starting from the selected slot lets it win ties, so equal tools never cause a switch.
        int bestSlot = inventory.getSelectedSlot();
        float bestScore = scoreFor(inventory.getItem(bestSlot), state);

        for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
            final float score = scoreFor(inventory.getItem(slot), state);
            // Another slot must beat the best score by more than 0.01. Among equal other slots,
            // the lowest index wins.
            if (score > bestScore + 0.01F) {
                bestScore = score;
                bestSlot = slot;
            }
        }

        return bestSlot;
    }

    private static float scoreFor(final ItemStack stack, final BlockState state) {
        if (stack.isEmpty()) {
            // An empty slot scores 1.0, so an item must score above that to replace bare hands.
            return 1.0F;
        }

        float score = stack.getDestroySpeed(state);
        if (stack.isCorrectToolForDrops(state)) {
            // The bonus favours drop-correct tools: a correct tool with speed 2.0 scores 6.0 and
            // beats a wrong tool with speed 5.0.
            score += 4.0F;
        }

        return score;
    }
}
