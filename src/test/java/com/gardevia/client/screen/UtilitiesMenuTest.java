/*
 * Checks the utilities menu through a player's input: cycling categories, toggling a module's
 * ON/OFF box and seeing it saved, changing one module's settings, and opening each sub-screen and
 * returning. Each test starts the game in its temp folder at 1920x1080, enters a world, opens the
 * menu with U and clicks the category button once from All, so every test begins on Movement. The
 * helpers find drawn text by exact label in a rendered frame and click just inside it. The saved
 * JSON is then read back from disk to confirm each change was written.
 */
package com.gardevia.client.screen;

import static com.gardevia.testsupport.GameHarness.click;
import static com.gardevia.testsupport.GameHarness.press;
import static com.gardevia.testsupport.GameHarness.screenTitle;
import static com.gardevia.testsupport.GameHarness.widget;
import static com.gardevia.testsupport.GameHarness.widgetLabels;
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

import net.minecraft.client.gui.GuiGraphicsExtractor.TextEntry;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ObjectSelectionList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesMenuTest {
    /**
     * Static, so every test in the class passes the same folder to start and sees the config files
     * the earlier tests left.
     */
    @TempDir
    static Path gameDir;

    @BeforeEach
    void openMenuOnMovement() {
        GameHarness.start(gameDir);
        // A fixed window size keeps row positions, and where the list's fold falls, the same on
        // every run.
        GameHarness.mc().getWindow().setWindowed(1920, 1080);
        GameHarness.enterWorld();
        press("U");
        // From All, one click moves the category to Movement, which the first test asserts.
        click("Category: All");
    }

    /** The text drawn as label, or with box the ON/OFF box drawn after it (in the same row). */
    static TextEntry shown(String label, boolean box) {
        List<TextEntry> texts = GameHarness.frame().texts();
        // indexOf matches the whole text exactly and takes the first match; -1 fails the assertion
        // below with the label in the message.
        int row = texts.stream().map(TextEntry::text).toList().indexOf(label);
        assertTrue(row >= 0, label + " not shown");
        // The search for the box starts at the label's own index and takes the first ON or OFF
        // after it, so the box must come after its label in the frame's text order; get() throws
        // if none follows.
        return box ? texts.stream().skip(row).filter(entry -> entry.text().matches("ON|OFF")).findFirst().get() : texts.get(row);
    }

    static void clickAt(TextEntry entry) {
        // The 2-pixel offset puts the click inside the drawn text rather than on its top-left
        // corner.
        GameHarness.mc().clickMouse(entry.x() + 2, entry.y() + 2, 0);
        GameHarness.tick();
    }

    static JsonObject saved(String file) throws Exception {
        // The file is read again on every call, so assertions see what was last written to disk.
        return JsonParser.parseString(Files.readString(GameHarness.config(file))).getAsJsonObject();
    }

    private static JsonObject savedModule(String id) throws Exception {
        // Goes from the root to modules, then to the module id; an absent id gives null, and the
        // caller's get then fails.
        return saved("gardevia-settings.json").getAsJsonObject("modules").getAsJsonObject(id);
    }

    @Test
    void categoryCyclesAndStateBoxTogglesAndSavesTheModule() throws Exception {
        assertEquals("Category: Movement", widget("Category:").getMessage().getString());
        List<String> shown = GameHarness.frame().textStrings();
        assertTrue(shown.containsAll(List.of("Auto Sprint", "Auto Totem", "Safe Walk", "Void & Lava Safety", "Zoom")), shown.toString());
        assertFalse(shown.contains("Excavator"));

        // The first click turns Auto Sprint on; the manager, the saved file and the redrawn box
        // must all agree.
        clickAt(shown("Auto Sprint", true));
        assertTrue(GardeviaClient.moduleManager().autoSprint().isEnabled());
        assertTrue(savedModule("auto_sprint").get("enabled").getAsBoolean());
        assertEquals("ON", shown("Auto Sprint", true).text());
        clickAt(shown("Auto Sprint", true));
        assertFalse(savedModule("auto_sprint").get("enabled").getAsBoolean());
        // Toggling a box leaves the menu open.
        assertEquals("Gardevia Utilities", screenTitle());

        // In All, Tool Saver lies below the fold until the wheel scrolls the list down to it.
        while (!widget("Category:").getMessage().getString().equals("Category: All")) {
            click("Category:");
        }
        assertFalse(GameHarness.frame().textStrings().contains("Tool Saver"));
        AbstractSelectionList<?> list = GameHarness.list();
        // The row is found by its narration prefix "Tool Saver." because its text is not drawn
        // while it lies below the fold.
        ObjectSelectionList.Entry<?> row = list.children().stream().map(entry -> (ObjectSelectionList.Entry<?>) entry)
                .filter(entry -> entry.getNarration().getString().startsWith("Tool Saver.")).findFirst().get();
        // Each turn scrolls one notch down (delta -1) at the list's centre until the row's bottom
        // edge is inside the list; the 100-notch cap ends the loop if it is never reached.
        for (int notch = 0; notch < 100 && row.getY() + row.getHeight() > list.getBottom(); notch++) {
            GameHarness.mc().scrollMouse(list.getX() + list.getWidth() / 2.0, list.getY() + list.getHeight() / 2.0, -1.0);
        }
        // A resize builds the list again at the same scroll.
        GameHarness.mc().resizeDisplay();
        // shown renders a fresh frame, so the box is found where the rebuilt list draws it.
        clickAt(shown("Tool Saver", true));
        assertTrue(GardeviaClient.moduleManager().toolSaver().isEnabled());
        assertTrue(savedModule("tool_saver").get("enabled").getAsBoolean());
        clickAt(shown("Tool Saver", true));
        assertFalse(GardeviaClient.moduleManager().toolSaver().isEnabled());
    }

    @Test
    void moduleSettingsScreenChangesLaunchStateHudLineAndActionsThenResets() throws Exception {
        // Module Settings stays inactive until a module row is picked.
        assertFalse(widget("Module Settings").active);
        TextEntry zoom = shown("Zoom", false);
        // The second click on the same row opens that module's settings screen.
        clickAt(zoom);
        clickAt(zoom);
        assertEquals("Module Settings", screenTitle());
        // Labels are compared in widget order, so the order of the buttons is part of what is
        // tested.
        assertEquals(List.of("Enabled on Launch: On", "Module HUD Line: Visible", "Zoom Preset: Balanced", "Reset Module Settings", "Close"),
                widgetLabels());

        // Each click steps one setting: Balanced to Close, Visible to Hidden, On to Off.
        click("Zoom Preset: Balanced");
        click("Module HUD Line: Visible");
        click("Enabled on Launch: On");
        assertEquals(List.of("Enabled on Launch: Off", "Module HUD Line: Hidden", "Zoom Preset: Close"), widgetLabels().subList(0, 3));
        // One step from Balanced saves presetIndex 1.
        assertEquals(1, savedModule("zoom").getAsJsonObject("settings").get("presetIndex").getAsInt());
        assertFalse(savedModule("zoom").get("enabled").getAsBoolean());
        // The hidden HUD line is stored in gardevia-ui.json under hiddenDisplays, not in the
        // module's own entry.
        assertTrue(saved("gardevia-ui.json").getAsJsonArray("hiddenDisplays").toString().contains("\"zoom\""));

        // Reset puts all three settings back and removes the id from hiddenDisplays, leaving it as
        // [].
        click("Reset Module Settings");
        assertEquals(List.of("Enabled on Launch: On", "Module HUD Line: Visible", "Zoom Preset: Balanced"), widgetLabels().subList(0, 3));
        assertTrue(savedModule("zoom").get("enabled").getAsBoolean());
        assertEquals("[]", saved("gardevia-ui.json").getAsJsonArray("hiddenDisplays").toString());

        click("Close");
        assertEquals("Gardevia Utilities", screenTitle());
        // After Close, Module Settings is active again, so the menu still holds Zoom as the
        // selected module.
        click("Module Settings");
        assertEquals("Module Settings", screenTitle());
    }

    @Test
    void menuButtonsOpenTheirScreensAndCloseReturnsToTheMenu() {
        // Each pair is a button label and the title of the screen it opens; Manage Waypoints opens
        // a screen titled Waypoints.
        String[][] buttons = {{"HUD Displays", "HUD Displays"}, {"Utility Profiles", "Utility Profiles"}, {"UI Settings", "UI Settings"},
            {"Manage Waypoints", "Waypoints"}, {"Server Notebook", "Server Notebook"}};
        for (String[] button : buttons) {
            click(button[0]);
            assertEquals(button[1], screenTitle());
            click("Close");
            assertEquals("Gardevia Utilities", screenTitle());
            // Coming back keeps the category on Movement.
            assertEquals("Category: Movement", widget("Category:").getMessage().getString());
        }
        click("Close");
        // Closing the menu itself leaves no screen open.
        assertEquals(null, GameHarness.screen());
    }
}
