/*
 * Keeps a set of pinned player-inventory container slot numbers, which other modules query through
 * isPinnedContainerSlot. That query reports nothing as pinned while this module is disabled. The
 * key handler checks the hovered slot, explains any refusal on screen, then toggles the pin.
 * Toggles and resets call notifyConfigChanged, and the set is stored as a sorted JSON array under
 * pinnedSlots.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

public final class PinnedSlotsModule extends BaseUtilityModule {
    /**
     * Holds container slot indices in the inventory's own numbering, limited to those
     * PlayerInventorySlots.isManagedPlayerContainerSlot accepts.
     */
    private final Set<Integer> pinnedSlots = new HashSet<>();

    public PinnedSlotsModule() {
        super(
                "pinned_slots",
                Component.translatable("module.gardevia.pinned_slots"),
                Component.literal("Protects pinned inventory slots from sorting, quick moves, and automatic helpers.")
        );
    }

    /**
     * Returns false silently when any check fails and true only after an actual pin or unpin.
     */
    public boolean toggleHoveredSlot(Minecraft client, Slot hoveredSlot) {
        if (!isEnabled() || client.player == null || hoveredSlot == null || hoveredSlot.container != client.player.getInventory()) {
            return false;
        }

        int containerSlot = hoveredSlot.getContainerSlot();
        if (!PlayerInventorySlots.isManagedPlayerContainerSlot(containerSlot)) {
            return false;
        }

        boolean pinned;
        // Set.add returns false when the slot is already present, which is how a second press on
        // the same slot unpins it.
        if (pinnedSlots.add(containerSlot)) {
            pinned = true;
        } else {
            pinnedSlots.remove(containerSlot);
            pinned = false;
        }

        notifyConfigChanged(client);
        ScreenNotifier.show(client, pinned ? "Pinned slot " + containerSlot + "." : "Unpinned slot " + containerSlot + ".");
        return true;
    }

    /**
     * Unlike toggleHoveredSlot, this returns true after showing a message for a rejected slot, so
     * the key press counts as handled. It returns false only when the module is disabled or there
     * is no player.
     */
    public boolean handleHoveredSlotKey(Minecraft client, Slot hoveredSlot) {
        if (!isEnabled()) {
            return false;
        }
        if (client.player == null) {
            return false;
        }
        if (hoveredSlot == null) {
            ScreenNotifier.show(client, "Hover one of your inventory slots first.");
            return true;
        }
        if (hoveredSlot.container != client.player.getInventory()) {
            ScreenNotifier.show(client, "Pinned Slots only works on your own inventory, hotbar, or offhand.");
            return true;
        }
        if (!PlayerInventorySlots.isManagedPlayerContainerSlot(hoveredSlot.getContainerSlot())) {
            ScreenNotifier.show(client, "That slot cannot be pinned.");
            return true;
        }
        return toggleHoveredSlot(client, hoveredSlot);
    }

    public boolean isPinnedContainerSlot(int containerSlot) {
        // While the module is disabled, no slot counts as protected, even though the stored set is
        // kept.
        return isEnabled() && pinnedSlots.contains(containerSlot);
    }

    public int pinnedCount() {
        return pinnedSlots.size();
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // Cleared first, so a missing or non-array entry leaves nothing pinned. Non-numeric
        // elements and unmanaged slot numbers are skipped one by one.
        pinnedSlots.clear();
        if (!settings.has("pinnedSlots") || !settings.get("pinnedSlots").isJsonArray()) {
            return;
        }

        JsonArray array = settings.getAsJsonArray("pinnedSlots");
        for (JsonElement element : array) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                int containerSlot = element.getAsInt();
                if (PlayerInventorySlots.isManagedPlayerContainerSlot(containerSlot)) {
                    pinnedSlots.add(containerSlot);
                }
            }
        }
    }

    @Override
    public void saveSettings(JsonObject settings) {
        // With no pins the key is omitted, which loadSettings reads back as an empty set.
        if (pinnedSlots.isEmpty()) {
            return;
        }

        JsonArray array = new JsonArray();
        // Sorted so the saved array has a stable order, because HashSet iteration order is
        // unspecified.
        pinnedSlots.stream().sorted().forEach(array::add);
        settings.add("pinnedSlots", array);
    }

    @Override
    public void resetSettings(Minecraft client) {
        pinnedSlots.clear();
        notifyConfigChanged(client);
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || pinnedSlots.isEmpty()) {
            return List.of();
        }
        return List.of(Component.literal("Pinned Slots: " + pinnedSlots.size()));
    }
}
