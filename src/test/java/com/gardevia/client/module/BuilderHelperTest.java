/*
 * Drives the builder helper module through the shared game harness and checks its HUD lines, the
 * outline shapes it renders and its settings screen. The game boots once per class, and every test
 * gets a fresh world aimed at a stone target with 12 stone in the hotbar and 32 in the offhand.
 * The module is one static instance shared by all tests, so teardown closes any screen, resets its
 * settings and disables it before the next test runs.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.BuilderHelperModule;
import com.gardevia.client.screen.UtilitiesMenuScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuilderHelperTest {
    @TempDir
    static Path dir;

    /**
     * Held statically, so every test and the teardown act on the same module object.
     */
    static final BuilderHelperModule BUILDER = GardeviaClient.moduleManager().builderHelper();

    @BeforeAll
    static void boot() {
        // The static @TempDir is injected before @BeforeAll runs, so the whole class shares one
        // game directory.
        start(dir);
    }

    /** Looks at the north face of a stone at (0, 64, 3) holding 12 stone, 32 more in the offhand, dirt in one cell. */
    @BeforeEach
    void world() {
        enterWorld();
        setBlock(new BlockPos(0, 64, 3), Blocks.STONE);
        setBlock(new BlockPos(1, 64, 2), Blocks.DIRT);
        give(0, Items.STONE, 12);
        give(40, Items.STONE, 32);
        // Pitch 24.6 from eye height at z 0.5 points the crosshair at the stone three blocks
        // ahead, which gives the preview its target face.
        player().snapTo(0.5, 64, 0.5, 0, 24.6F);
        BUILDER.setEnabled(mc(), true);
        // Two ticks let the freshly enabled module see the new aim before any assertion reads the
        // HUD or the rendered shapes.
        tick(2);
    }

    @AfterEach
    void off() {
        mc().setScreen(null);
        // Settings are reset before disabling, so dimension and anchor changes made in one test
        // never reach the next.
        BUILDER.resetSettings(mc());
        BUILDER.setEnabled(mc(), false);
    }

    @Test
    void previewCountsNeedHaveMatchBlockedAndDrawsTheBox() {
        List<String> hud = hudText();
        assertTrue(hud.contains("Builder 5x5x1"), hud::toString);
        // The 5x5x1 region has 25 cells: 19 needed, 5 already stone and 1 blocked by the dirt at
        // (1, 64, 2); Have is 12 + 32 from slot 0 and the offhand.
        assertTrue(hud.contains("Need 19 | Have 44 | Match 5 | Blocked 1"), hud::toString);
        // The expected count follows the HUD numbers, 5 + 1 + 19 * 2 + 2 = 46 shapes, and entry 44
        // is the region box, 0.01 wider than 5x5x1 on every side.
        assertEquals(5 + 1 + 19 * 2 + 2, ShapeRenderer.rendered().size());
        AABB bounds = ShapeRenderer.rendered().get(44).boxes().get(0);
        assertEquals(5.02, bounds.getXsize(), 1e-6);
        assertEquals(5.02, bounds.getYsize(), 1e-6);
        assertEquals(1.02, bounds.getZsize(), 1e-6);
        assertEquals(1, mc().gameRenderer.lastLevelFrame().submitNodeCollector().customGeometrySubmits().size());

        // No tick follows, so the HUD line, the shapes and the custom geometry must vanish as soon
        // as the module is disabled.
        BUILDER.setEnabled(mc(), false);
        hud = hudText();
        assertFalse(hud.toString().contains("Builder"));
        assertTrue(ShapeRenderer.rendered().isEmpty());
        assertTrue(mc().gameRenderer.lastLevelFrame().submitNodeCollector().customGeometrySubmits().isEmpty());
    }

    @Test
    void lookingAtTheSkyShowsNoBlockInfoOrPreview() {
        // Block info is enabled as well, to show that an empty target suppresses both its line and
        // the builder preview; it is disabled again at the end because teardown only resets the
        // builder.
        GardeviaClient.moduleManager().blockInfoHud().setEnabled(mc(), true);
        player().snapTo(0.5, 64, 0.5, 0, -75.0F);
        tick(2);
        List<String> hud = hudText();
        assertFalse(hud.stream().anyMatch(line -> line.startsWith("Block: ") || line.startsWith("Builder")), hud::toString);
        assertTrue(ShapeRenderer.rendered().isEmpty());
        GardeviaClient.moduleManager().blockInfoHud().setEnabled(mc(), false);
    }

    /**
     * Clicks the field, then END and two BACKSPACEs clear it, which empties only values of up to
     * two characters, such as "5", "1" or "10"; each digit is then pressed as its own key.
     */
    static void type(EditBox field, String digits) {
        click(field, 0);
        press("END BACKSPACE BACKSPACE");
        for (char c : digits.toCharArray()) {
            press(String.valueOf(c));
        }
    }

    @Test
    void settingsScreenChecksSizesTogglesBlockedAnchorsAndResets() {
        mc().setScreen(new UtilitiesMenuScreen(GardeviaClient.moduleManager(), UtilityCategory.WORLD, "builder_helper"));
        click("Module Settings");
        assertEquals("Builder Helper Settings", screenTitle());
        // The edit boxes are assumed to come in X, Y, Z order, matching the error messages below.
        List<EditBox> fields = screen().widgets().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
        type(fields.get(0), "0");
        click("Apply Dimensions");
        // Zero is rejected with the 1 to 9 range, and the valid dimensions are then applied with
        // ENTER instead of the button.
        assertTrue(frame().textStrings().contains("X must stay between 1 and 9."));
        type(fields.get(0), "3");
        type(fields.get(1), "9");
        type(fields.get(2), "10");
        press("ENTER");
        assertTrue(frame().textStrings().contains("Z must stay between 1 and 9."));
        type(fields.get(2), "2");
        press("ENTER");
        assertTrue(frame().textStrings().contains("Dimensions updated to 3 x 9 x 2."));

        click("Blocked Cells: Visible");
        click("Anchor Current Target");
        // The anchor is the cell in front of the stone at (0, 64, 3), on its north face.
        assertTrue(frame().textStrings().containsAll(List.of("Anchor locked to the current target.", "Locked at 0, 64, 2 on north")));
        assertTrue(widgetLabels().containsAll(List.of("Blocked Cells: Hidden", "Release Anchor")));
        // Two Close clicks back out of the settings screen and then out of the utilities menu.
        click("Close");
        click("Close");
        // Pitch 60 aims elsewhere, yet the HUD still reports Anchored, so the region stays where
        // it was locked.
        player().snapTo(0.5, 64, 0.5, 0, 60);
        tick(2);
        List<String> hud = hudText();
        assertTrue(hud.contains("Builder 3x9x2"), hud::toString);
        // 3 x 9 x 2 = 54 cells, which is 47 needed + 6 matching + 1 blocked.
        assertTrue(hud.contains("Need 47 | Have 44 | Match 6 | Blocked 1 | Anchored"), hud::toString);
        // Compared with the first test, only the single blocked-cell shape drops out of the sum.
        assertEquals(6 + 47 * 2 + 2, ShapeRenderer.rendered().size(), "the blocked cell is hidden");

        mc().setScreen(new UtilitiesMenuScreen(GardeviaClient.moduleManager(), UtilityCategory.WORLD, "builder_helper"));
        click("Module Settings");
        click("Reset Utility Defaults");
        assertTrue(frame().textStrings().contains("Builder Helper reset to defaults."));
        assertTrue(widgetLabels().containsAll(List.of("Blocked Cells: Visible", "Anchor Current Target")));
        // After the reset the edit boxes read the default 5 x 5 x 1 again.
        assertEquals(List.of("5", "5", "1"), screen().widgets().stream().filter(w -> w instanceof EditBox).map(w -> ((EditBox) w).getValue()).toList());
    }
}
