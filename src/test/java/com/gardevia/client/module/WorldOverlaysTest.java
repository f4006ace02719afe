/*
 * Checks the world overlay modules by building small block layouts, switching a module on by id
 * and reading both its HUD lines and the outline boxes drawn in a frame. enable ticks twice so the
 * module has scanned before the assertions; drawn turns the renderer's boxes into world
 * coordinates, and has compares them within 1e-6. After every test all modules return to their
 * default on or off state, so one test's overlay cannot leak into the next.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldOverlaysTest {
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
        for (UtilityModule m : GardeviaClient.moduleManager().modules()) {
            m.setEnabled(mc(), GardeviaClient.moduleManager().isDefaultEnabled(m));
        }
    }

    static UtilityModule enable(String id) {
        UtilityModule module = GardeviaClient.moduleManager().modules().stream().filter(m -> m.getId().equals(id)).findFirst().orElseThrow();
        module.setEnabled(mc(), true);
        tick(2);
        return module;
    }

    /** Renders a frame and returns the outlines drawn, in world coordinates. */
    static List<AABB> drawn() {
        frame();
        Vec3 cam = mc().gameRenderer.getMainCamera().position();
        List<AABB> boxes = new ArrayList<>();
        // Rendered boxes are relative to the camera, so each is shifted by the camera position to
        // give world coordinates.
        ShapeRenderer.rendered().forEach(s -> s.boxes().forEach(b -> boxes.add(b.move(cam.x, cam.y, cam.z))));
        return boxes;
    }

    static boolean has(List<AABB> boxes, AABB want) {
        // Sums the absolute differences of all six corner coordinates, so a box matches only when
        // they total under 1e-6.
        return boxes.stream().anyMatch(b -> Math.abs(b.minX - want.minX) + Math.abs(b.minY - want.minY) + Math.abs(b.minZ - want.minZ)
                + Math.abs(b.maxX - want.maxX) + Math.abs(b.maxY - want.maxY) + Math.abs(b.maxZ - want.maxZ) < 1e-6);
    }

    static void fill(int x0, int y0, int z0, int x1, int y1, int z1, net.minecraft.world.level.block.Block block) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    setBlock(new BlockPos(x, y, z), block);
                }
            }
        }
    }

    @Test
    void lightOverlayMarksTheSealedPocketAndNothingWhenDisabled() {
        fill(4, 64, 4, 6, 66, 6, Blocks.STONE);
        // Hollowing (5, 64..65, 5) inside the 3x3x3 stone cube leaves a sealed two-high pocket
        // with one spawnable spot.
        fill(5, 64, 5, 5, 65, 5, Blocks.AIR);
        UtilityModule light = enable("light_level_overlay");
        assertTrue(hudText().contains("Light: 1 spawnable"), hudText()::toString);
        List<AABB> boxes = drawn();
        assertEquals(1, boxes.size());
        // The outline is inset, 0.06 from the block's west face and 0.015 above its floor.
        assertEquals(5.06, boxes.get(0).minX, 1e-4);
        assertEquals(64.015, boxes.get(0).minY, 1e-4);
        light.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
        assertFalse(hudText().toString().contains("Light:"));
    }

    @Test
    void atNightOnlySpotsAtLightSevenOrLessCountAsDim() {
        // Day time 18000 is night, so only block light decides which spots count as dim; 441 - 1 -
        // 84 = 356.
        mc().level.setDayTime(18000);
        setBlock(new BlockPos(3, 64, 3), Blocks.TORCH);
        enable("light_level_overlay");
        // 441 columns, the torch's own and the 84 within 6 steps (light 8..13) left out.
        assertTrue(hudText().contains("Light: 356 dim"), hudText()::toString);
    }

    @Test
    void harvestOverlayOutlinesRipeCropsAndCaneStacks() {
        setBlock(new BlockPos(2, 64, 2), ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        setBlock(new BlockPos(3, 64, 2), ((CropBlock) Blocks.WHEAT).getStateForAge(6));
        // A three-high cane column; the age 6 wheat beside the age 7 one is not ripe, so one crop
        // and one stack are counted.
        fill(-2, 64, 2, -2, 66, 2, Blocks.SUGAR_CANE);
        UtilityModule harvest = enable("harvest_overlay");
        assertTrue(hudText().contains("Harvest: 1 crops | 1 stacks | Top stack 3 | R 10"), hudText()::toString);
        List<AABB> boxes = drawn();
        assertEquals(3, boxes.size());
        // The ripe wheat gets its block box inflated by 0.02, and the cane stack one box spanning
        // all three blocks, y 64 to 67.
        assertTrue(has(boxes, new AABB(new BlockPos(2, 64, 2)).inflate(0.02)));
        assertTrue(has(boxes, new AABB(-2, 64, 2, -1, 67, 3).inflate(0.02)));
        harvest.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
    }

    @Test
    void beaconRangeCountsOnlyCompleteLayers() {
        fill(3, 63, 3, 7, 63, 7, Blocks.IRON_BLOCK);
        // The stone corner leaves the 5x5 layer incomplete, so only the 3x3 layer right under the
        // beacon counts, giving level 1.
        setBlock(new BlockPos(7, 63, 7), Blocks.STONE);
        fill(4, 64, 4, 6, 64, 6, Blocks.IRON_BLOCK);
        setBlock(new BlockPos(5, 65, 5), Blocks.BEACON);
        UtilityModule beacon = enable("beacon_range_overlay");
        List<String> hud = hudText();
        assertTrue(hud.contains("Beacon Range: 1 nearby") && hud.contains("Nearest: L1 | 20 blocks"), hud::toString);
        List<AABB> boxes = drawn();
        assertEquals(2, boxes.size());
        // Range 20 around x 5 spans -15 to 26 (5 + 20 + 1), drawn 0.01 inside: -14.99 and 25.99.
        assertEquals(-14.99, boxes.get(0).minX, 1e-6);
        assertEquals(25.99, boxes.get(0).maxX, 1e-6);
        beacon.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
    }

    @Test
    void spawnChunksShowsTheAreaAndWhetherThePlayerIsInside() {
        UtilityModule spawn = enable("spawn_chunks_overlay");
        List<String> hud = hudText();
        assertTrue(hud.contains("Spawn Chunks: 3x3 | Radius 2 default"), hud::toString);
        assertTrue(hud.contains("Spawn Chunk: 0, 0 | Inside"), hud::toString);
        List<AABB> boxes = drawn();
        assertEquals(3, boxes.size());
        // The first box spans blocks -16 to 32, chunks -1 to 1, inset by 0.01.
        assertEquals(-15.99, boxes.get(0).minX, 1e-6);
        assertEquals(31.99, boxes.get(0).maxX, 1e-6);

        // x 40.5 lies in chunk 2, outside the -1 to 1 square; the HUD line still names spawn chunk
        // 0, 0.
        player().snapTo(40.5, 64, -20.5, 0, 0);
        assertTrue(hudText().contains("Spawn Chunk: 0, 0 | Outside"), hudText()::toString);
        spawn.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
    }

    static boolean slime(long seed, int x, int z) {
        // The whole sum is XORed, since + binds tighter than ^, and each product is computed in
        // int before widening, so it can wrap: at x = 30, 30 * 30 * 4987142 = 4,488,427,800 is
        // past the int range, and the module must wrap the same way to match.
        return new Random(seed + (long) (x * x * 4987142) + (long) (x * 5947611) + (long) (z * z) * 4392871L
                + (long) (z * 389711) ^ 987234911L).nextInt(10) == 0;
    }

    @Test
    void chunkToolsFlagsTheGamesSlimeChunksFarFromOrigin() {
        player().snapTo(30 * 16 + 8.5, 64, 8.5, 0, 0);
        UtilityModule chunks = enable("chunk_tools");
        List<String> expected = new ArrayList<>();
        // Chunks 28 to 32 by -2 to 2 form the 5x5 around the player's chunk 30, 0, listed x first
        // then z, the order the boxes are compared in.
        for (int x = 28; x <= 32; x++) {
            for (int z = -2; z <= 2; z++) {
                if (slime(12345L, x, z)) {
                    expected.add(x + "," + z);
                }
            }
        }
        assertTrue(hudText().contains("Chunk: 30, 0 | Local 8, 8"), hudText()::toString);
        assertTrue(hudText().contains("Slime: not current | Nearby " + expected.size()), hudText()::toString);
        List<String> flagged = new ArrayList<>();
        List<AABB> boxes = drawn();
        // The first box is skipped; each remaining box's min corner is floored and shifted right
        // by 4 to give its chunk.
        for (AABB box : boxes.subList(1, boxes.size())) {
            flagged.add(((int) Math.floor(box.minX) >> 4) + "," + ((int) Math.floor(box.minZ) >> 4));
        }
        assertEquals(expected, flagged);
        assertEquals(List.of("31,-1"), flagged);
        chunks.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
    }

    @Test
    void chunkToolsOnAServerHasNoSeedAndFlagsNoSlimeChunks() {
        mc().joinServer(new ServerData("Test", "example.org", ServerData.Type.OTHER));
        enable("chunk_tools");
        // A joined server gives no seed, so only the first box is drawn and no slime chunk is
        // flagged.
        assertTrue(hudText().contains("Slime: seed unavailable on this world"), hudText()::toString);
        assertEquals(1, drawn().size());
    }

    @Test
    void redstoneHelperReadsSignalAndCountsALitLampAsActive() {
        setBlock(new BlockPos(0, 65, 3), Blocks.REDSTONE_BLOCK);
        UtilityModule redstone = enable("redstone_helper");
        List<String> hud = hudText();
        assertTrue(hud.contains("Redstone Block") && hud.contains("Sig 15"), hud::toString);
        List<AABB> boxes = drawn();
        // The block gets a single box inflated by 0.004, in the colour the test expects for an
        // active signal.
        assertTrue(boxes.size() == 1 && has(boxes, new AABB(new BlockPos(0, 65, 3)).inflate(0.004)));
        assertEquals(0xEBFF6B6B, ShapeRenderer.rendered().get(0).color());

        // A lit lamp in its place keeps that colour, and its lit property shows up in the frame
        // text.
        setBlock(new BlockPos(0, 65, 3), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, true));
        tick();
        assertTrue(frame().textStrings().contains("lit: true"));
        drawn();
        assertEquals(0xEBFF6B6B, ShapeRenderer.rendered().get(0).color(), "a lit lamp is active");

        redstone.setEnabled(mc(), false);
        assertTrue(drawn().isEmpty());
        assertFalse(frame().textStrings().contains("lit: true"));
    }
}
