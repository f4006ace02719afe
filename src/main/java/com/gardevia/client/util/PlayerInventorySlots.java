package com.gardevia.client.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Player inventory slot math.
 *
 * <p>Lookups match menu slots by their backing container (the player's inventory) and
 * {@link Slot#getContainerSlot()} value.</p>
 *
 * <p>Container layout (vanilla): slots 0-8 are hotbar, 9-35 are main inventory, and slot 40 is
 * the offhand. In the player's own menu, hotbar 0-8 map to menu 36-44 and offhand is menu
 * slot 45.</p>
 */
public final class PlayerInventorySlots {
    /**
     * Hotbar index range is 0-8, so a hotbar index is also its container slot number.
     */
    public static final int HOTBAR_SIZE = 9;

    public static final int HOTBAR_FIRST_CONTAINER_SLOT = 0;
    public static final int HOTBAR_LAST_CONTAINER_SLOT = 8;
    public static final int MAIN_INVENTORY_FIRST_CONTAINER_SLOT = 9;
    public static final int MAIN_INVENTORY_LAST_CONTAINER_SLOT = 35;
    /**
     * Container slots 36-39 fall in none of these ranges, so isManagedPlayerContainerSlot rejects
     * them.
     */
    public static final int OFFHAND_CONTAINER_SLOT = 40;

    /**
     * These menu ids hold only in the player's own menu; in other menus, use findMenuSlotIndex.
     */
    public static final int HOTBAR_FIRST_MENU_SLOT = 36;
    public static final int HOTBAR_LAST_MENU_SLOT = 44;
    public static final int OFFHAND_MENU_SLOT = 45;

    private PlayerInventorySlots() {
    }

    public static boolean isHotbarContainerSlot(final int containerSlot) {
        return containerSlot >= HOTBAR_FIRST_CONTAINER_SLOT && containerSlot <= HOTBAR_LAST_CONTAINER_SLOT;
    }

    public static boolean isMainInventoryContainerSlot(final int containerSlot) {
        return containerSlot >= MAIN_INVENTORY_FIRST_CONTAINER_SLOT
                && containerSlot <= MAIN_INVENTORY_LAST_CONTAINER_SLOT;
    }

    public static boolean isMainOrHotbarContainerSlot(final int containerSlot) {
        return isHotbarContainerSlot(containerSlot) || isMainInventoryContainerSlot(containerSlot);
    }

    public static boolean isManagedPlayerContainerSlot(final int containerSlot) {
        return isMainOrHotbarContainerSlot(containerSlot) || containerSlot == OFFHAND_CONTAINER_SLOT;
    }

    /** Menu slot id for a hotbar index (0-8). */
    public static int hotbarMenuSlot(final int hotbarIndex) {
        // No bounds check: index 0 gives 36 and 8 gives 44, but 9 would give 45, the offhand slot.
        return HOTBAR_FIRST_MENU_SLOT + hotbarIndex;
    }

    /**
     * Finds the menu slot id whose backing container is the player's inventory at the given
     * container slot, or {@code -1} if none exists in this menu.
     */
    public static int findMenuSlotIndex(final AbstractContainerMenu menu, final Player player, final int containerSlot) {
        for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
            final Slot slot = menu.getSlot(menuSlotIndex);

            // Comparing the container by identity keeps a same-numbered slot from another
            // container, such as a chest, from matching. The first match wins.
            if (slot.container == player.getInventory() && slot.getContainerSlot() == containerSlot) {
                return menuSlotIndex;
            }
        }

        // Callers must check for -1 before using the result as a menu slot id.
        return -1;
    }

    /** All menu slot ids for player-inventory container slots matching the given filter. */
    public static List<Integer> collectPlayerMenuSlots(
            final Player player,
            final AbstractContainerMenu menu,
            final boolean includeMainInventory,
            final boolean includeHotbar,
            final boolean includeOffhand) {
        final List<Integer> slots = new ArrayList<>();

        for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
            final Slot slot = menu.getSlot(menuSlotIndex);

            if (slot.container != player.getInventory()) {
                continue;
            }

            final int containerSlot = slot.getContainerSlot();

            boolean matches = false;

            // The three ranges are disjoint, so a slot is added at most once. The result follows
            // menu slot order.
            if (includeMainInventory && isMainInventoryContainerSlot(containerSlot)) {
                matches = true;
            } else if (includeHotbar && isHotbarContainerSlot(containerSlot)) {
                matches = true;
            } else if (includeOffhand && containerSlot == OFFHAND_CONTAINER_SLOT) {
                matches = true;
            }

            if (matches) {
                slots.add(menuSlotIndex);
            }
        }

        return slots;
    }
}
