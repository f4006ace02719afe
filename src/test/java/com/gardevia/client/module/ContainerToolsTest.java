/*
 * Exercises the container key features on the inventory screen and on a three-row chest screen: F6
 * search filtering, F7 slot pinning, EQUAL quick deposit, MINUS quick restock, the matching-stack
 * highlight and the shulker box preview. Unlike the other classes, start runs before every test
 * here, and a fresh world and player follow. Helpers open screens, move the mouse over a slot's
 * centre and render a frame, then find fills by their exact pixel bounds relative to a slot's
 * corner, so the assertions pin down where each marker is drawn. Results are also read back from
 * the overlay message and from slot counts.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.TextEntry;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContainerToolsTest {
    @TempDir
    static Path dir;
    /**
     * Set in the per-test setup and used by the helpers to build screens and to read inventory
     * slots.
     */
    private LocalPlayer player;

    @BeforeEach
    void world() {
        start(dir);
        player = enterWorld();
    }

    private AbstractContainerScreen<?> openInventory() {
        mc().setScreen(new InventoryScreen(player));
        // Returns the screen the client now holds, rather than the instance that was passed in.
        return (AbstractContainerScreen<?>) screen();
    }

    /** What a chest's open-screen packet does: the player's menu becomes the chest, its screen opens. */
    private ChestMenu openChest() {
        // A vanilla three-row chest menu puts its 27 chest slots first, so menu slot 27 is the
        // player's inventory slot 9.
        ChestMenu menu = ChestMenu.threeRows(1, player.getInventory());
        player.containerMenu = menu;
        // The empty anonymous subclass is needed because AbstractContainerScreen is abstract.
        mc().setScreen(new AbstractContainerScreen<ChestMenu>(menu, player.getInventory(), Component.literal("Chest")) {
        });
        return menu;
    }

    private static GuiGraphicsExtractor hover(Slot slot) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        // Slots are 16 pixels, so +8 lands on the slot's centre in screen coordinates; the frame
        // rendered after the move shows the hover state.
        s.mouseMoved(s.getLeftPos() + slot.x + 8, s.getTopPos() + slot.y + 8);
        return frame();
    }

    /** A fill exactly at the slot's box offset by (x0, y0, x1, y1) from its corner. */
    private static boolean filled(GuiGraphicsExtractor g, Slot slot, int x0, int y0, int x1, int y1) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        int x = s.getLeftPos() + slot.x;
        int y = s.getTopPos() + slot.y;
        // Matches exact bounds only, so (-1, -1, 17, 0) means a one-pixel strip along the top edge
        // and (-1, -1, 17, 17) means the whole slot plus a border on its top and left.
        return g.fills().stream().anyMatch(f -> f.minX() == x + x0 && f.minY() == y + y0 && f.maxX() == x + x1 && f.maxY() == y + y1);
    }

    @Test
    void searchFiltersSlotsAndEscapeClosesOnlyTheSearch() {
        give(9, Items.DIRT, 5);
        give(10, Items.STONE, 5);
        AbstractContainerScreen<?> inv = openInventory();
        press("F6");
        assertEquals("Inventory search ready. Type to filter items.", overlay());
        press("D I R");
        GuiGraphicsExtractor g = frame();
        assertTrue(g.hasTextContaining("Search: dir"));
        // Matching dirt gets the top strip, and non-matching stone is covered over its whole box
        // instead.
        assertTrue(filled(g, inv.getMenu().getSlot(9), -1, -1, 17, 0));
        assertFalse(filled(g, inv.getMenu().getSlot(10), -1, -1, 17, 0));
        assertTrue(filled(g, inv.getMenu().getSlot(10), -1, -1, 17, 17));

        press("BACKSPACE");
        assertTrue(frame().hasTextContaining("Search: di"));
        // The first ESCAPE closes only the search while the same screen stays open; only the
        // second closes the screen.
        press("ESCAPE");
        assertSame(inv, screen());
        assertFalse(frame().hasTextContaining("Search:"));
        press("ESCAPE");
        assertNull(screen());
    }

    @Test
    void pinnedSlotIsMarkedAndKeptByQuickDeposit() {
        ChestMenu menu = openChest();
        menu.getSlot(0).set(new ItemStack(Items.COBBLESTONE, 1));
        give(9, Items.COBBLESTONE, 10);
        give(10, Items.COBBLESTONE, 20);
        // Menu slot 27 is inventory slot 9, which is why the message says slot 9.
        Slot pinned = menu.getSlot(27);
        hover(pinned);
        press("F7");
        assertEquals("Pinned slot 9.", overlay());
        // The pin marker is a small fill at the slot's top-left corner, from -1 to 5 on both axes.
        assertTrue(filled(frame(), pinned, -1, -1, 5, 5));

        hover(menu.getSlot(0));
        press("EQUAL");
        assertEquals("Quick deposit moved similar items.", overlay());
        // 1 + 20 = 21: only the unpinned stack in slot 10 moved, and the pinned 10 in slot 9
        // stayed put.
        assertEquals(21, menu.getSlot(0).getItem().getCount());
        assertEquals(10, player.getInventory().getItem(9).getCount());
        assertTrue(player.getInventory().getItem(10).isEmpty());

        hover(pinned);
        press("F7");
        assertEquals("Unpinned slot 9.", overlay());
        assertFalse(filled(frame(), pinned, -1, -1, 5, 5));
    }

    @Test
    void quickRestockPullsTheHoveredContainerItem() {
        ChestMenu menu = openChest();
        menu.getSlot(0).set(new ItemStack(Items.BREAD, 8));
        menu.getSlot(1).set(new ItemStack(Items.APPLE, 4));
        give(9, Items.DIRT, 3);
        hover(menu.getSlot(0));
        press("MINUS");
        assertEquals("Quick restock pulled matching items out.", overlay());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(4, menu.getSlot(1).getItem().getCount());
        // All 8 bread ends up in inventory slot 8, and the apples in the other chest slot are not
        // touched.
        assertEquals(8, player.getInventory().getItem(8).getCount());

        // Hovering a player slot instead of a chest slot is refused, and the dirt there stays
        // unchanged.
        hover(menu.getSlot(27));
        press("MINUS");
        assertEquals("Hover the matching item inside the container first.", overlay());
        assertEquals(3, player.getInventory().getItem(9).getCount());
    }

    @Test
    void withNothingHoveredTheQuickStackRulesDecideWhatMoves() {
        ChestMenu menu = openChest();
        ItemStack wornPick = new ItemStack(Items.DIAMOND_PICKAXE);
        wornPick.setDamageValue(100);
        menu.getSlot(0).set(new ItemStack(Items.COBBLESTONE, 1));
        menu.getSlot(1).set(new ItemStack(Items.BREAD, 2));
        menu.getSlot(2).set(wornPick.copy());
        give(9, Items.COBBLESTONE, 10);
        give(10, Items.BREAD, 5);
        player.getInventory().setItem(11, wornPick.copy());
        ((AbstractContainerScreen<?>) screen()).mouseMoved(1, 1);
        frame();

        press("EQUAL");
        assertEquals("Quick deposit moved similar items.", overlay());
        // 1 + 10 = 11 cobblestone, while the bread and the damaged pickaxe stay in the inventory.
        assertEquals(11, menu.getSlot(0).getItem().getCount());
        assertEquals(5, player.getInventory().getItem(10).getCount(), "food stays with the rules on");
        assertFalse(player.getInventory().getItem(11).isEmpty(), "tools stay with the rules on");

        press("MINUS");
        assertEquals("Quick restock pulled matching items out.", overlay());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertEquals(11, menu.getSlot(0).getItem().getCount(), "cobblestone is no longer carried");
        assertFalse(menu.getSlot(2).getItem().isEmpty(), "the rules refuse a damaged tool");
        // Nothing matching is left to pull, so with no hover the key falls back to the hover
        // prompt.
        press("MINUS");
        assertEquals("Hover the matching item inside the container first.", overlay());
    }

    @Test
    void keysRefuseSlotsTheyCannotWorkOn() {
        give(9, Items.DIRT, 3);
        AbstractContainerScreen<?> inv = openInventory();
        // On the plain inventory screen there is no container to deposit into.
        hover(inv.getMenu().getSlot(9));
        press("EQUAL");
        assertEquals("No similar items could be deposited.", overlay());
        // In the vanilla inventory menu, slot 5 is the head armour slot and slot 1 is a
        // crafting-grid slot, so each one gets its own refusal.
        hover(inv.getMenu().getSlot(5));
        press("F7");
        assertEquals("That slot cannot be pinned.", overlay());
        hover(inv.getMenu().getSlot(1));
        press("F7");
        assertEquals("Pinned Slots only works on your own inventory, hotbar, or offhand.", overlay());
        inv.mouseMoved(1, 1);
        frame();
        press("F7");
        assertEquals("Hover one of your inventory slots first.", overlay());
        // None of the refused keys moved the dirt.
        assertEquals(3, player.getInventory().getItem(9).getCount());
    }

    @Test
    void highlightFramesMatchingStacksAndItsPanelCoversALongLabel() {
        ItemStack named = new ItemStack(Items.DIRT, 3);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Dirt From The Very First Day Of The World"));
        player.getInventory().setItem(9, named);
        // Slots 9 and 12 hold the same custom-named dirt, while slot 10 holds plain dirt, so a
        // match needs more than the same item type.
        player.getInventory().setItem(12, named.copy());
        give(10, Items.DIRT, 3);
        AbstractContainerScreen<?> inv = openInventory();
        GuiGraphicsExtractor g = hover(inv.getMenu().getSlot(9));
        // Matches are marked by a one-pixel strip along the bottom edge of the slot.
        assertTrue(filled(g, inv.getMenu().getSlot(12), -1, 16, 17, 17));
        assertFalse(filled(g, inv.getMenu().getSlot(10), -1, 16, 17, 17));

        TextEntry label = g.texts().stream().filter(t -> t.text().startsWith("Matches: ")).findFirst().orElseThrow();
        assertEquals("Matches: Dirt From The Very First Day Of The World", label.text());
        // The label's right edge is measured with the client font, so the check holds whatever the
        // name's pixel width is.
        int right = label.x() + mc().font.width(label.text());
        assertTrue(g.fills().stream().anyMatch(f -> f.minY() == 10 && f.maxY() == 32 && f.minX() <= label.x() && f.maxX() >= right),
                "panel must cover the label");
    }

    @Test
    void shulkerPreviewReplacesTheVanillaTooltipOnlyForAFilledBox() {
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(
                List.of(new ItemStack(Items.DIAMOND, 5), ItemStack.EMPTY, new ItemStack(Items.APPLE, 2))));
        player.getInventory().setItem(9, box);
        give(10, Items.SHULKER_BOX, 1);
        AbstractContainerScreen<?> inv = openInventory();
        GuiGraphicsExtractor g = hover(inv.getMenu().getSlot(9));
        // Two of the 27 slots are filled, and 5 diamonds + 2 apples = 7 items.
        assertTrue(g.hasTextContaining("Filled 2/27 | Items 7"));
        assertTrue(g.items().stream().anyMatch(i -> i.stack().is(Items.DIAMOND)));
        assertTrue(g.tooltips().isEmpty());

        g = hover(inv.getMenu().getSlot(10));
        assertFalse(g.hasTextContaining("Filled"));
        // An empty shulker box gets the vanilla tooltip, with its name as the only line.
        assertEquals(List.of("Shulker Box"), g.tooltips().get(0).lines());
    }
}
