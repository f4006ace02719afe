/*
 * Sorts one section of an open container menu around a hovered slot by sending left-click pickups
 * through the client's game mode. trySort gathers the section's sortable slots and merges partial
 * stacks of the same item. It then gathers the slots again and reorders them so that items with
 * the largest total across the counting scope come first. The order is planned on copies and
 * carried out with three-click swaps, and every click sequence expects the cursor to start empty.
 * Slots reported as pinned are skipped, and the player's hotbar is never part of a sorted section.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Sorting only runs when trySort is called; the module adds no HUD lines.
 */
public final class InventorySortModule extends BaseUtilityModule {
    /**
     * Container slot indices 9 to 35 of the player's inventory are the main grid above the hotbar,
     * whose slots are 0 to 8.
     */
    private static final int PLAYER_MAIN_INVENTORY_FIRST_SLOT = 9;
    private static final int PLAYER_MAIN_INVENTORY_LAST_SLOT = 35;

    /**
     * Player inventory slots that this module reports as pinned are left in place when sortable
     * slots are collected.
     */
    private final PinnedSlotsModule pinnedSlots;

    public InventorySortModule(PinnedSlotsModule pinnedSlots) {
        super("inventory_sort", Component.translatable("module.gardevia.inventory_sort"),
            Component.literal("Middle-click a hovered inventory section to sort it by total item count across that inventory, without touching the hotbar."));
        this.pinnedSlots = pinnedSlots;
    }

    /**
     * Returns true when at least one click sequence was sent, whether a merge or a swap, and false
     * when nothing was eligible or nothing moved.
     */
    public boolean trySort(Minecraft client, AbstractContainerMenu menu, Slot hoveredSlot) {
        if (!isEnabled() || client.player == null || client.gameMode == null) {
            return false;
        }
        if (client.screen instanceof CreativeModeInventoryScreen) {
            return false;
        }

        LocalPlayer player = client.player;
        // Every click sequence below assumes an empty cursor, so a carried stack would be dropped
        // into the first clicked slot; the sort is refused instead.
        if (player.isSpectator() || !menu.getCarried().isEmpty() || hoveredSlot == null) {
            return false;
        }

        List<SortableSlot> sortableSlots = collectSortableSlots(player, menu, hoveredSlot);
        // With fewer than two slots there is nothing to reorder.
        if (sortableSlots.size() < 2) {
            return false;
        }

        // Merging first fills partial stacks, so there are fewer duplicate stacks of one item
        // before the order is planned.
        boolean consolidated = consolidateStacks(client, menu, player, sortableSlots);

        // The slots are read again because the merges changed their contents, and the copies in
        // the first list are out of date.
        sortableSlots = collectSortableSlots(player, menu, hoveredSlot);
        if (sortableSlots.size() < 2) {
            return consolidated;
        }

        // The scope holds live stacks rather than copies; this works because the comparator
        // finishes inside toList below, before any swap is sent.
        List<ItemStack> countingScope = collectCountingScope(player, menu, hoveredSlot);
        Comparator<ItemStack> totalCountComparator = (left, right) -> compareStacks(left, right, countingScope);

        List<ItemStack> targetOrder = sortableSlots.stream()
            .map(slot -> slot.stack().copy())
            .sorted(totalCountComparator)
            .toList();

        // workingOrder tracks the slot contents as swaps are made, so later swaps can be planned
        // without reading the menu again.
        ArrayList<ItemStack> workingOrder = new ArrayList<>(sortableSlots.size());
        for (SortableSlot sortableSlot : sortableSlots) {
            workingOrder.add(sortableSlot.stack().copy());
        }

        boolean changed = false;

        // This is a selection-style pass: once position i matches targetOrder[i], no later step
        // disturbs it. For example, with working [dirt 5, stone 64, empty] and target [stone 64,
        // dirt 5, empty], position 0 finds stone at index 1 and swaps, and positions 1 and 2 then
        // already match.
        for (int slotIndex = 0; slotIndex < sortableSlots.size(); slotIndex++) {
            ItemStack expectedStack = targetOrder.get(slotIndex);
            if (sameStack(workingOrder.get(slotIndex), expectedStack)) {
                continue;
            }

            // The search starts after slotIndex because every earlier position already holds its
            // target stack.
            int swapIndex = findMatchingStack(workingOrder, expectedStack, slotIndex + 1);
            if (swapIndex < 0) {
                continue;
            }

            // The expected stack is picked up first: dropped on a partial stack of its own item, a
            // full one tops it up and the rest goes back, which exchanges the two counts.
            swapSlots(client, menu, player, sortableSlots.get(swapIndex).menuSlotIndex(), sortableSlots.get(slotIndex).menuSlotIndex());

            // The swap is copied into workingOrder so that later comparisons see the moved stacks.
            ItemStack currentStack = workingOrder.get(slotIndex);
            workingOrder.set(slotIndex, workingOrder.get(swapIndex));
            workingOrder.set(swapIndex, currentStack);
            changed = true;
        }

        return changed || consolidated;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    /**
     * For the player's inventory, the section is the whole main grid wherever it sits in the menu.
     * For any other container, it is the unbroken run of menu slots around the hovered one that
     * belong to that container, so a chest's rows are sorted without spilling into the player rows
     * listed next to them.
     */
    private List<SortableSlot> collectSortableSlots(LocalPlayer player, AbstractContainerMenu menu, Slot hoveredSlot) {
        Container targetContainer = hoveredSlot.container;
        int hoveredContainerSlot = hoveredSlot.getContainerSlot();
        if (targetContainer == player.getInventory()) {
            // Hovering the hotbar, armor or offhand returns no slots, so nothing is sorted.
            if (hoveredContainerSlot < PLAYER_MAIN_INVENTORY_FIRST_SLOT || hoveredContainerSlot > PLAYER_MAIN_INVENTORY_LAST_SLOT) {
                return List.of();
            }

            return collectPlayerMainInventorySlots(player, menu);
        }

        // The lookup is by identity, so the hovered Slot must be one of this menu's own slot
        // objects.
        int hoveredMenuSlotIndex = findMenuSlotIndex(menu, hoveredSlot);
        if (hoveredMenuSlotIndex < 0) {
            return List.of();
        }

        // The section grows in both directions while each neighbour belongs to the same container
        // with a non-negative container slot.
        int sectionStart = hoveredMenuSlotIndex;
        while (sectionStart > 0 && isSameContainerSection(menu.getSlot(sectionStart - 1), targetContainer)) {
            sectionStart--;
        }

        int sectionEnd = hoveredMenuSlotIndex;
        while (sectionEnd + 1 < menu.slots.size() && isSameContainerSection(menu.getSlot(sectionEnd + 1), targetContainer)) {
            sectionEnd++;
        }

        ArrayList<SortableSlot> sortableSlots = new ArrayList<>();
        for (int menuSlotIndex = sectionStart; menuSlotIndex <= sectionEnd; menuSlotIndex++) {
            Slot slot = menu.getSlot(menuSlotIndex);
            // Slots the player may not pick up from are left out, since the click sequences could
            // not take items out of them.
            if (!slot.mayPickup(player) || slot.getContainerSlot() < 0) {
                continue;
            }

            if (slot.container == player.getInventory() && pinnedSlots.isPinnedContainerSlot(slot.getContainerSlot())) {
                continue;
            }

            sortableSlots.add(new SortableSlot(menuSlotIndex, slot.getItem().copy()));
        }

        return sortableSlots;
    }

    /**
     * Slots are matched by container identity and container slot index, so the result does not
     * depend on where the player inventory sits in the menu's slot list.
     */
    private List<SortableSlot> collectPlayerMainInventorySlots(LocalPlayer player, AbstractContainerMenu menu) {
        ArrayList<SortableSlot> sortableSlots = new ArrayList<>();
        for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
            Slot slot = menu.getSlot(menuSlotIndex);
            if (slot.container != player.getInventory() || !slot.mayPickup(player)) {
                continue;
            }

            int containerSlot = slot.getContainerSlot();
            if (containerSlot < PLAYER_MAIN_INVENTORY_FIRST_SLOT || containerSlot > PLAYER_MAIN_INVENTORY_LAST_SLOT) {
                continue;
            }

            if (pinnedSlots.isPinnedContainerSlot(containerSlot)) {
                continue;
            }

            sortableSlots.add(new SortableSlot(menuSlotIndex, slot.getItem().copy()));
        }

        return sortableSlots;
    }

    /**
     * Each slot, in list order, acts as a target and pulls items from later matching slots until
     * it is full; the next slot then takes over. For example, stacks of 40, 30 and 20 with a limit
     * of 64 work out as follows: the first takes 24 and reaches 64, leaving 6 in the second, and
     * the second then takes the 20 and holds 26.
     */
    private static boolean consolidateStacks(Minecraft client, AbstractContainerMenu menu, LocalPlayer player, List<SortableSlot> sortableSlots) {
        boolean changed = false;

        for (int targetIndex = 0; targetIndex < sortableSlots.size(); targetIndex++) {
            int targetMenuSlotIndex = sortableSlots.get(targetIndex).menuSlotIndex();
            Slot targetSlot = menu.getSlot(targetMenuSlotIndex);
            ItemStack targetStack = targetSlot.getItem();
            if (!canAcceptMergedItems(targetSlot, targetStack)) {
                continue;
            }

            for (int sourceIndex = targetIndex + 1; sourceIndex < sortableSlots.size(); sourceIndex++) {
                int sourceMenuSlotIndex = sortableSlots.get(sourceIndex).menuSlotIndex();
                Slot sourceSlot = menu.getSlot(sourceMenuSlotIndex);
                ItemStack sourceStack = sourceSlot.getItem();
                // The target is read again on each pass because the previous merge changed its
                // count.
                targetStack = targetSlot.getItem();

                if (!canMergeInto(player, targetSlot, targetStack, sourceSlot, sourceStack)) {
                    continue;
                }

                mergeIntoSlot(client, menu, player, targetMenuSlotIndex, sourceMenuSlotIndex);
                changed = true;

                // Put any leftover items back into the source slot
                if (!menu.getCarried().isEmpty()) {
                    client.gameMode.handleContainerInput(menu.containerId, sourceMenuSlotIndex, 0, ContainerInput.PICKUP, player);
                }

                targetStack = targetSlot.getItem();
                // Stop feeding this target once it is full and move on to the next one.
                if (!canAcceptMergedItems(targetSlot, targetStack)) {
                    break;
                }
            }
        }

        return changed;
    }

    /**
     * Ranking totals cover the whole container, not just the sortable section, and pinned slots
     * count too. For the player's inventory they include the hotbar (slots 0 to 35), so 64 hotbar
     * torches plus 10 in the grid rank the grid torches as 74.
     */
    private static List<ItemStack> collectCountingScope(LocalPlayer player, AbstractContainerMenu menu, Slot hoveredSlot) {
        Container targetContainer = hoveredSlot.container;
        ArrayList<ItemStack> countingScope = new ArrayList<>();

        for (Slot slot : menu.slots) {
            int containerSlot = slot.getContainerSlot();
            if (slot.container != targetContainer || containerSlot < 0) {
                continue;
            }

            if (targetContainer == player.getInventory() && !isPlayerInventoryCountSlot(containerSlot)) {
                continue;
            }

            countingScope.add(slot.getItem());
        }

        return countingScope;
    }

    /**
     * Returns -1 when the slot object is not in the menu.
     */
    private static int findMenuSlotIndex(AbstractContainerMenu menu, Slot hoveredSlot) {
        for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
            if (menu.getSlot(menuSlotIndex) == hoveredSlot) {
                return menuSlotIndex;
            }
        }

        return -1;
    }

    /**
     * A slot from another container, or one with a negative container slot, ends the section.
     */
    private static boolean isSameContainerSection(Slot slot, Container targetContainer) {
        return slot.container == targetContainer && slot.getContainerSlot() >= 0;
    }

    /**
     * Covers the hotbar and main grid only, so the armor and offhand indices fall outside.
     */
    private static boolean isPlayerInventoryCountSlot(int containerSlot) {
        return containerSlot >= 0 && containerSlot <= PLAYER_MAIN_INVENTORY_LAST_SLOT;
    }

    private static boolean canAcceptMergedItems(Slot targetSlot, ItemStack targetStack) {
        if (targetStack.isEmpty() || !targetStack.isStackable()) {
            return false;
        }

        // The tighter of the slot's limit and the item's own limit decides whether the stack is
        // full; for example, 16 of an item whose limit is 16 counts as full whatever the slot
        // allows.
        int maxStackSize = Math.min(targetSlot.getMaxStackSize(targetStack), targetStack.getMaxStackSize());
        return targetStack.getCount() < maxStackSize;
    }

    /**
     * A merge needs a target with room and a non-empty, stackable source that the player may pick
     * up. The item and components must match, and the target slot must accept the source stack.
     */
    private static boolean canMergeInto(
        LocalPlayer player,
        Slot targetSlot,
        ItemStack targetStack,
        Slot sourceSlot,
        ItemStack sourceStack
    ) {
        if (!canAcceptMergedItems(targetSlot, targetStack)) {
            return false;
        }

        if (sourceStack.isEmpty() || !sourceStack.isStackable()) {
            return false;
        }

        if (!sourceSlot.mayPickup(player) || !ItemStack.isSameItemSameComponents(targetStack, sourceStack)) {
            return false;
        }

        return targetSlot.mayPlace(sourceStack);
    }

    /**
     * Stacks are ordered non-empty before empty, then by higher total in the scope, then by larger
     * stack, then by registry id, then by hover name ignoring case. With 12 and 8 cobblestone and
     * one stack of 30 dirt, the dirt 30 comes first, then cobblestone 12, then cobblestone 8.
     */
    private static int compareStacks(ItemStack left, ItemStack right, List<ItemStack> countingScope) {
        if (left.isEmpty() != right.isEmpty()) {
            return left.isEmpty() ? 1 : -1;
        }

        if (left.isEmpty()) {
            return 0;
        }

        // The arguments are swapped so that larger totals sort first; each comparison rescans the
        // whole scope.
        int totalCountCompare = Integer.compare(totalCountFor(countingScope, right), totalCountFor(countingScope, left));
        if (totalCountCompare != 0) {
            return totalCountCompare;
        }

        int countCompare = Integer.compare(right.getCount(), left.getCount());
        if (countCompare != 0) {
            return countCompare;
        }

        int itemCompare = BuiltInRegistries.ITEM.getKey(left.getItem()).toString()
            .compareTo(BuiltInRegistries.ITEM.getKey(right.getItem()).toString());
        if (itemCompare != 0) {
            return itemCompare;
        }

        return left.getHoverName().getString().compareToIgnoreCase(right.getHoverName().getString());
    }

    /**
     * Sums the counts of non-empty stacks with the same item and components; a reference that is
     * absent from the scope totals 0.
     */
    private static int totalCountFor(List<ItemStack> countingScope, ItemStack reference) {
        int totalCount = 0;
        for (ItemStack stack : countingScope) {
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, reference)) {
                totalCount += stack.getCount();
            }
        }

        return totalCount;
    }

    /**
     * Returns the first index at or after startIndex whose stack matches in item, components and
     * count, or -1.
     */
    private static int findMatchingStack(List<ItemStack> workingOrder, ItemStack expectedStack, int startIndex) {
        for (int slotIndex = startIndex; slotIndex < workingOrder.size(); slotIndex++) {
            if (sameStack(workingOrder.get(slotIndex), expectedStack)) {
                return slotIndex;
            }
        }

        return -1;
    }

    /**
     * Two empty stacks match, and an empty stack never matches a non-empty one. Otherwise the
     * count must agree too, so stacks of 12 and 8 of one item are different entries.
     */
    private static boolean sameStack(ItemStack left, ItemStack right) {
        if (left.isEmpty() || right.isEmpty()) {
            return left.isEmpty() && right.isEmpty();
        }

        return left.getCount() == right.getCount() && ItemStack.isSameItemSameComponents(left, right);
    }

    /**
     * Picks up the source, drops it on the target, which keeps what fits, and puts any remainder
     * back into the now-empty source slot.
     */
    private static void mergeIntoSlot(Minecraft client, AbstractContainerMenu menu, LocalPlayer player, int targetSlot, int sourceSlot) {
        client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, targetSlot, 0, ContainerInput.PICKUP, player);
        if (!menu.getCarried().isEmpty()) {
            client.gameMode.handleContainerInput(menu.containerId, sourceSlot, 0, ContainerInput.PICKUP, player);
        }
    }

    /**
     * Picks up the first slot, drops onto the second (exchanging the stacks when they differ),
     * then puts down the cursor on the first. If the second slot was empty, the third click has an
     * empty cursor and an empty first slot, so it moves nothing.
     */
    private static void swapSlots(Minecraft client, AbstractContainerMenu menu, LocalPlayer player, int firstSlot, int secondSlot) {
        client.gameMode.handleContainerInput(menu.containerId, firstSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, secondSlot, 0, ContainerInput.PICKUP, player);
        client.gameMode.handleContainerInput(menu.containerId, firstSlot, 0, ContainerInput.PICKUP, player);
    }

    /**
     * menuSlotIndex is the position in the menu's slot list that the clicks use; stack is a copy
     * taken when the slot was collected.
     */
    private record SortableSlot(int menuSlotIndex, ItemStack stack) {
    }
}
