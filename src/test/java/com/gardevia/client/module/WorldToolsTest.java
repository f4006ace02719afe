/*
 * Drives the world utility modules through a booted game harness and checks their HUD lines,
 * overlay messages and rendered shapes. The game starts once per class in a temporary directory,
 * and every test enters a fresh world. After each test the held mouse button is released and every
 * module is set back to its default state, so toggles do not leak between tests. The aim and mine
 * helpers point the player at a position and hold attack until the block breaks.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldToolsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() {
        start(dir);
    }

    @BeforeEach
    void world() {
        enterWorld();
    }

    @AfterEach
    void off() {
        // Released first so a left button left pressed by a test does not keep attacking in the
        // next one.
        mc().releaseMouse(0);
        for (UtilityModule m : GardeviaClient.moduleManager().modules()) {
            // Restores each module's default rather than disabling everything, since some modules
            // start enabled.
            m.setEnabled(mc(), GardeviaClient.moduleManager().isDefaultEnabled(m));
        }
    }

    /** Turns the player's eyes to a point; the next tick picks what lies there. */
    static void aim(Vec3 point) {
        LocalPlayer p = player();
        // Yaw is atan2(-dx, dz), so a point due south (+z) gives 0 and one due east (+x) gives
        // -90; pitch is the negated elevation, so a point below the eyes gives a positive pitch,
        // which looks down.
        Vec3 d = point.subtract(p.getEyePosition());
        p.snapTo(p.getX(), p.getY(), p.getZ(), (float) Math.toDegrees(Math.atan2(-d.x, d.z)),
                (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    static void mine(BlockPos pos) {
        aim(Vec3.atCenterOf(pos));
        mc().pressMouse(0, 0, 0);
        // Holds attack for at most 100 ticks and stops as soon as the block is air, so a block
        // that never breaks cannot hang the test.
        for (int i = 0; i < 100 && !mc().level.getBlockState(pos).isAir(); i++) {
            tick();
        }
        mc().releaseMouse(0);
        // One more tick lets the game see the release before the next action.
        tick();
    }

    @Test
    void autoToolSelectsThePickaxeOnlyWhileAttackingStone() {
        give(0, Items.DIAMOND_SHOVEL, 1);
        give(3, Items.DIAMOND_PICKAXE, 1);
        // Pitch 90 looks straight down at the floor under the player, which is the block the
        // attack targets.
        player().snapTo(0.5, 64, 0.5, 0, 90);
        press("J");
        assertTrue(GardeviaClient.moduleManager().autoTool().isEnabled());
        tick();
        // With no attack in progress, the selection stays on slot 0 even though the module is on.
        assertEquals(0, player().getInventory().getSelectedSlot());
        mc().pressMouse(0, 0, 0);
        tick();
        // Holding attack on the floor picks the pickaxe in slot 3 rather than the shovel.
        assertEquals(3, player().getInventory().getSelectedSlot());
    }

    @Test
    void miningStatsCountBlocksAndOresBrokenAndTheRate() {
        GardeviaClient.moduleManager().miningSessionStats().setEnabled(mc(), true);
        give(0, Items.DIAMOND_PICKAXE, 1);
        setBlock(new BlockPos(0, 64, 2), Blocks.COAL_ORE);
        setBlock(new BlockPos(-1, 64, 2), Blocks.STONE);
        // Coal ore then stone: two blocks broken, one of which counts as an ore.
        mine(new BlockPos(0, 64, 2));
        mine(new BlockPos(-1, 64, 2));
        List<String> hud = hudText();
        assertTrue(hud.contains("Mining: 2 blocks | 1 ores"), hud::toString);
        Matcher rate = Pattern.compile("Rate: (\\d+)/h \\| Session (\\d+)s \\| Pending 0").matcher(String.join("\n", hud));
        assertTrue(rate.find(), hud::toString);
        // The rate is blocks per hour over the shown session length; for a 12 s session, 2 * 3600
        // / 12 = 600/h.
        assertEquals(Math.round(2 * 3600.0 / Integer.parseInt(rate.group(2))), Long.parseLong(rate.group(1)));
    }

    @Test
    void rulerMeasuresTwoPointsSetWithRAndYAndDeleteClears() {
        // Pitch -90 looks up at open sky, so no block is targeted and R refuses to set a point.
        player().snapTo(0.5, 64, 0.5, 0, -90);
        press("R");
        assertEquals("Look at a block before setting a ruler point.", overlay());
        aim(new Vec3(-0.5, 64, 1.5));
        press("R");
        // The aimed point lies on the top face of block -1, 63, 1, which is the position reported.
        assertEquals("Ruler first point set to -1, 63, 1.", overlay());
        assertTrue(hudText().contains("Ruler: first point set"));
        aim(new Vec3(2.5, 64, -2.5));
        // The second point is block 2, 63, -3, giving deltas of 3, 0 and 4, a distance of sqrt(9 +
        // 16) = 5.00, and a box of 4 x 1 x 5 = 20 when both end blocks are counted.
        press("Y");
        List<String> hud = hudText();
        assertTrue(hud.containsAll(List.of("Ruler: 5.00 blocks", "Delta: 3 x 0 x 4", "Box: 4 x 1 x 5 = 20")), hud::toString);
        AABB box = ShapeRenderer.rendered().get(2).boxes().get(0);
        // The drawn box is the 4 by 5 block span grown by 0.002 on each side, giving 4.004 and
        // 5.004.
        assertEquals(4.004, box.getXsize(), 1e-6);
        assertEquals(5.004, box.getZsize(), 1e-6);

        press("DELETE");
        assertEquals("Ruler cleared.", overlay());
        assertFalse(hudText().toString().contains("Ruler:"));
        assertTrue(ShapeRenderer.rendered().isEmpty());
    }

    @Test
    void arcPreviewDrawsThePearlPathToItsLandingOnTheFloor() {
        GardeviaClient.moduleManager().projectileArcPreview().setEnabled(mc(), true);
        give(0, Items.ENDER_PEARL, 16);
        // Yaw 0 faces south (+z) and pitch 30 tilts the throw down, so the pearl lands on the
        // floor ahead with no sideways drift.
        player().snapTo(0.5, 64, 0.5, 0, 30);
        frame();
        assertEquals(1, ShapeRenderer.rendered().size());
        // Rendered boxes are relative to the camera, so moving by the camera position gives world
        // coordinates.
        AABB m = ShapeRenderer.rendered().get(0).boxes().get(0).move(mc().gameRenderer.getMainCamera().position());
        assertEquals(64.0, (m.minY + m.maxY) / 2, 1e-6);
        assertTrue((m.minZ + m.maxZ) / 2 > 1.5 && Math.abs((m.minX + m.maxX) / 2 - 0.5) < 1e-6, m::toString);
        assertTrue(mc().gameRenderer.lastLevelFrame().bufferSource().vertices(RenderTypes.lines()).size() >= 24 + 4);

        // The arc goes away once stone is held, and it stays gone when the module is disabled,
        // even with pearls back in hand.
        give(0, Items.STONE, 1);
        frame();
        assertTrue(ShapeRenderer.rendered().isEmpty());
        give(0, Items.ENDER_PEARL, 16);
        GardeviaClient.moduleManager().projectileArcPreview().setEnabled(mc(), false);
        frame();
        assertTrue(ShapeRenderer.rendered().isEmpty());
    }
}
