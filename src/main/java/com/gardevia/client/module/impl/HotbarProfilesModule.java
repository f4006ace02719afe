/*
 * Keeps three saved hotbar layouts as copied item stacks and rearranges the player's inventory to
 * match the active one through simulated pickup clicks on the inventory menu. cycleProfile picks
 * the profile that saving, loading, templates and the HUD line all use. saveActiveProfile
 * snapshots the nine hotbar slots. loadActiveProfile finds, for each hotbar slot whose item
 * differs, a source stack elsewhere and swaps it in. Slots that PinnedSlotsModule reports as
 * pinned are never filled and never used as a source.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class HotbarProfilesModule extends BaseUtilityModule {
    private static final int PROFILE_COUNT = 3;

    private final PinnedSlotsModule pinnedSlots;
    /**
     * Every entry starts as ItemStack.EMPTY, so the arrays never hold null.
     */
    private final ItemStack[][] profiles = new ItemStack[PROFILE_COUNT][PlayerInventorySlots.HOTBAR_SIZE];
    /**
     * This flag is true only after a save captured at least one item. Saving an empty hotbar sets
     * it back to false and reports the profile as cleared.
     */
    private final boolean[] savedProfiles = new boolean[PROFILE_COUNT];
    private int activeProfile;

    public HotbarProfilesModule(PinnedSlotsModule pinnedSlots) {
        super(
                "hotbar_profiles",
                Component.translatable("module.gardevia.hotbar_profiles"),
                Component.literal("Stores up to three hotbar layouts and reloads them from your inventory on demand.")
        );
        this.pinnedSlots = pinnedSlots;
        for (int profile = 0; profile < PROFILE_COUNT; profile++) {
            for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
                this.profiles[profile][slot] = ItemStack.EMPTY;
            }
        }
    }

    public void cycleProfile(Minecraft client) {
        if (!isEnabled()) {
            return;
        }

        // Index 2 wraps to 0, and the message shows the index plus one, so players see profiles 1
        // to 3.
        this.activeProfile = (this.activeProfile + 1) % PROFILE_COUNT;
        ScreenNotifier.show(client, "Active hotbar profile: " + (this.activeProfile + 1));
    }

    public void saveActiveProfile(Minecraft client) {
        LocalPlayer player = client.player;
        if (!isEnabled() || player == null) {
            return;
        }

        boolean hasAny = false;
        for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Copies are stored so that later changes to the live inventory do not alter the saved
            // layout.
            this.profiles[this.activeProfile][slot] = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
            hasAny |= !stack.isEmpty();
        }

        this.savedProfiles[this.activeProfile] = hasAny;
        ScreenNotifier.show(
                client,
                hasAny
                        ? "Saved hotbar profile " + (this.activeProfile + 1) + "."
                        : "Profile " + (this.activeProfile + 1) + " cleared."
        );
    }

    public void loadActiveProfile(Minecraft client) {
        LocalPlayer player = client.player;
        if (!isEnabled() || player == null || client.gameMode == null) {
            return;
        }

        if (!this.savedProfiles[this.activeProfile]) {
            ScreenNotifier.show(client, "Hotbar profile " + (this.activeProfile + 1) + " is empty.");
            return;
        }

        InventoryMenu menu = player.inventoryMenu;
        // Loading stops if the cursor already holds an item, because the pickup clicks below
        // assume an empty hand.
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        // Menu slots already used as a source this load now hold the displaced hotbar item, and
        // hotbar slots that hold or were given their layout item stay where they are, so none of
        // them may be picked as a source.
        Set<Integer> usedMenuSlots = new HashSet<>();
        for (int hotbarSlot = 0; hotbarSlot < PlayerInventorySlots.HOTBAR_SIZE; hotbarSlot++) {
            ItemStack desired = this.profiles[this.activeProfile][hotbarSlot];
            // Comparing one-count copies ignores stack size, so 12 torches in the slot match a
            // saved stack of 64 torches.
            if (!desired.isEmpty() && ItemStack.isSameItemSameComponents(player.getInventory().getItem(hotbarSlot).copyWithCount(1), desired.copyWithCount(1))) {
                usedMenuSlots.add(PlayerInventorySlots.hotbarMenuSlot(hotbarSlot));
            }
        }
        boolean changed = false;
        for (int hotbarSlot = 0; hotbarSlot < PlayerInventorySlots.HOTBAR_SIZE; hotbarSlot++) {
            if (this.pinnedSlots.isPinnedContainerSlot(hotbarSlot)) {
                continue;
            }

            ItemStack desired = this.profiles[this.activeProfile][hotbarSlot];
            if (desired.isEmpty()) {
                continue;
            }

            ItemStack current = player.getInventory().getItem(hotbarSlot);
            if (ItemStack.isSameItemSameComponents(current.copyWithCount(1), desired.copyWithCount(1))) {
                continue;
            }

            int targetMenuSlot = PlayerInventorySlots.hotbarMenuSlot(hotbarSlot);
            int sourceMenuSlot = findSourceMenuSlot(player, desired, targetMenuSlot, usedMenuSlots);
            if (sourceMenuSlot < 0) {
                continue;
            }

            // Three clicks perform a swap. The first picks up the source stack and the second puts
            // it in the hotbar slot. If the hotbar slot held something, that item is now in hand,
            // and the third click drops it into the emptied source slot.
            client.gameMode.handleContainerInput(menu.containerId, sourceMenuSlot, 0, ContainerInput.PICKUP, player);
            client.gameMode.handleContainerInput(menu.containerId, targetMenuSlot, 0, ContainerInput.PICKUP, player);
            if (!menu.getCarried().isEmpty()) {
                client.gameMode.handleContainerInput(menu.containerId, sourceMenuSlot, 0, ContainerInput.PICKUP, player);
            }

            // Marking both slots keeps a later hotbar slot from taking back the item just placed,
            // or the item just displaced into the source.
            usedMenuSlots.add(sourceMenuSlot);
            usedMenuSlots.add(targetMenuSlot);
            changed = true;
        }

        // No message appears when nothing moved, including when the hotbar already matches a saved
        // profile.
        if (changed) {
            ScreenNotifier.show(client, "Loaded hotbar profile " + (this.activeProfile + 1) + ".");
        }
    }

    /**
     * Returns one-count copies of the non-empty saved entries in hotbar order, or an empty list
     * when the module is off or the profile is unsaved.
     */
    public List<ItemStack> activeProfileTemplates() {
        if (!isEnabled() || !this.savedProfiles[this.activeProfile]) {
            return List.of();
        }

        return Arrays.stream(this.profiles[this.activeProfile])
                .filter(stack -> !stack.isEmpty())
                .map(stack -> stack.copyWithCount(1))
                .toList();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }

        String status = this.savedProfiles[this.activeProfile] ? "Saved" : "Empty";
        return List.of(Component.literal("Hotbar Profile: " + (this.activeProfile + 1) + " | " + status));
    }

    /**
     * The first pass takes only stacks with the same item and components. The second pass accepts
     * any stack of the same item, so a stack whose components differ still fills the slot when no
     * exact match exists. A result of -1 means neither pass found a stack.
     */
    private int findSourceMenuSlot(LocalPlayer player, ItemStack desired, int targetMenuSlot, Set<Integer> usedMenuSlots) {
        InventoryMenu menu = player.inventoryMenu;
        for (int menuSlotIndex : PlayerInventorySlots.collectPlayerMenuSlots(player, menu, true, true, false)) {
            if (menuSlotIndex == targetMenuSlot || usedMenuSlots.contains(menuSlotIndex)) {
                continue;
            }

            ItemStack candidate = menu.getSlot(menuSlotIndex).getItem();
            // The pinned check uses the inventory index behind the menu slot, because menu slot
            // numbers differ from inventory indexes.
            if (!candidate.isEmpty()
                    && !this.pinnedSlots.isPinnedContainerSlot(menu.getSlot(menuSlotIndex).getContainerSlot())
                    && ItemStack.isSameItemSameComponents(candidate.copyWithCount(1), desired.copyWithCount(1))) {
                return menuSlotIndex;
            }
        }

        for (int menuSlotIndex : PlayerInventorySlots.collectPlayerMenuSlots(player, menu, true, true, false)) {
            if (menuSlotIndex == targetMenuSlot || usedMenuSlots.contains(menuSlotIndex)) {
                continue;
            }

            ItemStack candidate = menu.getSlot(menuSlotIndex).getItem();
            if (!candidate.isEmpty()
                    && !this.pinnedSlots.isPinnedContainerSlot(menu.getSlot(menuSlotIndex).getContainerSlot())
                    && candidate.is(desired.getItem())) {
                return menuSlotIndex;
            }
        }

        return -1;
    }
}
