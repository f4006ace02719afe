/*
 * Drives the inventory helpers in a running client: each test fills slots, presses a key or
 * middle-clicks a slot, then checks exact slot contents, overlays and HUD lines. The client is
 * started and a fresh world entered before every test, so layouts start clean. Key presses that
 * act on a slot need hover first, which points the mouse at that slot and renders a frame.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryJobsTest {
    @TempDir
    static Path dir;
    private LocalPlayer player;

    @BeforeEach
    void world() {
        start(dir);
        player = enterWorld();
    }

    /**
     * Slot coordinates are the slot's top-left corner inside the screen, so adding the screen
     * offset and 8 aims at the slot's centre; the frame lets the screen register the hover.
     */
    private static void hover(Slot slot) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        s.mouseMoved(s.getLeftPos() + slot.x + 8, s.getTopPos() + slot.y + 8);
        frame();
    }

    private static void middleClick(Slot slot) {
        hover(slot);
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        // Button 2 is the middle button, clicked at the hovered point, so the sort acts on that
        // slot's container.
        mc().clickMouse(s.getLeftPos() + slot.x + 8, s.getTopPos() + slot.y + 8, 2);
    }

    private void assertSlot(int slot, Item item, int count) {
        // Takes player inventory indices: 0 to 8 are the hotbar, 9 to 35 the main inventory.
        ItemStack stack = player.getInventory().getItem(slot);
        assertTrue(stack.is(item) && stack.getCount() == count, "slot " + slot + " holds " + stack);
    }

    @Test
    void middleClickSortsMainInventoryByTotalsSparingHotbarAndPins() {
        // Hotbar slot 0 must survive the sort. Main totals are cobblestone 36+64=100 and dirt
        // 10+5=15, so cobblestone comes first and the dirt merges into one 15 stack; pinned slot
        // 13 keeps its stone.
        give(0, Items.DIRT, 30);
        give(9, Items.DIRT, 10);
        give(10, Items.COBBLESTONE, 36);
        give(11, Items.COBBLESTONE, 64);
        give(12, Items.DIRT, 5);
        give(13, Items.STONE, 1);
        mc().setScreen(new InventoryScreen(player));
        Slot pinned = player.inventoryMenu.getSlot(13);
        hover(pinned);
        press("F7");
        middleClick(player.inventoryMenu.getSlot(9));
        assertSlot(9, Items.COBBLESTONE, 64);
        assertSlot(10, Items.COBBLESTONE, 36);
        assertSlot(11, Items.DIRT, 15);
        assertTrue(player.getInventory().getItem(12).isEmpty());
        assertSlot(13, Items.STONE, 1);
        assertSlot(0, Items.DIRT, 30);
        assertTrue(player.inventoryMenu.getCarried().isEmpty());

        hover(pinned);
        press("F7");
        assertEquals("Unpinned slot 13.", overlay());

        // The swaps leave the partial stone before a full one, and the two still trade places.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        // Totals here are dirt 128, stone 74 and cobblestone 64, so dirt fills slots 9 and 10,
        // stone 11 and 12, and cobblestone 13.
        give(9, Items.STONE, 64);
        give(10, Items.COBBLESTONE, 64);
        give(11, Items.STONE, 10);
        give(12, Items.DIRT, 64);
        give(13, Items.DIRT, 64);
        middleClick(player.inventoryMenu.getSlot(9));
        assertSlot(11, Items.STONE, 64);
        assertSlot(12, Items.STONE, 10);
        assertSlot(13, Items.COBBLESTONE, 64);
    }

    @Test
    void middleClickSortsTheHoveredContainerOnly() {
        ChestMenu menu = ChestMenu.threeRows(1, player.getInventory());
        player.containerMenu = menu;
        // The empty anonymous subclass only makes the abstract screen class instantiable.
        mc().setScreen(new AbstractContainerScreen<ChestMenu>(menu, player.getInventory(), Component.literal("Chest")) {
        });
        menu.getSlot(0).set(new ItemStack(Items.DIRT, 5));
        menu.getSlot(1).set(new ItemStack(Items.COBBLESTONE, 10));
        menu.getSlot(2).set(new ItemStack(Items.COBBLESTONE, 20));
        give(9, Items.STONE, 1);
        give(10, Items.DIRT, 40);
        // Only the chest is sorted: cobblestone 10+20 merges into 30 at the front, dirt follows,
        // and player slots 9 and 10 keep what they were given.
        middleClick(menu.getSlot(2));
        assertEquals(30, menu.getSlot(0).getItem().getCount());
        assertTrue(menu.getSlot(0).getItem().is(Items.COBBLESTONE));
        assertTrue(menu.getSlot(1).getItem().is(Items.DIRT));
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        assertSlot(9, Items.STONE, 1);
        assertSlot(10, Items.DIRT, 40);
    }

    @Test
    void hotbarRestockRefillsAnEmptiedSlotOncePerCooldown() {
        press("SEMICOLON");
        give(0, Items.TORCH, 1);
        give(1, Items.BREAD, 1);
        give(20, Items.TORCH, 30);
        give(21, Items.TORCH, 40);
        give(22, Items.BREAD, 9);
        // This tick lets the module record the hotbar before it is emptied.
        tick();
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(1, ItemStack.EMPTY);
        tick();
        // The larger torch stack, 40 in slot 21, is chosen over the 30 in slot 20 and moves whole.
        assertSlot(0, Items.TORCH, 40);
        assertTrue(player.getInventory().getItem(21).isEmpty());
        // Bread is still missing six ticks later and lands one tick after that, seven ticks after
        // the torch: one refill per cooldown.
        tick(6);
        assertTrue(player.getInventory().getItem(1).isEmpty());
        tick();
        assertSlot(1, Items.BREAD, 9);
        assertSlot(20, Items.TORCH, 30);
        press("SEMICOLON");
    }

    @Test
    void hotbarProfilesSaveCycleAndLoad() {
        assertTrue(hudText().contains("Hotbar Profile: 1 | Empty"));
        give(0, Items.IRON_SWORD, 1);
        give(1, Items.IRON_PICKAXE, 1);
        press("F9");
        assertEquals("Saved hotbar profile 1.", overlay());
        assertTrue(hudText().contains("Hotbar Profile: 1 | Saved"));

        // The saved items move to main slots and dirt takes slot 0, so loading has to fetch them
        // back and push the dirt into slot 15, where the sword was.
        player.getInventory().setItem(15, player.getInventory().getItem(0));
        player.getInventory().setItem(16, player.getInventory().getItem(1));
        give(0, Items.DIRT, 7);
        player.getInventory().setItem(1, ItemStack.EMPTY);
        press("F10");
        assertEquals("Loaded hotbar profile 1.", overlay());
        assertSlot(0, Items.IRON_SWORD, 1);
        assertSlot(1, Items.IRON_PICKAXE, 1);
        assertSlot(15, Items.DIRT, 7);

        press("F8");
        assertEquals("Active hotbar profile: 2", overlay());
        press("F10");
        assertEquals("Hotbar profile 2 is empty.", overlay());
        press("F8 F8");
        assertEquals("Active hotbar profile: 1", overlay());

        // Slots that hold or were just given their item are no source for another slot.
        give(1, Items.IRON_SWORD, 1);
        give(2, Items.IRON_SWORD, 1);
        press("F9");
        player.getInventory().setItem(20, player.getInventory().getItem(0));
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(1, ItemStack.EMPTY);
        // Saved layout: swords in 0, 1 and 2. Slot 0 is refilled from slot 20, slot 2 keeps its
        // own sword, and with no spare sword slot 1 stays empty.
        press("F10");
        assertSlot(0, Items.IRON_SWORD, 1);
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertSlot(2, Items.IRON_SWORD, 1);
    }

    @Test
    void quickStackRulesShowTheirHudLine() {
        assertTrue(hudText().contains("Stack Rules: Smart"));
    }
}
