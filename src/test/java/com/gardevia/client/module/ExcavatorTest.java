/*
 * Checks the excavator module end to end: two corners are set with the bracket keys while aiming
 * at blocks, BACKSLASH arms the selection, and the module walks the player forward and mines the
 * box top layer first before BACKSPACE clears it. A second test covers the refusals, such as
 * aiming at the sky, missing corners, an unbreakable selection and having no tool. The game boots
 * once per class, and the excavator is disabled after each test.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShapeRenderer;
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

class ExcavatorTest {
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
        GardeviaClient.moduleManager().excavator().setEnabled(mc(), false);
    }

    /** Turns the player's eyes to the centre of the block, then presses the key (the tick picks the block). */
    static void aimAndPress(BlockPos pos, String key) {
        LocalPlayer p = player();
        Vec3 d = Vec3.atCenterOf(pos).subtract(p.getEyePosition());
        p.snapTo(p.getX(), p.getY(), p.getZ(), (float) Math.toDegrees(Math.atan2(-d.x, d.z)),
                (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        press(key);
    }

    /**
     * Counts the solid cells of one layer in the box x -1..1, z 6..7, so a full layer returns 6.
     */
    static int left(int y) {
        int n = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = 6; z <= 7; z++) {
                n += mc().level.getBlockState(new BlockPos(x, y, z)).isAir() ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    void cornersThenBackslashWalksOverAndMinesTheBoxTopLayerFirst() {
        give(0, Items.DIAMOND_PICKAXE, 1);
        player().snapTo(0.5, 64, 3.5, 0, 0);
        setBlock(new BlockPos(-1, 65, 6), Blocks.STONE);
        aimAndPress(new BlockPos(-1, 65, 6), "LEFT_BRACKET");
        assertEquals("Excavator first corner set to -1, 65, 6.", overlay());
        setBlock(new BlockPos(1, 64, 7), Blocks.STONE);
        // The first corner's stone is removed again, so the corners are set before the box is
        // filled.
        setBlock(new BlockPos(-1, 65, 6), Blocks.AIR);
        aimAndPress(new BlockPos(1, 64, 7), "RIGHT_BRACKET");
        assertEquals("Excavator second corner set to 1, 64, 7.", overlay());
        for (int x = -1; x <= 1; x++) {
            for (int y = 64; y <= 65; y++) {
                for (int z = 6; z <= 7; z++) {
                    setBlock(new BlockPos(x, y, z), Blocks.STONE);
                }
            }
        }
        List<String> hud = hudText();
        assertTrue(hud.contains("Excavator: Ready"), hud::toString);
        assertTrue(hud.contains("Size: 3x2x2 | Volume: 12"), hud::toString);
        // The box is 3 x 2 x 2 = 12 blocks and is drawn 0.002 larger on each side, so its X size
        // is 3.004.
        AABB selection = ShapeRenderer.rendered().get(0).boxes().get(0);
        assertEquals(3.004, selection.getXsize(), 1e-6);
        assertEquals(2.004, selection.getZsize(), 1e-6);

        // Moving back to z 0.5 puts the box out of reach, so the module has to walk before it can
        // mine.
        player().snapTo(0.5, 64, 0.5, 0, 0);
        press("BACKSLASH");
        assertEquals("Excavator armed for 12 blocks.", overlay());
        tick();
        LocalPlayer p = player();
        // The forward key is forced on in the player's input after one tick.
        assertTrue(p.input.keyPresses.forward(), "forced forward after KeyboardInput.tick");
        assertEquals(1.0F, p.input.getMoveVector().y, 1e-6);
        assertTrue(hudText().contains("Excavator: Walking"));

        // The loop is capped at 800 ticks so a stalled excavator fails instead of hanging.
        for (int i = 0; i < 800 && left(64) > 0; i++) {
            tick();
            // The lower layer stays whole, or else the upper layer is already empty, so no block
            // at y 64 breaks while any block at y 65 remains.
            assertTrue(left(64) == 6 || left(65) == 0, "top layer first");
        }
        assertEquals(0, left(64) + left(65), "box mined");
        // The finish message appears one tick after the last block breaks.
        tick();
        assertEquals("Excavator finished the queued blocks.", overlay());
        assertTrue(p.getZ() > 1.0, "walked toward the box");
        assertFalse(p.input.keyPresses.forward());

        press("BACKSPACE");
        assertEquals("Excavator selection cleared.", overlay());
        frame();
        assertTrue(ShapeRenderer.rendered().isEmpty());
    }

    @Test
    void skyCornerMissingCornerBedrockAndEmptyHandAreRefused() {
        // Pitch -90 looks straight up at the sky, so there is no block to take as a corner.
        player().snapTo(0.5, 64, 0.5, 0, -90);
        press("LEFT_BRACKET");
        assertEquals("Look at a block before setting an Excavator corner.", overlay());
        press("BACKSLASH");
        assertEquals("Set both Excavator corners first.", overlay());

        setBlock(new BlockPos(0, 64, 2), Blocks.BEDROCK);
        aimAndPress(new BlockPos(0, 64, 2), "LEFT_BRACKET");
        // Both corners on one bedrock block make a one-block selection with nothing breakable.
        aimAndPress(new BlockPos(0, 64, 2), "RIGHT_BRACKET");
        press("BACKSLASH");
        assertEquals("No breakable blocks were found in the current selection.", overlay());
        setBlock(new BlockPos(0, 64, 2), Blocks.STONE);
        press("BACKSLASH");
        assertEquals("Excavator armed for 1 blocks.", overlay());
        tick();
        // Slot 0 was never filled here, so the module stops on its first tick and the stone stays.
        assertEquals("Excavator stopped because no usable tool is held.", overlay());
        assertTrue(mc().level.getBlockState(new BlockPos(0, 64, 2)).is(Blocks.STONE));
    }
}
