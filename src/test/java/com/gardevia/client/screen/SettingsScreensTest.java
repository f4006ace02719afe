/*
 * Exercises the settings screens reached from the utilities menu: HUD display toggles, HUD scale,
 * the layout editor, utility profiles and the server notebook. Each test restarts the harness on
 * the same temporary directory with a 1920 x 1080 window and enters a world. It then works the
 * screens by clicking buttons by label and reads back saved JSON files, overlay messages and the
 * drawn frame. Because every test shares the config directory, tests that change UI settings end
 * by resetting them.
 */
package com.gardevia.client.screen;

import static com.gardevia.client.screen.UtilitiesMenuTest.clickAt;
import static com.gardevia.client.screen.UtilitiesMenuTest.saved;
import static com.gardevia.client.screen.UtilitiesMenuTest.shown;
import static com.gardevia.testsupport.GameHarness.click;
import static com.gardevia.testsupport.GameHarness.overlay;
import static com.gardevia.testsupport.GameHarness.press;
import static com.gardevia.testsupport.GameHarness.screenTitle;
import static com.gardevia.testsupport.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.testsupport.GameHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.FillEntry;
import net.minecraft.client.gui.GuiGraphicsExtractor.TextEntry;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreensTest {
    @TempDir
    static Path gameDir;

    @BeforeEach
    void enterWorld() {
        GameHarness.start(gameDir);
        GameHarness.mc().getWindow().setWindowed(1920, 1080);
        GameHarness.enterWorld();
    }

    private static void closeAll() {
        // Clearing the screen and ticking returns to plain gameplay, so the next frame draws the
        // HUD.
        GameHarness.mc().setScreen(null);
        GameHarness.tick();
    }

    /** The module HUD panel's background fill, found under its "Gardevia" header. */
    private static FillEntry hudPanel(GuiGraphicsExtractor frame) {
        // The panel header text anchors the search; get() fails the test if the header is not
        // drawn.
        TextEntry header = frame.texts().stream().filter(text -> text.text().equals("Gardevia")).findFirst().get();
        // Takes the first fill that covers the header's left edge, at least 20 pixels to its
        // right, and the header's top row, which is the panel background.
        return frame.fills().stream().filter(fill -> fill.minX() < header.x() && fill.maxX() > header.x() + 20
                && fill.minY() < header.y() && fill.maxY() > header.y()).findFirst().get();
    }

    private static List<EditBox> fields() {
        // Returns the edit boxes in widget order, so index 0 is the first field on the screen and
        // index 1 the next one.
        return GameHarness.screen().widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    @Test
    void hudDisplaysHidesAModuleLineAndOpensLayoutAndUiSettings() throws Exception {
        // V places a temporary waypoint, so there is a HUD line for the test to hide.
        press("V");
        assertTrue(GameHarness.hudText().stream().anyMatch(line -> line.startsWith("Temp Waypoint:")));
        press("U");
        click("HUD Displays");
        clickAt(shown("Temporary Waypoint", true));
        assertEquals("OFF", shown("Temporary Waypoint", true).text());
        // Hiding a display is written to gardevia-ui.json under hiddenDisplays straight away.
        assertTrue(saved("gardevia-ui.json").getAsJsonArray("hiddenDisplays").toString().contains("temporary_waypoint"));
        double[] scroll = GameHarness.scrollListThenResize();
        assertTrue(scroll[0] > 0);
        // The first value must be positive and equal to the second, so a resize keeps the list's
        // scroll position.
        assertEquals(scroll[0], scroll[1]);
        click("Open Layout Editor");
        assertEquals("HUD Layout", screenTitle());
        click("Close");
        click("UI Settings");
        assertEquals("UI Settings", screenTitle());
        closeAll();
        List<String> hud = GameHarness.hudText();
        assertTrue(hud.contains("Gardevia") && hud.stream().noneMatch(line -> line.startsWith("Temp Waypoint:")), hud.toString());
        // Resets the UI config so the hidden display does not carry over to later tests that share
        // the directory.
        GardeviaClient.uiConfigManager().resetAll(GameHarness.mc());
    }

    @Test
    void uiSettingsHudScaleIsSavedAndScalesThePanel() throws Exception {
        press("U");
        click("UI Settings");
        click("HUD Scale: 100%");
        // Clicking the 100% button steps the scale to 115%, which is stored as index 2; resetting
        // stores index 1.
        assertEquals(2, saved("gardevia-ui.json").get("hudScaleIndex").getAsInt());
        assertTrue(widget("HUD Scale: 115%").active);
        closeAll();
        GuiGraphicsExtractor frame = GameHarness.frame();
        TextEntry header = frame.texts().stream().filter(text -> text.text().equals("Gardevia")).findFirst().get();
        assertEquals(1.15F, header.scale());
        // The header x is the panel's 8 plus 7 scaled by the HUD scale: round(8 + 7 * 1.15) =
        // round(16.05) = 16.
        assertEquals(Math.round(8 + 7 * 1.15F), header.x());

        press("U");
        click("UI Settings");
        click("Reset All UI Settings");
        assertTrue(widget("HUD Scale: 100%").active);
        assertEquals(1, saved("gardevia-ui.json").get("hudScaleIndex").getAsInt());
    }

    @Test
    void layoutEditorMovesAndResetsTheModulePanel() throws Exception {
        FillEntry panel = hudPanel(GameHarness.frame());
        // By default the panel's top-left corner is at 8, 8.
        assertEquals(List.of(8, 8), List.of(panel.minX(), panel.minY()));
        press("U");
        click("HUD Displays");
        click("Open Layout Editor");
        click("Module HUD: Top Left");
        // "Down" steps the selected panel's anchor from top left to top right, which is saved as
        // TOP_RIGHT in the first layout entry.
        click("Down");
        assertTrue(widget("Module HUD: Top Right").active);
        assertEquals("TOP_RIGHT", saved("gardevia-ui.json").getAsJsonArray("layouts").get(0).getAsJsonObject().get("anchor").getAsString());
        closeAll();
        GuiGraphicsExtractor frame = GameHarness.frame();
        panel = hudPanel(frame);
        // Anchored top right, the panel ends 4 pixels short of the right edge and starts 14 pixels
        // down.
        assertEquals(List.of(frame.guiWidth() - 4, 14), List.of(panel.maxX(), panel.minY()));

        press("U");
        click("HUD Displays");
        click("Open Layout Editor");
        // Reset Panel puts the anchor back to top left and the panel back at 8, 8.
        click("Reset Panel");
        assertTrue(widget("Module HUD: Top Left").active);
        closeAll();
        panel = hudPanel(GameHarness.frame());
        assertEquals(List.of(8, 8), List.of(panel.minX(), panel.minY()));
    }

    @Test
    void profileSavedAndBoundOnTheScreenIsAppliedOnRejoin() throws Exception {
        press("U");
        click("Utility Profiles");
        // Before any profile is saved on this screen, the bind button is inactive.
        assertFalse(widget("Bind to this world/server").active);
        // Keys typed one at a time fill the focused name field with "base".
        press("B A S E");
        click("Save New");
        assertEquals("Saved profile \"base\".", overlay());
        click("Bind to this world/server");
        assertTrue(overlay().startsWith("Bound \"base\" to "), overlay());
        List<String> shown = GameHarness.frame().textStrings();
        assertTrue(shown.contains("Bound here: base") && shown.contains("base  [Bound here]"), shown.toString());
        assertTrue(Files.readString(GameHarness.config("gardevia-profiles.json")).contains("\"base\""));

        closeAll();
        // K turns auto sprint on after the profile was saved with it off, so applying the profile
        // on rejoin has to turn it off again.
        press("K");
        assertTrue(GardeviaClient.moduleManager().autoSprint().isEnabled());
        GameHarness.mc().disconnect(null, false);
        GameHarness.tick();
        GameHarness.enterWorld();
        assertTrue(overlay().startsWith("Applied utility profile \"base\" for "), overlay());
        assertFalse(GardeviaClient.moduleManager().autoSprint().isEnabled());
    }

    @Test
    void notebookInsertsCoordsUntilFullAndSavesPerWorld() throws Exception {
        press("U");
        click("Server Notebook");
        press("B A S E");
        click("Insert Current Coords");
        assertEquals("Inserted current coordinates into the notebook.", overlay());
        // The first insert fills the field after the title box, and its text includes the player's
        // y of 64.
        String here = fields().get(1).getValue();
        assertTrue(here.contains("64"), here);
        for (int i = 0; i < 8; i++) {
            // Eight more inserts: seven fill the remaining lines, and the last finds all eight
            // lines in use and reports the notebook full.
            click("Insert Current Coords");
        }
        assertEquals("Notebook is full. Somebody wrote too many brilliant thoughts.", overlay());
        click("Save");

        Path file;
        try (Stream<Path> files = Files.list(GameHarness.config("gardevia-notebooks"))) {
            // No earlier step in this test class saves a notebook, so the first listed file is the
            // one just written.
            file = files.findFirst().get();
        }
        JsonObject stored = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("Saved notebook for " + stored.get("scopeLabel").getAsString() + ".", overlay());
        assertEquals("base", stored.get("title").getAsString());
        assertEquals(8, stored.getAsJsonArray("lines").size());
        // Every insert wrote the same coordinates, so the last line matches the first.
        assertEquals(here, stored.getAsJsonArray("lines").get(7).getAsString());

        click("Clear Notes");
        // Clear Notes empties every field on screen, the title included, but saves nothing, so
        // reopening shows the saved title again.
        assertTrue(fields().stream().allMatch(field -> field.getValue().isEmpty()));
        click("Close");
        click("Server Notebook");
        assertEquals("base", fields().get(0).getValue());

        fields().get(0).setValue("A title longer than the box's default limit");
        click("Save");
        click("Close");
        click("Server Notebook");
        // The 43-character title survives saving and reopening in full.
        assertEquals("A title longer than the box's default limit", fields().get(0).getValue());
    }
}
