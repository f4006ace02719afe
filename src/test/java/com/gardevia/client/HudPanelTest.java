/*
 * Drives the HUD through a game harness started in a temporary folder and checks what each frame
 * draws: text lines with their positions and colours, filled rectangles and item icons. Each test
 * enters a world first, toggles modules through set, and then reads either the plain HUD text or a
 * captured frame.
 */
package com.gardevia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.module.UtilityModule;
import com.gardevia.testsupport.GameHarness;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.TextEntry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudPanelTest {
    /**
     * Static, so all tests share one game folder; the harness is started and a world entered
     * before each test.
     */
    @TempDir
    static Path gameDir;

    @BeforeEach
    void enterWorld() {
        GameHarness.start(gameDir);
        GameHarness.enterWorld();
    }

    private static void set(UtilityModule module, boolean enabled) {
        module.setEnabled(GameHarness.mc(), enabled);
        // One tick after toggling lets the change reach the next frame.
        GameHarness.tick();
    }

    private static TextEntry text(GuiGraphicsExtractor frame, String text) {
        // Returns the first text entry whose string matches exactly, or null when none does.
        return frame.texts().stream().filter(entry -> entry.text().equals(text)).findFirst().orElse(null);
    }

    @Test
    void panelShowsEnabledModuleLinesOnlyWhileHudOverlaysIsOn() {
        // QUOTE shows the module panel; pressing it again at the end hides it, so the key acts as
        // a toggle.
        GameHarness.press("QUOTE");
        List<String> hud = GameHarness.hudText();
        assertEquals("Gardevia", hud.get(0), hud.toString());
        assertTrue(hud.containsAll(List.of("XYZ: 0.5 64.0 0.5", "Block: 0, 64, 0")), hud.toString());
        // No FPS line appears, so only enabled modules add lines.
        assertFalse(hud.stream().anyMatch(line -> line.startsWith("FPS")), hud.toString());
        GuiGraphicsExtractor frame = GameHarness.frame();
        TextEntry header = text(frame, "Gardevia");
        // The panel fill starts at (8, 8) and the header is drawn 7 pixels in from it, at x 15.
        assertTrue(frame.fills().stream().anyMatch(fill -> fill.minX() == 8 && fill.minY() == 8), frame.fills().toString());
        assertEquals(8 + 7, header.x());

        set(GardeviaClient.moduleManager().hudOverlays(), false);
        hud = GameHarness.hudText();
        // Turning HUD overlays off hides the whole panel, header included.
        assertFalse(hud.contains("Gardevia") || hud.contains("XYZ: 0.5 64.0 0.5"), hud.toString());
        set(GardeviaClient.moduleManager().hudOverlays(), true);
        GameHarness.press("QUOTE");
        assertFalse(GameHarness.hudText().contains("XYZ: 0.5 64.0 0.5"));
    }

    @Test
    void potionPanelListsEffectsLongestFirstWithLevelAndTime() {
        GameHarness.player().addEffect(new MobEffectInstance(MobEffects.HASTE, 120, 0));
        // Speed's 1250 ticks are 62.5 seconds, drawn as 1:02 and listed first as the longer
        // effect; Haste's 120 ticks, less those already elapsed, show as 0:05.
        GameHarness.player().addEffect(new MobEffectInstance(MobEffects.SPEED, 1250, 1));
        assertFalse(GameHarness.hudText().contains("Effects"));
        set(GardeviaClient.moduleManager().potionHud(), true);
        GuiGraphicsExtractor frame = GameHarness.frame();
        List<String> hud = frame.textStrings();
        int effects = hud.indexOf("Effects");
        assertEquals(List.of("Effects", "Speed II", "1:02", "Haste I", "0:05"), hud.subList(effects, effects + 5), hud.toString());
        // The nearly expired timer is drawn in a different colour from the longer one.
        assertEquals(0xFFFF6B6B, text(frame, "0:05").color());
        assertEquals(0xFFE7EDF2, text(frame, "1:02").color());
        set(GardeviaClient.moduleManager().potionHud(), false);
        assertFalse(GameHarness.hudText().contains("Effects"));
    }

    @Test
    void lowSuppliesIconsShowCountsAtOrBelowTheThreshold() {
        // Seven pearls in slot 0 are above the threshold, so no pearl icon appears, while the
        // missing arrows trigger the overlay warning.
        GameHarness.give(0, Items.ENDER_PEARL, 7);
        set(GardeviaClient.moduleManager().lowSuppliesAlerts(), true);
        GuiGraphicsExtractor frame = GameHarness.frame();
        assertEquals(5, frame.items().size());
        assertFalse(frame.items().stream().anyMatch(item -> item.stack().is(Items.ENDER_PEARL)));
        assertEquals("Arrows running low: 0 left.", GameHarness.overlay());

        // Six pearls is at or below the threshold: a sixth icon appears, the overlay switches to
        // pearls, and the counts 0 and 6 are drawn.
        GameHarness.give(0, Items.ENDER_PEARL, 6);
        GameHarness.tick();
        assertEquals("Pearls running low: 6 left.", GameHarness.overlay());
        frame = GameHarness.frame();
        assertEquals(6, frame.items().size());
        assertTrue(frame.items().stream().anyMatch(item -> item.stack().is(Items.ENDER_PEARL)));
        assertTrue(frame.textStrings().containsAll(List.of("0", "6")), frame.textStrings().toString());

        set(GardeviaClient.moduleManager().lowSuppliesAlerts(), false);
        assertTrue(GameHarness.frame().items().isEmpty());
    }

    @Test
    void redstoneHelperLabelIsProjectedOverTheBlockLookedAt() {
        GameHarness.setBlock(new BlockPos(0, 64, 2), Blocks.REDSTONE_BLOCK);
        // Standing above the block's column, facing along z and pitched down 30 degrees, the
        // player looks at the redstone block two blocks ahead.
        GameHarness.player().snapTo(0.5, 64, 0.5, 0.0F, 30.0F);
        set(GardeviaClient.moduleManager().redstoneHelper(), true);
        GameHarness.tick();
        GuiGraphicsExtractor frame = GameHarness.frame();
        TextEntry title = text(frame, "Sig 15");
        assertTrue(title != null, frame.textStrings().toString());
        assertTrue(frame.items().stream().anyMatch(item -> item.stack().is(Items.REDSTONE_BLOCK)));
        // The label must be within 60 pixels of the horizontal centre and in the upper half of the
        // screen.
        assertTrue(Math.abs(title.x() - frame.guiWidth() / 2) < 60 && title.y() < frame.guiHeight() / 2, title.toString());

        set(GardeviaClient.moduleManager().redstoneHelper(), false);
        assertTrue(text(GameHarness.frame(), "Sig 15") == null);
    }
}
