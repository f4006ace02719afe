/*
 * Refills emptied hotbar slots from the main inventory while no screen is open. Each tick, it
 * records a one-item template for each non-empty, unpinned hotbar slot. A template remains after
 * its slot empties, and that is how an empty slot is known to need a refill. When that happens,
 * the largest exactly matching stack in menu slots 9 to 35 is moved in with pickup clicks. At most
 * one slot is refilled per tick, followed by a six-tick cooldown, and a world change forgets all
 * templates.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class HotbarRestockModule extends BaseUtilityModule {
    /**
     * Hotbar slot n is menu slot 36 + n in the inventory menu, so slot 8 maps to 44.
     */
    private static final int HOTBAR_MENU_OFFSET = 36;
    private static final int RESTOCK_COOLDOWN_TICKS = 6;

    private final PinnedSlotsModule pinnedSlots;
    private final ItemStack[] rememberedHotbar = new ItemStack[9];
    private int cooldownTicks;

    public HotbarRestockModule(PinnedSlotsModule pinnedSlots) {
        super(
                "hotbar_restock",
                Component.translatable("module.gardevia.hotbar_restock"),
                Component.literal("Refills empty hotbar slots from matching inventory stacks.")
        );
        this.pinnedSlots = pinnedSlots;
        for (int slot = 0; slot < this.rememberedHotbar.length; slot++) {
            this.rememberedHotbar[slot] = ItemStack.EMPTY;
        }
    }

    @Override
    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.gameMode == null || client.screen != null) {
            return;
        }

        // Templates are recorded before the cooldown check, so they stay current while refills are
        // paused.
        recordHotbarTemplates(player);

        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return;
        }

        InventoryMenu menu = player.inventoryMenu;
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        for (int hotbarSlot = 0; hotbarSlot < this.rememberedHotbar.length; hotbarSlot++) {
            if (tryRestockSlot(client, player, hotbarSlot)) {
                // Stopping after the first refill lets the next refill see the inventory as it is
                // after this one.
                this.cooldownTicks = RESTOCK_COOLDOWN_TICKS;
                return;
            }
        }
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        clearRememberedHotbar();
        this.cooldownTicks = 0;
    }

    private void recordHotbarTemplates(LocalPlayer player) {
        for (int slot = 0; slot < this.rememberedHotbar.length; slot++) {
            if (this.pinnedSlots.isPinnedContainerSlot(slot)) {
                continue;
            }

            ItemStack stack = player.getInventory().getItem(slot);
            // An empty slot keeps its previous template, which lets tryRestockSlot refill it.
            if (!stack.isEmpty()) {
                this.rememberedHotbar[slot] = stack.copyWithCount(1);
            }
        }
    }

    private boolean tryRestockSlot(Minecraft client, LocalPlayer player, int hotbarSlot) {
        if (this.pinnedSlots.isPinnedContainerSlot(hotbarSlot)) {
            return false;
        }
        if (!player.getInventory().getItem(hotbarSlot).isEmpty()) {
            return false;
        }

        ItemStack template = this.rememberedHotbar[hotbarSlot];
        if (template.isEmpty()) {
            return false;
        }

        int sourceSlot = findMatchingInventorySlot(player, template);
        if (sourceSlot < 0) {
            return false;
        }

        InventoryMenu menu = player.inventoryMenu;
        int targetSlot = HOTBAR_MENU_OFFSET + hotbarSlot;
        client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, targetSlot, 0, ContainerInput.PICKUP, player);
        // If anything is still held after the second click, the third click returns it to the
        // source slot.
        if (!menu.getCarried().isEmpty()) {
            client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        }
        return true;
    }

    private int findMatchingInventorySlot(LocalPlayer player, ItemStack template) {
        int bestSlot = -1;
        int bestCount = -1;

        // Menu slots 9..35 are the main inventory rows
        for (int slot = 9; slot <= 35; slot++) {
            ItemStack candidate = player.inventoryMenu.getSlot(slot).getItem();
            if (this.pinnedSlots.isPinnedContainerSlot(player.inventoryMenu.getSlot(slot).getContainerSlot())) {
                continue;
            }
            if (candidate.isEmpty() || !ItemStack.isSameItemSameComponents(candidate, template)) {
                continue;
            }

            // The strict comparison keeps the earlier slot on a tie, so 20 items in slot 12 win
            // over 20 in slot 30.
            if (candidate.getCount() > bestCount) {
                bestCount = candidate.getCount();
                bestSlot = slot;
            }
        }

        return bestSlot;
    }

    private void clearRememberedHotbar() {
        for (int slot = 0; slot < this.rememberedHotbar.length; slot++) {
            this.rememberedHotbar[slot] = ItemStack.EMPTY;
        }
    }
}
