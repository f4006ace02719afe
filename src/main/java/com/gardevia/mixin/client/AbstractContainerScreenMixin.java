/*
 * Routes container-screen input and drawing through the Gardevia module manager. It adds a
 * middle-click sort, a chain of module key handlers, overlays drawn after the screen contents, and
 * hiding of the vanilla tooltip for some items. The render and tooltip hooks record the mouse
 * position. gardevia$resolveHoveredSlot uses that position to find the slot under the cursor, and
 * the click and key hooks hand that slot to the modules. Whenever a module reports that it handled
 * the input, the hook sets the return value to true, which cancels the rest of the vanilla method.
 * The class also exposes the menu, hovered slot and screen offsets through ContainerScreenAccess.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.input.GardeviaKeyBindings;
import com.gardevia.client.screen.ContainerScreenAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin<T extends AbstractContainerMenu> implements ContainerScreenAccess {
    @Shadow protected T menu;
    @Shadow protected Slot hoveredSlot;
    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /**
     * Screen-space mouse X from the last render or tooltip pass. It is 0 until the first render,
     * so slot resolution before then tests the point (0, 0).
     */
    @Unique
    private int gardevia$lastMouseX;

    @Unique
    private int gardevia$lastMouseY;

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void gardevia$sortPlayerInventoryOnMiddleClick(MouseButtonEvent mouseEvent, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Only the middle button (index 2) is considered. Every other button falls through to
        // vanilla untouched.
        if (mouseEvent.button() != 2) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // If trySort declines, the hook does nothing and vanilla handles the middle click as
        // usual.
        if (GardeviaClient.moduleManager().inventorySort().trySort(client, this.menu, this.gardevia$resolveHoveredSlot())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void gardevia$handleModuleKeys(KeyEvent keyEvent, CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        // Resolved once from the last rendered mouse position and shared by every handler below.
        Slot hoveredSlot = this.gardevia$resolveHoveredSlot();

        // Search sees every key first, even keys with no binding, so it can claim typed keys
        // before the bindings below and before vanilla's own key handling.
        if (GardeviaClient.moduleManager().inventorySearch().handleKeyPressed(keyEvent)) {
            cir.setReturnValue(true);
            return;
        }

        // Order sets priority: each binding is tried only if no earlier handler consumed the key,
        // and the first one that returns true stops the chain.
        if (GardeviaKeyBindings.TOGGLE_INVENTORY_SEARCH.matches(keyEvent) && GardeviaClient.moduleManager().inventorySearch().toggleSearch(client)) {
            cir.setReturnValue(true);
            return;
        }

        if (GardeviaKeyBindings.PIN_HOVERED_SLOT.matches(keyEvent) && GardeviaClient.moduleManager().pinnedSlots().handleHoveredSlotKey(client, hoveredSlot)) {
            cir.setReturnValue(true);
            return;
        }

        if (GardeviaKeyBindings.CONTAINER_QUICK_DEPOSIT.matches(keyEvent) && GardeviaClient.moduleManager().containerTools().handleQuickDepositKey(client, this.menu, hoveredSlot)) {
            cir.setReturnValue(true);
            return;
        }

        // If nothing consumed the key, the injection leaves the return value alone and vanilla
        // keyPressed runs normally.
        if (GardeviaKeyBindings.CONTAINER_QUICK_RESTOCK.matches(keyEvent) && GardeviaClient.moduleManager().containerTools().handleQuickRestockKey(client, this.menu, hoveredSlot)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * TAIL places the overlays after vanilla's contents. The hook also refreshes the stored mouse
     * position used for slot resolution.
     */
    @Inject(method = "extractContents", at = @At("TAIL"))
    private void gardevia$renderContainerOverlays(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        this.gardevia$lastMouseX = mouseX;
        this.gardevia$lastMouseY = mouseY;
        // Both overlays receive the vanilla hoveredSlot, not the resolved one. Only containerTools
        // receives the mouse coordinates.
        GardeviaClient.moduleManager().containerTools().renderOverlay(guiGraphics, Minecraft.getInstance(), this.menu, this.hoveredSlot, this.leftPos, this.topPos, mouseX, mouseY);
        GardeviaClient.moduleManager().containerHighlight().renderOverlay(guiGraphics, Minecraft.getInstance(), this.menu, this.hoveredSlot, this.leftPos, this.topPos);
    }

    @Inject(method = "extractTooltip", at = @At("HEAD"), cancellable = true)
    private void gardevia$suppressVanillaShulkerTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        this.gardevia$lastMouseX = mouseX;
        this.gardevia$lastMouseY = mouseY;
        Slot hoveredSlot = this.gardevia$resolveHoveredSlot();
        // When the module asks for suppression of the hovered stack, cancelling at HEAD skips the
        // whole vanilla tooltip.
        if (hoveredSlot != null && GardeviaClient.moduleManager().containerTools().shouldSuppressVanillaShulkerTooltip(hoveredSlot.getItem())) {
            ci.cancel();
        }
    }

    /**
     * Keeps vanilla's hoveredSlot if the cursor is inside its box. Otherwise it returns the first
     * active slot in menu order under the cursor. If none matches, it falls back to vanilla's
     * hoveredSlot, which may be null or not under the cursor.
     */
    @Unique
    private Slot gardevia$resolveHoveredSlot() {
        if (this.gardevia$isHoveringSlot(this.hoveredSlot)) {
            return this.hoveredSlot;
        }

        for (Slot slot : this.menu.slots) {
            if (!this.gardevia$isHoveringSlot(slot)) {
                continue;
            }

            return slot;
        }

        return this.hoveredSlot;
    }

    @Unique
    private boolean gardevia$isHoveringSlot(Slot slot) {
        if (slot == null || !slot.isActive()) {
            return false;
        }

        // Slot coordinates are relative to the screen's left/top offset. For example, leftPos 100
        // and slot.x 8 give a hit range of x 108 to 123, so a mouse at 124 misses.
        int slotX = this.leftPos + slot.x;
        int slotY = this.topPos + slot.y;
        return this.gardevia$lastMouseX >= slotX && this.gardevia$lastMouseX < slotX + 16
                && this.gardevia$lastMouseY >= slotY && this.gardevia$lastMouseY < slotY + 16;
    }

    /**
     * These accessors let code outside the mixin read the shadowed fields after casting a screen
     * to ContainerScreenAccess.
     */
    @Override
    public AbstractContainerMenu gardevia$getMenu() {
        return this.menu;
    }

    @Override
    public Slot gardevia$getHoveredSlot() {
        return this.hoveredSlot;
    }

    @Override
    public int gardevia$getLeftPos() {
        return this.leftPos;
    }

    @Override
    public int gardevia$getTopPos() {
        return this.topPos;
    }
}
