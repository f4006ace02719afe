/*
 * Runs shift-click quick deposit and quick restock against an open container menu and draws the
 * container-screen overlays. Both transfers share one shape: check preconditions, list the
 * non-player slots, pick a filter from the hovered stack, send QUICK_MOVE for each eligible slot,
 * and compare a snapshot with the live slot to see if anything moved. With no filter, quick stack
 * rules decide, along with either the item types the container already holds (deposit) or
 * templates taken from the player's inventory and active hotbar profile (restock). Rendering draws
 * the search highlights, then the pinned-slot markers, then the shulker preview last, so the
 * preview paints over the others.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.ui.UiConfigManager;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public final class ContainerToolsModule extends BaseUtilityModule {
    /**
     * The preview grid is 3 by 9, so every contents copy is sized to 27 slots and the panel is
     * laid out from these two numbers.
     */
    private static final int SHULKER_ROWS = 3;

    private static final int SHULKER_COLUMNS = 9;

    /**
     * Pinned player slots are never deposited, never become restock templates, and get their own
     * overlay marker.
     */
    private final PinnedSlotsModule pinnedSlots;

    /**
     * An active query limits both transfers to matching stacks and drives the highlights in the
     * screen and the preview.
     */
    private final InventorySearchModule inventorySearch;

    /**
     * Consulted only when nothing usable is hovered, and only while that module is enabled.
     */
    private final QuickStackRulesModule quickStackRules;

    private final ShulkerPreviewPlusModule shulkerPreviewPlus;

    /**
     * Its active profile's templates are added to the restock templates.
     */
    private final HotbarProfilesModule hotbarProfiles;

    public ContainerToolsModule(
        PinnedSlotsModule pinnedSlots,
        InventorySearchModule inventorySearch,
        QuickStackRulesModule quickStackRules,
        ShulkerPreviewPlusModule shulkerPreviewPlus,
        HotbarProfilesModule hotbarProfiles
    ) {
        super(
            "container_tools",
            Component.translatable("module.gardevia.container_tools"),
            Component.literal("Quickly deposits similar items from your inventory or restocks them from the container based on the hovered stack.")
        );
        this.pinnedSlots = pinnedSlots;
        this.inventorySearch = inventorySearch;
        this.quickStackRules = quickStackRules;
        this.shulkerPreviewPlus = shulkerPreviewPlus;
        this.hotbarProfiles = hotbarProfiles;
    }

    @Override
    protected void onDisabled(Minecraft client) {
    }

    @Override
    public void tick(Minecraft client) {
    }

    /**
     * Returns no lines, so this module adds nothing to the HUD.
     */
    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    /**
     * Moves player stacks into the container and returns true if at least one slot changed. It
     * refuses when disabled, when the player or game mode is missing, or when the cursor holds a
     * stack. It also refuses when the menu has no container slots, which includes the player's own
     * inventory screen.
     */
    public boolean tryQuickDeposit(Minecraft client, AbstractContainerMenu menu, Slot hoveredSlot) {
        if (!this.isEnabled() || client.player == null || client.gameMode == null || !menu.getCarried().isEmpty()) {
            return false;
        }

        List<Integer> containerSlots = this.collectContainerSlots(client.player, menu);
        if (containerSlots.isEmpty()) {
            return false;
        }

        ItemStack filter = this.depositFilter(client.player, hoveredSlot);
        boolean changed = false;
        for (int menuSlotIndex : PlayerInventorySlots.collectPlayerMenuSlots(client.player, menu, true, true, false)) {
            Slot slot = menu.getSlot(menuSlotIndex);
            // Snapshot before the move, because the live stack can change in place; comparing
            // against it afterwards would hide the transfer.
            ItemStack before = slot.getItem().copy();
            int containerSlot = slot.getContainerSlot();
            if (
                before.isEmpty()
                || !slot.mayPickup(client.player)
                || this.pinnedSlots.isPinnedContainerSlot(containerSlot)
                || !this.matchesSearch(before)
            ) {
                continue;
            }
            // The hovered stack wins over the rules, and count is ignored: hovering 1 cobblestone
            // deposits every unpinned cobblestone stack that also passes the search.
            if (!filter.isEmpty()) {
                if (!matches(before, filter)) {
                    continue;
                }
            } else if ((this.quickStackRules.isEnabled() && !this.quickStackRules.allowsQuickDeposit(before)) || !this.containerAlreadyHas(containerSlots, menu, before)) {
                continue;
            }

            // Sends a shift-click (QUICK_MOVE, button 0) on this menu slot through the game mode,
            // letting the menu decide where the stack goes.
            client.gameMode.handleContainerInput(menu.containerId, menuSlotIndex, 0, ContainerInput.QUICK_MOVE, client.player);
            // A partial move into a nearly full container still counts, since the count differs.
            // An emptied slot also counts, because the empty stack is not the same item.
            if (!sameCount(before, slot.getItem())) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns false only when disabled or without a player. Otherwise it always returns true after
     * showing exactly one message. That message is also shown when the transfer was refused for a
     * carried stack or a missing game mode.
     */
    public boolean handleQuickDepositKey(Minecraft client, AbstractContainerMenu menu, Slot hoveredSlot) {
        if (!this.isEnabled()) {
            return false;
        }
        if (client.player == null) {
            return false;
        }
        // With nothing hovered the filterless pass runs (quick stack rules, items the container
        // already holds); the hint shows only when it moved nothing.
        boolean changed = this.tryQuickDeposit(client, menu, hoveredSlot);
        if (!changed && (hoveredSlot == null || hoveredSlot.getItem().isEmpty())) {
            ScreenNotifier.show(client, "Hover the matching item in your inventory or the container first.");
            return true;
        }

        ScreenNotifier.show(client, changed ? "Quick deposit moved similar items." : "No similar items could be deposited.");
        return true;
    }

    /**
     * Mirror of tryQuickDeposit: it walks the container slots and shift-clicks matching stacks
     * into the player's inventory, with the same preconditions and the same change test.
     */
    public boolean tryQuickRestock(Minecraft client, AbstractContainerMenu menu, Slot hoveredSlot) {
        if (!this.isEnabled() || client.player == null || client.gameMode == null || !menu.getCarried().isEmpty()) {
            return false;
        }

        List<Integer> containerSlots = this.collectContainerSlots(client.player, menu);
        if (containerSlots.isEmpty()) {
            return false;
        }

        ItemStack filter = this.restockFilter(client.player, hoveredSlot);
        // Templates are built once, before anything moves. Stacks pulled in during the loop
        // therefore add no new templates. When a hovered filter exists, no templates are built at
        // all.
        List<ItemStack> playerTemplates = filter.isEmpty() ? this.collectRestockTemplates(client.player, menu) : List.of();
        boolean changed = false;
        for (int menuSlotIndex : containerSlots) {
            Slot slot = menu.getSlot(menuSlotIndex);
            ItemStack before = slot.getItem().copy();
            if (before.isEmpty() || !slot.mayPickup(client.player) || !this.matchesSearch(before)) {
                continue;
            }
            if (!filter.isEmpty()) {
                if (!matches(before, filter)) {
                    continue;
                }
            } else if ((this.quickStackRules.isEnabled() && !this.quickStackRules.allowsQuickRestock(before)) || !matchesAny(before, playerTemplates)) {
                continue;
            }

            client.gameMode.handleContainerInput(menu.containerId, menuSlotIndex, 0, ContainerInput.QUICK_MOVE, client.player);
            if (!sameCount(before, slot.getItem())) {
                changed = true;
            }
        }
        return changed;
    }

    public boolean handleQuickRestockKey(Minecraft client, AbstractContainerMenu menu, Slot hoveredSlot) {
        if (!this.isEnabled()) {
            return false;
        }
        if (client.player == null) {
            return false;
        }
        // Hovering an item in the player's own inventory is rejected with a hint. With nothing
        // hovered the filterless pass runs, and the hint shows only when it moved nothing.
        boolean nothingHovered = hoveredSlot == null || hoveredSlot.getItem().isEmpty();
        boolean ownItemHovered = !nothingHovered && hoveredSlot.container == client.player.getInventory();
        // Skipping the transfer matters here: restockFilter ignores player-inventory slots, so
        // calling tryQuickRestock would otherwise silently run the filterless pass.
        boolean changed = !ownItemHovered && this.tryQuickRestock(client, menu, hoveredSlot);
        if (!changed && (nothingHovered || ownItemHovered)) {
            ScreenNotifier.show(client, "Hover the matching item inside the container first.");
            return true;
        }

        ScreenNotifier.show(client, changed ? "Quick restock pulled matching items out." : "No matching items could be restocked.");
        return true;
    }

    /**
     * Fills are drawn in call order, so the shulker preview, drawn last, covers the search and
     * pinned markers beneath it.
     */
    public void renderOverlay(
        GuiGraphicsExtractor guiGraphics,
        Minecraft client,
        AbstractContainerMenu menu,
        Slot hoveredSlot,
        int leftPos,
        int topPos,
        int mouseX,
        int mouseY
    ) {
        this.renderSearchOverlay(guiGraphics, client, menu, leftPos, topPos);
        this.renderPinnedSlotsOverlay(guiGraphics, client, menu, leftPos, topPos);
        this.renderShulkerPreview(
            guiGraphics,
            client,
            this.resolveHoveredPreviewSlot(menu, hoveredSlot, leftPos, topPos, mouseX, mouseY),
            mouseX,
            mouseY
        );
    }

    /**
     * Uses the same test that decides whether the preview panel draws, so the vanilla tooltip is
     * hidden only for boxes that have at least one item and only while the preview module is
     * enabled.
     */
    public boolean shouldSuppressVanillaShulkerTooltip(ItemStack stack) {
        return this.hasRenderableShulkerPreview(stack);
    }

    /**
     * Does nothing unless search is active. Each non-empty slot gets an 18 by 18 box, one pixel
     * larger than the 16 by 16 item on every side. Matches get a soft fill plus a one-pixel solid
     * top line, and non-matches are dimmed. With no query, no slot is touched and only the label
     * panel draws.
     */
    private void renderSearchOverlay(GuiGraphicsExtractor guiGraphics, Minecraft client, AbstractContainerMenu menu, int leftPos, int topPos) {
        if (!this.inventorySearch.isSearchActive()) {
            return;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        int accentSolid = uiConfig.accentColor(255);
        int accentSoft = uiConfig.accentColor(0x88);
        int panelStrong = uiConfig.panelColor();
        int panelDim = uiConfig.panelColor(-28);
        boolean hasQuery = this.inventorySearch.hasQuery();
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }

            int slotX = leftPos + slot.x;
            int slotY = topPos + slot.y;
            if (hasQuery && this.inventorySearch.matches(stack)) {
                guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, accentSoft);
                guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY, accentSolid);
            } else if (hasQuery) {
                guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, panelDim);
            }
        }

        Component searchLabel = Component.literal("Search: " + this.inventorySearch.queryLabel());
        // The panel is at least 118 wide and otherwise fits the label with 26 pixels spare.
        int panelWidth = Math.max(118, client.font.width(searchLabel) + 26);
        int panelX = Math.max(8, leftPos);
        // The panel sits 24 above the screen's top edge but stays at least 8 from the window edge:
        // topPos 20 gives 20 - 24 = -4, which is clamped to 8.
        int panelY = Math.max(8, topPos - 24);
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + 18, panelStrong);
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, accentSolid);
        guiGraphics.text(client.font, searchLabel, panelX + 6, panelY + 5, -1, true);
    }

    /**
     * Marks only slots backed by the player's inventory whose container index is managed and
     * pinned. Each gets a soft fill and a solid 6 by 6 square in its top-left corner.
     */
    private void renderPinnedSlotsOverlay(GuiGraphicsExtractor guiGraphics, Minecraft client, AbstractContainerMenu menu, int leftPos, int topPos) {
        if (!this.pinnedSlots.isEnabled() || client.player == null) {
            return;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        int accentSolid = uiConfig.accentColor(255);
        int accentSoft = uiConfig.accentColor(0x44);
        for (Slot slot : menu.slots) {
            if (slot.container != client.player.getInventory() || !PlayerInventorySlots.isManagedPlayerContainerSlot(slot.getContainerSlot()) || !this.pinnedSlots.isPinnedContainerSlot(slot.getContainerSlot())) {
                continue;
            }

            int slotX = leftPos + slot.x;
            int slotY = topPos + slot.y;
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, accentSoft);
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 5, slotY + 5, accentSolid);
        }
    }

    /**
     * Draws a 27-slot panel next to the cursor for a hovered shulker box, with the box name, the
     * filled-slot count and the total item count. An empty box or a non-shulker stack draws
     * nothing.
     */
    private void renderShulkerPreview(GuiGraphicsExtractor guiGraphics, Minecraft client, Slot hoveredSlot, int mouseX, int mouseY) {
        if (!this.shulkerPreviewPlus.isEnabled() || hoveredSlot == null) {
            return;
        }

        ItemStack hoveredStack = hoveredSlot.getItem();
        ItemContainerContents contents = this.shulkerContents(hoveredStack);
        if (contents == null) {
            return;
        }

        NonNullList<ItemStack> previewItems = NonNullList.withSize(SHULKER_ROWS * SHULKER_COLUMNS, ItemStack.EMPTY);
        contents.copyInto(previewItems);
        int filledSlots = 0;
        int totalItems = 0;
        for (ItemStack previewStack : previewItems) {
            if (previewStack.isEmpty()) {
                continue;
            }
            filledSlots++;
            totalItems += previewStack.getCount();
        }

        if (filledSlots == 0) {
            return;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        int accentSolid = uiConfig.accentColor(255);
        int accentSoft = uiConfig.accentColor(0x88);
        int panelStrong = uiConfig.panelColor();
        int panelEdge = uiConfig.panelColor(-32);
        int slotPanel = uiConfig.panelColor(-18);
        // The width is 6 + 9 * 18 + 6 = 174. The height is 10 + 24 header + 3 * 18 = 88.
        int panelWidth = 174;
        int headerHeight = 24;
        int panelHeight = 10 + headerHeight + (SHULKER_ROWS * 18);
        int x = mouseX + 18;
        // The panel goes 18 right of the cursor and flips left when it would cross the 8-pixel
        // margin. With guiWidth 400 and mouseX 300, x = 318 and 318 + 174 > 392, so x = 300 - 174
        // - 18 = 108. The clamp that follows keeps it on screen when neither side fits.
        if (x + panelWidth > guiGraphics.guiWidth() - 8) {
            x = mouseX - panelWidth - 18;
        }
        x = Math.max(8, Math.min(x, guiGraphics.guiWidth() - panelWidth - 8));
        int y = mouseY + 18;
        // Same flip and clamp vertically, using the panel height instead of the width.
        if (y + panelHeight > guiGraphics.guiHeight() - 8) {
            y = mouseY - panelHeight - 18;
        }
        y = Math.max(8, Math.min(y, guiGraphics.guiHeight() - panelHeight - 8));

        guiGraphics.fill(x, y, x + panelWidth, y + panelHeight, panelStrong);
        guiGraphics.fill(x, y, x + panelWidth, y + 1, accentSolid);
        guiGraphics.fill(x, y + panelHeight - 1, x + panelWidth, y + panelHeight, panelEdge);
        guiGraphics.fill(x, y, x + 1, y + panelHeight, panelEdge);
        guiGraphics.fill(x + panelWidth - 1, y, x + panelWidth, y + panelHeight, panelEdge);

        guiGraphics.text(client.font, hoveredStack.getHoverName().copy(), x + 6, y + 5, -1, true);
        guiGraphics.text(
            client.font,
            Component.literal("Filled " + filledSlots + "/" + (SHULKER_ROWS * SHULKER_COLUMNS) + " | Items " + totalItems),
            x + 6,
            y + 15,
            accentSolid,
            false
        );

        // Contents are laid out in row-major order, so slot index = row * 9 + column, matching the
        // order of previewItems.
        int slotIndex = 0;
        int gridTop = y + 4 + headerHeight;
        for (int row = 0; row < SHULKER_ROWS; row++) {
            for (int column = 0; column < SHULKER_COLUMNS; column++) {
                int slotX = x + 6 + column * 18;
                int slotY = gridTop + row * 18;
                guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, slotPanel);
                ItemStack previewStack = previewItems.get(slotIndex++);
                if (previewStack.isEmpty()) {
                    continue;
                }

                // Items in the box that match the search get the soft accent fill, so matches are
                // visible inside closed boxes.
                if (this.inventorySearch.hasQuery() && this.inventorySearch.matches(previewStack)) {
                    guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, accentSoft);
                }
                guiGraphics.item(previewStack, slotX, slotY);
                guiGraphics.itemDecorations(client.font, previewStack, slotX, slotY);
            }
        }
    }

    /**
     * Performs the same contents check as renderShulkerPreview without drawing, and stops at the
     * first non-empty stack.
     */
    private boolean hasRenderableShulkerPreview(ItemStack stack) {
        if (!this.shulkerPreviewPlus.isEnabled()) {
            return false;
        }

        ItemContainerContents contents = this.shulkerContents(stack);
        if (contents == null) {
            return false;
        }

        NonNullList<ItemStack> previewItems = NonNullList.withSize(SHULKER_ROWS * SHULKER_COLUMNS, ItemStack.EMPTY);
        contents.copyInto(previewItems);
        for (ItemStack previewStack : previewItems) {
            if (!previewStack.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for anything other than a block item whose block is a shulker box. It also
     * passes through the component lookup's null when the stack carries no container contents, and
     * callers treat both cases as having no preview.
     */
    private ItemContainerContents shulkerContents(ItemStack stack) {
        if (
            stack.isEmpty()
            || !(stack.getItem() instanceof BlockItem blockItem)
            || !(blockItem.getBlock() instanceof ShulkerBoxBlock)
        ) {
            return null;
        }
        return stack.get(DataComponents.CONTAINER);
    }

    /**
     * Prefers the caller's hovered slot when the mouse is really inside it. Otherwise it takes the
     * first active menu slot under the cursor. If none is found, it falls back to the given slot,
     * which may be null.
     */
    private Slot resolveHoveredPreviewSlot(AbstractContainerMenu menu, Slot hoveredSlot, int leftPos, int topPos, int mouseX, int mouseY) {
        if (this.isHoveringSlot(hoveredSlot, leftPos, topPos, mouseX, mouseY)) {
            return hoveredSlot;
        }

        for (Slot slot : menu.slots) {
            if (this.isHoveringSlot(slot, leftPos, topPos, mouseX, mouseY)) {
                return slot;
            }
        }
        return hoveredSlot;
    }

    /**
     * Bounds are half-open and 16 pixels wide: a slot at screen x 108 is hit for mouseX 108
     * through 123, not 124. Inactive slots are never hovered.
     */
    private boolean isHoveringSlot(Slot slot, int leftPos, int topPos, int mouseX, int mouseY) {
        if (slot == null || !slot.isActive()) {
            return false;
        }

        int slotX = leftPos + slot.x;
        int slotY = topPos + slot.y;
        return mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16;
    }

    /**
     * Any hovered non-empty slot, on either side, becomes a one-count filter.
     */
    private ItemStack depositFilter(Player player, Slot hoveredSlot) {
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty()) {
            return hoveredSlot.getItem().copyWithCount(1);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Unlike the deposit filter, a slot backed by the player's inventory yields no filter.
     */
    private ItemStack restockFilter(Player player, Slot hoveredSlot) {
        if (hoveredSlot != null && hoveredSlot.container != player.getInventory() && !hoveredSlot.getItem().isEmpty()) {
            return hoveredSlot.getItem().copyWithCount(1);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns menu indices rather than container indices, covering every slot not backed by the
     * player's inventory that has a non-negative container index.
     */
    private List<Integer> collectContainerSlots(Player player, AbstractContainerMenu menu) {
        ArrayList<Integer> slots = new ArrayList<>();
        // The player's own menu has only its crafting grid besides the inventory: nothing to
        // deposit into or restock from.
        if (menu instanceof InventoryMenu) {
            return slots;
        }
        for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
            Slot slot = menu.getSlot(menuSlotIndex);
            if (slot.container != player.getInventory() && slot.getContainerSlot() >= 0) {
                slots.add(menuSlotIndex);
            }
        }
        return slots;
    }

    /**
     * One-count copies of every unpinned non-empty player stack, followed by the active profile's
     * templates. A profile item can therefore be restocked even when the player holds none.
     * Duplicates are harmless because matchesAny stops at the first hit.
     */
    private List<ItemStack> collectRestockTemplates(Player player, AbstractContainerMenu menu) {
        ArrayList<ItemStack> templates = new ArrayList<>();
        for (int menuSlotIndex : PlayerInventorySlots.collectPlayerMenuSlots(player, menu, true, true, false)) {
            Slot slot = menu.getSlot(menuSlotIndex);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || this.pinnedSlots.isPinnedContainerSlot(slot.getContainerSlot())) {
                continue;
            }
            templates.add(stack.copyWithCount(1));
        }
        templates.addAll(this.hotbarProfiles.activeProfileTemplates());
        return templates;
    }

    private boolean containerAlreadyHas(List<Integer> containerSlots, AbstractContainerMenu menu, ItemStack stack) {
        for (int menuSlotIndex : containerSlots) {
            if (matches(menu.getSlot(menuSlotIndex).getItem(), stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no query, every stack passes.
     */
    private boolean matchesSearch(ItemStack stack) {
        return !this.inventorySearch.hasQuery() || this.inventorySearch.matches(stack);
    }

    /**
     * A slot that was emptied fails the same-item check, so 64 before and empty after reads as
     * changed.
     */
    private static boolean sameCount(ItemStack before, ItemStack after) {
        return ItemStack.isSameItemSameComponents(before, after) && before.getCount() == after.getCount();
    }

    /**
     * Compares one-count copies, so only item and components matter. An empty stack never matches
     * anything, not even another empty stack.
     */
    private static boolean matches(ItemStack stack, ItemStack template) {
        return !stack.isEmpty()
            && !template.isEmpty()
            && ItemStack.isSameItemSameComponents(stack.copyWithCount(1), template.copyWithCount(1));
    }

    private static boolean matchesAny(ItemStack stack, List<ItemStack> templates) {
        for (ItemStack template : templates) {
            if (matches(stack, template)) {
                return true;
            }
        }
        return false;
    }
}
