/*
 * When enabled, draws a small panel above the offhand slot showing how many of the held item the
 * player's whole inventory holds. The held item is the main-hand stack, or the offhand stack when
 * the main hand is empty. A full-stack breakdown is added once the total exceeds one stack.
 * Placement is worked out in screen pixels from the hotbar layout, and drawing happens inside the
 * frame opened by HudRenderHelper.pushScaled, closed by popScaled.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ItemCounterHudModule extends BaseUtilityModule {
    public ItemCounterHudModule() {
        super(
            "item_counter_hud",
            Component.translatable("module.gardevia.item_counter_hud"),
            Component.literal("Shows the total inventory count of the item you are holding next to the offhand slot.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    public void renderHeldItemCount(GuiGraphicsExtractor guiGraphics, Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return;
        }

        ItemStack heldStack = client.player.getMainHandItem();
        if (heldStack.isEmpty()) {
            heldStack = client.player.getOffhandItem();
        }

        if (heldStack.isEmpty()) {
            return;
        }

        int totalCount = countMatchingInventoryItems(client, heldStack);
        // Nothing is drawn when no matching item is counted.
        if (totalCount <= 0) {
            return;
        }

        String secondaryLabel = stackSummary(heldStack, totalCount);
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        float hudScale = uiConfig.hudScale();
        String label = "x" + totalCount;
        // The hotbar is 182 pixels wide and centred, so its left edge is half the width minus 91.
        // The offhand slot sits 29 pixels left of it for a right main arm, and 10 pixels past its
        // right end otherwise.
        int hotbarX = guiGraphics.guiWidth() / 2 - 91;
        int offhandX = client.player.getMainArm() == HumanoidArm.RIGHT ? hotbarX - 29 : hotbarX + 182 + 10;
        int offhandY = guiGraphics.guiHeight() - 23;
        // The width fits the wider of the two labels plus a 24 pixel icon column; the height grows
        // from 22 to 32 when the second line is shown.
        int panelWidth = 24 + Math.max(client.font.width(label), client.font.width(secondaryLabel));
        int panelHeight = secondaryLabel.isEmpty() ? 22 : 32;
        int actualPanelWidth = HudRenderHelper.scaledPixels(hudScale, panelWidth);
        int actualPanelHeight = HudRenderHelper.scaledPixels(hudScale, panelHeight);
        // Clamping uses the scaled size so the panel stays 4 pixels inside the screen edges. The
        // fills below use the unscaled size inside the scaled frame.
        int panelX = Math.max(4, Math.min(offhandX, guiGraphics.guiWidth() - actualPanelWidth - 4));
        int panelY = Math.max(4, offhandY - actualPanelHeight - HudRenderHelper.scaledPixels(hudScale, 2));

        HudRenderHelper.pushScaled(guiGraphics, panelX, panelY, hudScale);
        guiGraphics.fill(0, 0, panelWidth, panelHeight, uiConfig.panelColor());
        guiGraphics.fill(0, 0, 2, panelHeight, uiConfig.accentColor(255));
        guiGraphics.item(heldStack.copyWithCount(1), 5, 3);
        guiGraphics.text(client.font, Component.literal(label), 24, secondaryLabel.isEmpty() ? 7 : 4, -1, true);
        if (!secondaryLabel.isEmpty()) {
            guiGraphics.text(client.font, Component.literal(secondaryLabel), 24, 15, -1577486, false);
        }
        HudRenderHelper.popScaled(guiGraphics);
    }

    /**
     * Matches on item and components across every inventory slot, the offhand (slot 40) included.
     */
    private int countMatchingInventoryItems(Minecraft client, ItemStack reference) {
        Inventory inventory = client.player.getInventory();
        int totalCount = 0;

        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, reference)) {
                totalCount += stack.getCount();
            }
        }

        return totalCount;
    }

    private String stackSummary(ItemStack reference, int totalCount) {
        // An item with a limit of 1, or a total within one stack, gives no second line. For
        // example, 150 with a limit of 64 gives "2 st + 22", 128 gives "2 st", and 64 gives "".
        int maxStackSize = Math.max(1, reference.getMaxStackSize());
        if (maxStackSize <= 1 || totalCount <= maxStackSize) {
            return "";
        }

        int fullStacks = totalCount / maxStackSize;
        int remainder = totalCount % maxStackSize;
        return remainder > 0 ? fullStacks + " st + " + remainder : fullStacks + " st";
    }
}
