/*
 * Each tick, if the offhand does not hold a totem, finds one in an unpinned slot of the player's
 * inventory menu. It moves the totem there with pickup clicks, then pauses a few ticks. Slot
 * constants are InventoryMenu indices, while PinnedSlotsModule is asked with container slot
 * indices. The HUD line adds up totems in the main inventory, hotbar and offhand, and shows READY,
 * SWAP or EMPTY.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AutoTotemModule extends BaseUtilityModule {
    /**
     * In InventoryMenu, slots 9 to 35 are the main inventory, 36 to 44 the hotbar and 45 the
     * offhand.
     */
    private static final int MAIN_INVENTORY_FIRST_SLOT = 9;
    private static final int MAIN_INVENTORY_LAST_SLOT = 35;
    private static final int HOTBAR_FIRST_SLOT = 36;
    private static final int HOTBAR_LAST_SLOT = 44;
    private static final int OFFHAND_SLOT = 45;
    /**
     * After a swap, the next 4 ticks only count down, so the earliest next attempt is on the fifth
     * tick.
     */
    private static final int SWAP_COOLDOWN_TICKS = 4;

    /**
     * Both the offhand and source slots are checked against this, so a pinned slot is never moved.
     */
    private final PinnedSlotsModule pinnedSlots;

    private int cooldownTicks;

    public AutoTotemModule(final PinnedSlotsModule pinnedSlots) {
        super("auto_totem", Component.translatable("module.gardevia.auto_totem"), Component.literal("Keeps a totem in your offhand whenever one is available in your inventory."));
        this.pinnedSlots = pinnedSlots;
    }

    @Override
    public void tick(final Minecraft client) {
        final LocalPlayer player = client.player;
        // gameMode is needed to send the clicks, and an open screen blocks any swap.
        if (player == null || client.gameMode == null || client.screen != null) {
            return;
        }

        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return;
        }

        if (player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
            return;
        }

        // A pinned offhand is never replaced, even by a totem.
        if (this.pinnedSlots.isPinnedContainerSlot(PlayerInventorySlots.OFFHAND_CONTAINER_SLOT)) {
            return;
        }

        final InventoryMenu menu = player.inventoryMenu;
        // The cursor must be empty, because otherwise the first pickup would act on the carried
        // stack instead of picking up the totem.
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        final int sourceSlot = this.findTotemSlot(menu);
        if (sourceSlot < 0) {
            return;
        }

        // First click puts the totem stack on the cursor. The second places it in the offhand and
        // picks up whatever the offhand held.
        client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, OFFHAND_SLOT, 0, ContainerInput.PICKUP, player);

        // If the offhand held an item, that item is now on the cursor, so it is put into the
        // emptied source slot.
        if (!menu.getCarried().isEmpty()) {
            client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        }

        // The cooldown starts after every swap attempt, whether or not the offhand ended up with
        // the totem.
        this.cooldownTicks = SWAP_COOLDOWN_TICKS;
    }

    @Override
    public void onWorldChanged(final Minecraft client) {
        // Cleared so the first tick in a new world can swap at once.
        this.cooldownTicks = 0;
    }

    @Override
    public List<Component> getHudLines(final Minecraft client) {
        if (!this.isEnabled() || client.player == null) {
            return List.of();
        }

        final int totalTotems = countTotems(client.player.inventoryMenu);
        // READY when the offhand holds a totem, SWAP when totems exist elsewhere, and EMPTY
        // otherwise. The count includes pinned slots and the offhand.
        final String status = client.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING) ? "READY" : totalTotems > 0 ? "SWAP" : "EMPTY";
        return List.of(Component.literal("Totems: " + totalTotems + " | " + status));
    }

    /**
     * The main inventory is searched before the hotbar, so hotbar totems are used last. Returns -1
     * when no unpinned totem exists.
     */
    private int findTotemSlot(final AbstractContainerMenu menu) {
        for (int slot = MAIN_INVENTORY_FIRST_SLOT; slot <= MAIN_INVENTORY_LAST_SLOT; slot++) {
            if (!this.pinnedSlots.isPinnedContainerSlot(menu.getSlot(slot).getContainerSlot()) && menu.getSlot(slot).getItem().is(Items.TOTEM_OF_UNDYING)) {
                return slot;
            }
        }

        for (int slot = HOTBAR_FIRST_SLOT; slot <= HOTBAR_LAST_SLOT; slot++) {
            if (!this.pinnedSlots.isPinnedContainerSlot(menu.getSlot(slot).getContainerSlot()) && menu.getSlot(slot).getItem().is(Items.TOTEM_OF_UNDYING)) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Adds up stack counts over menu slots 9 to 45, covering the main inventory, hotbar and
     * offhand.
     */
    private static int countTotems(final AbstractContainerMenu menu) {
        int total = 0;
        for (int slot = MAIN_INVENTORY_FIRST_SLOT; slot <= OFFHAND_SLOT; slot++) {
            final ItemStack stack = menu.getSlot(slot).getItem();
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                total += stack.getCount();
            }
        }

        return total;
    }
}
