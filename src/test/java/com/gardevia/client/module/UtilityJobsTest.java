/*
 * Runs the food, farming, offhand and tool modules against the harness world. Each test sets up
 * slots or blocks, switches one module on through the module manager, ticks, then checks the
 * inventory, selected slot, blocks and overlays; afterwards all five modules are switched off,
 * because the client is started only once per class.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UtilityJobsTest {
    private static final ModuleManager MODULES = GardeviaClient.moduleManager();
    /**
     * The block two south of the player's standing spot, one above the floor, where breakCrop
     * plants.
     */
    private static final BlockPos CROP = new BlockPos(0, FLOOR_Y + 1, 2);

    @BeforeAll
    static void load() throws Exception {
        start(Files.createTempDirectory("gardevia-utility"));
    }

    @BeforeEach
    void world() {
        enterWorld();
    }

    @AfterEach
    void disableAll() {
        for (UtilityModule module : new UtilityModule[] {MODULES.autoEat(), MODULES.autoReplant(),
                MODULES.offhandSwapper(), MODULES.toolSaver(), MODULES.autoTotem()}) {
            module.setEnabled(mc(), false);
        }
    }

    @Test
    void autoEatEatsTheBestHotbarFoodBelowTheTrigger() {
        LocalPlayer player = player();
        give(3, Items.BREAD, 4);
        give(5, Items.COOKED_BEEF, 2);
        player.getFoodData().setFoodLevel(17);
        MODULES.autoEat().setEnabled(mc(), true);
        // At food 17 nothing is eaten; dropping to 10 starts eating.
        tick(3);
        assertFalse(player.isUsingItem());
        player.getFoodData().setFoodLevel(10);
        tick();
        assertEquals(5, player.getInventory().getSelectedSlot());
        tick(40);
        // Cooked beef restores 8, so 10 + 8 = 18; one beef is used, the bread is untouched, and
        // the selection returns to slot 0.
        assertEquals(18, player.getFoodData().getFoodLevel());
        assertEquals(1, player.getInventory().getItem(5).getCount());
        assertEquals(4, player.getInventory().getItem(3).getCount());
        assertEquals(0, player.getInventory().getSelectedSlot());
    }

    /** Plants a crop of the given age in front of the player, aims at it and left-clicks once. */
    private static void breakCrop(int age) {
        setBlock(CROP.below(), Blocks.FARMLAND);
        setBlock(CROP, ((CropBlock) Blocks.WHEAT).getStateForAge(age));
        // Yaw 0 faces south and pitch 30 looks down at the crop two blocks ahead; the seeds in
        // slot 2 are what replanting draws from.
        player().snapTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 30.0F);
        give(2, Items.WHEAT_SEEDS, 3);
        mc().clickMouse(0, 0, 0);
        tick(3);
    }

    @Test
    void autoReplantReplantsARipeCropBrokenByThePlayer() {
        MODULES.autoReplant().setEnabled(mc(), true);
        breakCrop(CropBlock.MAX_AGE);
        BlockState replanted = mc().level.getBlockState(CROP);
        assertTrue(replanted.is(Blocks.WHEAT), replanted.toString());
        // The replanted crop starts at age 0, one seed is used (3 to 2) and the selected slot goes
        // back to 0.
        assertEquals(0, ((CropBlock) Blocks.WHEAT).getAge(replanted));
        assertEquals(2, player().getInventory().getItem(2).getCount());
        assertEquals(0, player().getInventory().getSelectedSlot());
    }

    @Test
    void autoReplantLeavesAnUnripeCropBroken() {
        MODULES.autoReplant().setEnabled(mc(), true);
        breakCrop(3);
        // Age 3 is not ripe, so the spot stays air and no seed is taken.
        assertTrue(mc().level.getBlockState(CROP).isAir());
        assertEquals(3, player().getInventory().getItem(2).getCount());
    }

    @Test
    void offhandSwapperHoldsAShieldThenATotemInDanger() {
        LocalPlayer player = player();
        give(10, Items.SHIELD, 1);
        give(30, Items.TOTEM_OF_UNDYING, 1);
        MODULES.offhandSwapper().setEnabled(mc(), true);
        tick();
        assertTrue(player.getOffhandItem().is(Items.SHIELD));
        assertTrue(hudText().contains("Offhand: Shield"), hudText().toString());
        player.setHealth(8.0F);
        // Health 8 counts as danger: the totem moves to the offhand and the shield goes back into
        // the totem's slot 30.
        tick(8);
        assertTrue(player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(player.getInventory().getItem(30).is(Items.SHIELD));
    }

    @Test
    void offhandSwapperStaysIdleWhileAutoTotemIsOn() {
        give(10, Items.SHIELD, 1);
        MODULES.autoTotem().setEnabled(mc(), true);
        MODULES.offhandSwapper().setEnabled(mc(), true);
        tick(2);
        // With auto totem on, the swapper leaves the offhand empty even though a shield is
        // available.
        assertTrue(player().getOffhandItem().isEmpty());
    }

    private static ItemStack worn(int slot, int left) {
        ItemStack pick = give(slot, Items.DIAMOND_PICKAXE, 1);
        // Damage is set so that exactly left uses remain, since remaining uses are max damage
        // minus damage.
        pick.setDamageValue(pick.getMaxDamage() - left);
        return pick;
    }

    @Test
    void toolSaverSwapsALowToolForABackup() {
        worn(0, 3);
        worn(12, 900);
        MODULES.toolSaver().setEnabled(mc(), true);
        tick();
        // The pick with 3 uses left is swapped with the 900-use spare in slot 12, which then holds
        // the worn one.
        assertEquals("Tool Saver: Diamond Pickaxe is low (3 left).", overlay());
        ItemStack held = player().getMainHandItem();
        assertEquals(900, held.getMaxDamage() - held.getDamageValue());
        assertEquals(3, player().getInventory().getItem(12).getMaxDamage() - player().getInventory().getItem(12).getDamageValue());
    }

    @Test
    void toolSaverStopsMiningWithoutABackup() {
        ItemStack pick = worn(0, 8);
        // A spare as worn as the held tool is no backup.
        worn(12, 5);
        MODULES.toolSaver().setEnabled(mc(), true);
        // Pitch 90 looks straight down at the stone floor block under the player.
        player().snapTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 90.0F);
        mc().pressMouse(0, 0, 0);
        tick(10);
        mc().releaseMouse(0);
        // Ten ticks of holding the button break nothing, cost no durability and keep the same
        // stack in hand.
        assertTrue(mc().level.getBlockState(new BlockPos(0, FLOOR_Y, 0)).is(Blocks.STONE));
        assertEquals(8, pick.getMaxDamage() - pick.getDamageValue());
        assertSame(pick, player().getMainHandItem());
    }
}
