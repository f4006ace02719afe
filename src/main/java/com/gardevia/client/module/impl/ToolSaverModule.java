/*
 * Each client tick, this code compares the main-hand item's remaining durability with a chosen
 * threshold of 4, 8 or 16. Once the item is at or below that threshold, it shows a notice once per
 * hotbar slot. It then searches the inventory menu for another stack of the same item that is
 * above the threshold and not in a pinned slot, and swaps it into the selected hotbar slot with
 * pickup clicks. If there is no such stack, it releases attack and item use so the held tool takes
 * no more wear. The threshold index is the setting this class saves and loads, and it drives the
 * tick, the HUD line and the settings label.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class ToolSaverModule extends BaseUtilityModule {
    /**
     * Remaining-durability limits chosen by thresholdIndex, in the same order as
     * DURABILITY_THRESHOLD_LABELS, so both arrays must keep the same length.
     */
    private static final int[] DURABILITY_THRESHOLDS = {4, 8, 16};
    private static final String[] DURABILITY_THRESHOLD_LABELS = {"Low", "Balanced", "Early"};

    private final PinnedSlotsModule pinnedSlots;
    /**
     * Hotbar slot already warned about, or -1. It suppresses repeat notices while the same slot
     * stays low, and it is cleared whenever the check ends early, so a later drop warns again.
     */
    private int lastWarnedSlot = -1;
    /**
     * Index into DURABILITY_THRESHOLDS; 1, meaning threshold 8, is also what load and reset fall
     * back to.
     */
    private int thresholdIndex = 1;

    public ToolSaverModule(PinnedSlotsModule pinnedSlots) {
        super(
            "tool_saver",
            Component.translatable("module.gardevia.tool_saver"),
            Component.literal("Swaps away from low-durability tools before they break.")
        );
        this.pinnedSlots = pinnedSlots;
    }

    @Override
    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        // Any early exit clears lastWarnedSlot, so opening a screen and closing it again re-arms
        // the notice.
        if (player == null || client.gameMode == null || client.screen != null) {
            lastWarnedSlot = -1;
            return;
        }

        ItemStack heldStack = player.getMainHandItem();
        if (heldStack.isEmpty() || !heldStack.isDamageableItem()) {
            lastWarnedSlot = -1;
            return;
        }

        // Example: max damage 250 with damage 245 leaves 5, which is at or below the default 8, so
        // the steps below run; 242 leaves exactly 8, which still counts as low because the test
        // below is strictly greater.
        int remainingDurability = heldStack.getMaxDamage() - heldStack.getDamageValue();
        if (remainingDurability > durabilityThreshold()) {
            lastWarnedSlot = -1;
            return;
        }

        int selectedSlot = player.getInventory().getSelectedSlot();
        // The notice fires only when the low tool is in a different slot from the last one warned
        // about, so holding it does not repeat the message every tick.
        if (selectedSlot != lastWarnedSlot) {
            ScreenNotifier.show(
                client,
                "Tool Saver: " + heldStack.getHoverName().getString() + " is low (" + remainingDurability + " left)."
            );
            lastWarnedSlot = selectedSlot;
        }

        // The selected hotbar slot is turned into its inventory-menu index so the search can skip
        // it and the clicks can target it.
        int backupMenuSlot = findBackupMenuSlot(player, heldStack, PlayerInventorySlots.hotbarMenuSlot(selectedSlot));
        if (backupMenuSlot >= 0) {
            // Swap the backup into the selected hotbar slot via pickup clicks, returning any leftover stack.
            InventoryMenu menu = player.inventoryMenu;
            client.gameMode.handleContainerInput(menu.containerId, backupMenuSlot, 0, ContainerInput.PICKUP, player);
            client.gameMode.handleContainerInput(menu.containerId, PlayerInventorySlots.hotbarMenuSlot(selectedSlot), 0, ContainerInput.PICKUP, player);
            // After the second click the cursor holds the worn tool taken from the hotbar, because
            // two damageable items do not stack; clicking the backup's old, now empty slot puts it
            // down and completes the swap.
            if (!menu.getCarried().isEmpty()) {
                client.gameMode.handleContainerInput(menu.containerId, backupMenuSlot, 0, ContainerInput.PICKUP, player);
            }
            // The held tool has been replaced, so the stop-using branch below is skipped.
            return;
        }

        // No backup available: stop using the tool so it does not break.
        if (client.options.keyAttack.isDown()) {
            // This runs on every tick that the tool stays low with no backup, so holding the
            // attack key cannot keep breaking a block.
            client.options.keyAttack.setDown(false);
            client.gameMode.stopDestroyBlock();
        }
        // Item use is ended both through the game mode and on the local player, and the swing
        // plays the hand animation.
        if (player.isUsingItem()) {
            client.gameMode.releaseUsingItem(player);
            player.stopUsingItem();
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        // An empty list hides the module's HUD; "Ready" covers an empty hand or an item that
        // cannot be damaged.
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        ItemStack heldStack = client.player.getMainHandItem();
        if (heldStack.isEmpty() || !heldStack.isDamageableItem()) {
            return List.of(Component.literal("Tool Saver: Ready"));
        }

        int remainingDurability = heldStack.getMaxDamage() - heldStack.getDamageValue();
        return List.of(Component.literal("Tool Saver: " + remainingDurability + " left | Threshold " + durabilityThreshold()));
    }

    /**
     * Returns the menu slot of the same item with the most remaining durability, skipping the
     * target slot, pinned slots and tools at or below the threshold themselves. Returns -1 if
     * there is none. On a tie the earlier slot wins, because the comparison is strict.
     */
    private int findBackupMenuSlot(LocalPlayer player, ItemStack heldStack, int targetHotbarMenuSlot) {
        InventoryMenu menu = player.inventoryMenu;
        int bestMenuSlot = -1;
        int bestDurability = -1;

        for (int menuSlotIndex : PlayerInventorySlots.collectPlayerMenuSlots(player, menu, true, true, false)) {
            if (menuSlotIndex == targetHotbarMenuSlot) {
                continue;
            }

            ItemStack candidate = menu.getSlot(menuSlotIndex).getItem();
            // Pinned slots are looked up by container slot index rather than menu index, because
            // the inventory menu numbers its slots differently from the inventory container.
            if (candidate.isEmpty() || !candidate.isDamageableItem() || !candidate.is(heldStack.getItem()) || pinnedSlots.isPinnedContainerSlot(menu.getSlot(menuSlotIndex).getContainerSlot())) {
                continue;
            }

            int candidateDurability = candidate.getMaxDamage() - candidate.getDamageValue();
            // Starting bestDurability at -1 lets the first qualifying candidate win, and the
            // threshold test skips spares that are low themselves; with threshold 8, a spare with
            // 6 left is never chosen.
            if (candidateDurability > bestDurability && candidateDurability > durabilityThreshold()) {
                bestDurability = candidateDurability;
                bestMenuSlot = menuSlotIndex;
            }
        }

        return bestMenuSlot;
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        if (settings.has("thresholdIndex")) {
            // Stored values are clamped, so 5 becomes 2 and -3 becomes 0, and
            // DURABILITY_THRESHOLDS is never indexed out of range.
            thresholdIndex = Math.max(0, Math.min(DURABILITY_THRESHOLDS.length - 1, settings.get("thresholdIndex").getAsInt()));
        } else {
            thresholdIndex = 1;
        }
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("thresholdIndex", thresholdIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        thresholdIndex = 1;
        // Reset and cycle both call notifyConfigChanged; load does not.
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
            new ModuleSettingAction(Component.literal("Durability Threshold: " + DURABILITY_THRESHOLD_LABELS[thresholdIndex] + " (" + durabilityThreshold() + ")"), this::cycleThreshold)
        );
    }

    private void cycleThreshold(Minecraft client) {
        // The modulo wraps index 2 back to 0, so repeated clicks step through Low, Balanced, Early
        // and then Low again.
        thresholdIndex = (thresholdIndex + 1) % DURABILITY_THRESHOLDS.length;
        notifyConfigChanged(client);
    }

    private int durabilityThreshold() {
        return DURABILITY_THRESHOLDS[thresholdIndex];
    }
}
