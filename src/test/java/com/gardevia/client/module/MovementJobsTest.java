/*
 * Exercises the movement modules on the harness floor: each test toggles a module by key or
 * through the module manager, holds keys, ticks, then checks sprinting, sneaking, the offhand,
 * overlays, HUD lines and field of view. The client starts once per class, so each test switches
 * its module back off.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MovementJobsTest {
    private static final ModuleManager MODULES = GardeviaClient.moduleManager();

    @BeforeAll
    static void load() throws Exception {
        start(Files.createTempDirectory("gardevia-movement"));
    }

    @BeforeEach
    void world() {
        // Keys held down by an earlier test would otherwise still be down in the next world.
        for (String key : new String[] {"W", "C", "LEFT_SHIFT"}) {
            keyUp(key);
        }
        enterWorld();
    }

    /** Stands the player on the floor's east edge, facing east (off the edge), holding W. */
    private static LocalPlayer walkToEastEdge() {
        LocalPlayer player = player();
        player.snapTo(FLOOR_RADIUS + 0.8, FLOOR_Y + 1, 0.5, -90.0F, 0.0F);
        keyDown("W");
        return player;
    }

    @Test
    void autoSprintSprintsWhileWalkingForward() {
        press("K");
        keyDown("W");
        tick(2);
        // K toggles auto sprint; two ticks of walking forward are enough to sprint, and sneaking
        // cancels it.
        assertTrue(player().isSprinting());
        keyDown("LEFT_SHIFT");
        tick(2);
        assertFalse(player().isSprinting());
        keyUp("LEFT_SHIFT");
        press("K");
    }

    @Test
    void autoTotemMovesATotemIntoTheOffhand() {
        give(20, Items.TOTEM_OF_UNDYING, 1);
        // Slot 40 is the offhand, so this checks a swap: the totem goes into the offhand and the
        // shield takes the totem's old slot 20.
        give(40, Items.SHIELD, 1);
        press("H");
        tick();
        assertTrue(player().getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(player().getInventory().getItem(20).is(Items.SHIELD));
        assertTrue(hudText().contains("Totems: 1 | READY"), hudText().toString());
        press("H");
    }

    @Test
    void safeWalkSneaksAtAnEdgeOnly() {
        press("L");
        keyDown("W");
        tick(2);
        // Walking on the open floor does not sneak; only the edge does, and switching the module
        // off releases sneak at once, with no tick.
        assertFalse(player().isShiftKeyDown());
        walkToEastEdge();
        tick(2);
        assertTrue(player().isShiftKeyDown());
        press("L");
        assertFalse(player().isShiftKeyDown());
    }

    @Test
    void voidLavaSafetyStopsSprintBeforeLava() {
        MODULES.voidLavaSafety().setEnabled(mc(), true);
        // The lava sits level with the floor in the next column east, where walkToEastEdge points
        // the player.
        setBlock(new BlockPos(FLOOR_RADIUS + 1, FLOOR_Y, 0), Blocks.LAVA);
        LocalPlayer player = walkToEastEdge();
        player.setSprinting(true);
        tick(2);
        assertFalse(player.isSprinting());
        assertEquals("Lava ahead", overlay());
        assertTrue(hudText().contains("Hazard: Lava"), hudText().toString());
        MODULES.voidLavaSafety().setEnabled(mc(), false);
    }

    @Test
    void voidLavaSafetyWarnsBelowAFallAndTellsVoidFromALowStep() {
        MODULES.voidLavaSafety().setEnabled(mc(), true);
        for (int z = 0; z < 3; z++) {
            setBlock(new BlockPos(40, 40, z), Blocks.LAVA);
        }
        // Thirty blocks above the lava at y 40, walking south along its three-block row: the
        // warning comes while falling, but sprint is kept.
        player().snapTo(40.5, 70, 0.5, 0.0F, 0.0F);
        keyDown("W");
        player().setSprinting(true);
        tick(12);
        assertEquals("Lava below", overlay());
        assertTrue(player().isSprinting());
        walkToEastEdge();
        tick(2);
        assertTrue(hudText().contains("Hazard: Void"), hudText().toString());
        // A solid block three below the next column turns the edge into a low step, so the void
        // hazard line clears.
        setBlock(new BlockPos(FLOOR_RADIUS + 1, FLOOR_Y - 3, 0), Blocks.STONE);
        player().snapTo(FLOOR_RADIUS + 0.8, FLOOR_Y + 1, 0.5, -90.0F, 0.0F);
        tick();
        assertFalse(String.join("|", hudText()).contains("Hazard"), hudText().toString());
        MODULES.voidLavaSafety().setEnabled(mc(), false);
    }

    @Test
    void zoomNarrowsTheViewWhileHeldAndXCyclesThePreset() throws InterruptedException {
        frame();
        assertEquals(70.0F, mc().gameRenderer.frameFov(), 0.01F);
        keyDown("C");
        tick();
        // The zoom eases over real time, so frames are spaced 100 ms apart for about 1.2 s before
        // the field of view is checked.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            frame();
        }
        assertEquals(25.0F, mc().gameRenderer.frameFov(), 0.5F);
        assertTrue(hudText().contains("Zoom: Balanced (25 FOV)"), hudText().toString());
        keyUp("C");
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            frame();
        }
        assertEquals(70.0F, mc().gameRenderer.frameFov(), 0.01F);
        // X advances the preset from Balanced to Close; the two further presses advance it again
        // before the test ends.
        press("X");
        assertEquals("Zoom preset: Close (18 FOV).", overlay());
        press("X");
        press("X");
    }
}
