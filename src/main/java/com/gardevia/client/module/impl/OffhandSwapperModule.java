/*
 * Each client tick, this module puts a totem or a shield in the player's offhand. It picks the
 * totem when health is at or below 10, fall distance is above 8, or the player is on fire, and the
 * shield otherwise. tick does nothing unless a player exists, no screen is open, AutoTotemModule
 * is disabled, the cooldown has expired, the offhand slot isn't pinned, the cursor is empty and
 * the offhand holds nothing, a shield or a totem. It then looks up an unpinned matching stack
 * through PinnedSlotsModule, swaps it in with pickup clicks and starts a 6-tick cooldown.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class OffhandSwapperModule extends BaseUtilityModule {
    private static final int SWAP_COOLDOWN_TICKS = 6;
    private static final float EMERGENCY_HEALTH = 10.0F;

    private final AutoTotemModule autoTotem;
    private final PinnedSlotsModule pinnedSlots;
    /**
     * Ticks left before another swap may be tried; set after every click sequence and cleared to 0
     * on world change.
     */
    private int cooldownTicks;

    public OffhandSwapperModule(AutoTotemModule autoTotem, PinnedSlotsModule pinnedSlots) {
        super(
                "offhand_swapper",
                Component.translatable("module.gardevia.offhand_swapper"),
                Component.literal("Keeps a shield in your offhand when safe and swaps to a totem in dangerous moments.")
        );
        this.autoTotem = autoTotem;
        this.pinnedSlots = pinnedSlots;
    }

    @Override
    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        // Yields entirely while AutoTotemModule is enabled, so only one of the two modules moves
        // items into the offhand.
        if (player == null || client.gameMode == null || client.screen != null || autoTotem.isEnabled()) {
            return;
        }

        // A countdown tick consumes the whole tick, so after a swap at tick T the next check runs
        // at T+7 (six decrements from 6 to 0 first).
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return;
        }

        // 40 is the offhand slot in the player inventory container
        if (pinnedSlots.isPinnedContainerSlot(PlayerInventorySlots.OFFHAND_CONTAINER_SLOT)) {
            return;
        }

        InventoryMenu menu = player.inventoryMenu;
        // An item already on the cursor would be mixed into the click sequence below, so swapping
        // waits until the cursor is empty.
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        ItemStack offhandStack = player.getOffhandItem();
        // Offhand items other than shields and totems are left untouched, while an empty offhand
        // is filled.
        if (!offhandStack.isEmpty() && !offhandStack.is(Items.SHIELD) && !offhandStack.is(Items.TOTEM_OF_UNDYING)) {
            return;
        }

        Item desiredItem = shouldUseTotem(player) ? Items.TOTEM_OF_UNDYING : Items.SHIELD;
        if (offhandStack.is(desiredItem)) {
            return;
        }

        int sourceSlot = findSourceSlot(menu, desiredItem);
        if (sourceSlot < 0) {
            return;
        }

        // The first click picks up the source stack and the second drops it into the offhand,
        // picking up whatever was there. The third click puts that item back into the now-empty
        // source slot. Example: with a totem in menu slot 12 and a shield in the offhand, the
        // totem ends up in the offhand and the shield in slot 12.
        client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, InventoryMenu.SHIELD_SLOT, 0, ContainerInput.PICKUP, player);
        if (!menu.getCarried().isEmpty()) {
            client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        }
        // Set regardless of whether the clicks changed anything locally.
        cooldownTicks = SWAP_COOLDOWN_TICKS;
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        cooldownTicks = 0;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        // Shows the mode that health, fall and fire would select right now, even when no swap
        // happens, such as while AutoTotemModule is enabled.
        String mode = shouldUseTotem(client.player) ? "Totem" : "Shield";
        return List.of(Component.literal("Offhand: " + mode));
    }

    private boolean shouldUseTotem(LocalPlayer player) {
        return player.getHealth() <= EMERGENCY_HEALTH
                || player.fallDistance > 8.0D
                || player.getRemainingFireTicks() > 0;
    }

    /**
     * Returns the first matching, unpinned menu slot index, or -1 when none of slots 9 through 44
     * qualifies.
     */
    private int findSourceSlot(InventoryMenu menu, Item item) {
        // Main inventory menu slots first, then the hotbar
        for (int menuSlotIndex = 9; menuSlotIndex <= 35; menuSlotIndex++) {
            if (menuSlotMatches(menu, menuSlotIndex, item)) {
                return menuSlotIndex;
            }
        }
        for (int menuSlotIndex = 36; menuSlotIndex <= 44; menuSlotIndex++) {
            if (menuSlotMatches(menu, menuSlotIndex, item)) {
                return menuSlotIndex;
            }
        }
        return -1;
    }

    private boolean menuSlotMatches(InventoryMenu menu, int menuSlotIndex, Item item) {
        ItemStack stack = menu.getSlot(menuSlotIndex).getItem();
        // Pins are keyed by the inventory's own container slot number, not the menu index, so the
        // slot's container index is used for the pin check.
        int containerSlot = menu.getSlot(menuSlotIndex).getContainerSlot();
        return !pinnedSlots.isPinnedContainerSlot(containerSlot) && stack.is(item);
    }
}
