/*
 * Draws a highlight over every slot in an open container menu that holds the same item, with the
 * same components, as the hovered slot. It also draws a label panel in the top-right corner naming
 * that item. renderOverlay must be given the screen's leftPos and topPos, because slot coordinates
 * are relative to the container's origin. Colors come from the shared UI config on each call.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ContainerHighlightModule extends BaseUtilityModule {
    public ContainerHighlightModule() {
        super(
            "container_highlight",
            Component.translatable("module.gardevia.container_highlight"),
            Component.literal("Hover any item to highlight matching stacks across the open inventory or container.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    public void renderOverlay(
        GuiGraphicsExtractor guiGraphics,
        Minecraft client,
        AbstractContainerMenu menu,
        Slot hoveredSlot,
        int leftPos,
        int topPos
    ) {
        if (!isEnabled()) {
            return;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        int accentSolid = uiConfig.accentColor(255);
        // The same accent color at a lower alpha is used for the translucent fill under each
        // border.
        int accentSoft = uiConfig.accentColor(136);
        int panelStrong = uiConfig.panelColor();

        // The template is cut to a count of one, so matching never depends on stack size.
        ItemStack template = hoverTemplate(hoveredSlot);
        if (template.isEmpty()) {
            return;
        }

        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || !matches(stack, template)) {
                continue;
            }

            int slotX = leftPos + slot.x;
            int slotY = topPos + slot.y;
            // The fill covers an 18×18 area, one pixel beyond the 16×16 slot on each side, and the
            // four 1-pixel strips after it draw the solid border on that outer ring.
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, accentSoft);
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY, accentSolid);
            guiGraphics.fill(slotX - 1, slotY + 16, slotX + 17, slotY + 17, accentSolid);
            guiGraphics.fill(slotX - 1, slotY, slotX, slotY + 16, accentSolid);
            guiGraphics.fill(slotX + 16, slotY, slotX + 17, slotY + 16, accentSolid);
        }

        Component label = Component.literal("Matches: " + template.getHoverName().getString());
        // The panel is at least 124 pixels wide, or the text width plus 18 pixels of padding when
        // that is larger, and it is placed 10 pixels from the right edge.
        int labelWidth = Math.max(124, client.font.width(label) + 18);
        int labelX = guiGraphics.guiWidth() - labelWidth - 10;
        guiGraphics.fill(labelX, 10, guiGraphics.guiWidth() - 10, 32, panelStrong);
        guiGraphics.fill(labelX, 10, guiGraphics.guiWidth() - 10, 11, accentSolid);
        guiGraphics.text(client.font, label, labelX + 6, 17, 0xFFFFFFFF, true);
    }

    private ItemStack hoverTemplate(Slot hoveredSlot) {
        if (hoveredSlot == null || hoveredSlot.getItem().isEmpty()) {
            return ItemStack.EMPTY;
        }

        return hoveredSlot.getItem().copyWithCount(1);
    }

    /**
     * Both stacks are cut to a count of one before the comparison, so only the item and its
     * components decide a match.
     */
    private static boolean matches(ItemStack stack, ItemStack template) {
        return !stack.isEmpty()
            && !template.isEmpty()
            && ItemStack.isSameItemSameComponents(stack.copyWithCount(1), template.copyWithCount(1));
    }
}
