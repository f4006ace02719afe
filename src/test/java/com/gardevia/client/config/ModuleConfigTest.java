/*
 * Checks that module settings are written to the settings file as they change and are read back by
 * a later start, with the harness started once for the whole class. nextStart builds a fresh
 * module manager and applies the stored config to it, so each test compares the live manager, the
 * JSON on disk and what a new start would see.
 */
package com.gardevia.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.HudAnchor;
import com.gardevia.client.ui.HudPanelTarget;
import com.gardevia.client.ui.UiConfigManager;
import com.gardevia.testsupport.GameHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleConfigTest {
    @TempDir
    static Path gameDir;

    static Minecraft mc;
    static ModuleManager modules;

    @BeforeAll
    static void start() {
        mc = GameHarness.start(gameDir);
        modules = GardeviaClient.moduleManager();
    }

    private static JsonObject stored(String id) throws Exception {
        JsonObject root = JsonParser.parseString(Files.readString(GameHarness.config("gardevia-settings.json"))).getAsJsonObject();
        JsonObject all = root.getAsJsonObject("modules");
        // Null when the module has no entry, which is how a dropped id is detected.
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    /** What the next start does: a fresh config manager and module manager reading the same game folder. */
    private static ModuleManager nextStart() {
        ModuleManager next = new ModuleManager();
        // apply reads the file and, as the bad-file test shows, also writes it back.
        new ModuleConfigManager().apply(mc, next);
        return next;
    }

    private static String zoomLabel(ModuleManager manager) {
        // The first setting action of the zoom module carries the preset label.
        return manager.zoom().settingActions(mc).get(0).label().getString();
    }

    @Test
    void toggledModuleIsSavedAndRestoredAtNextStart() throws Exception {
        GameHarness.enterWorld();
        // K toggles auto sprint, and the stored flag is already true right after the press.
        GameHarness.press("K");
        assertTrue(modules.autoSprint().isEnabled());
        assertTrue(stored("auto_sprint").get("enabled").getAsBoolean());

        ModuleManager next = nextStart();
        assertTrue(next.autoSprint().isEnabled());
        assertTrue(next.zoom().isEnabled(), "default-on modules stay on");
        assertFalse(next.autoTool().isEnabled());
        // Pressing K again turns it off and stores false.
        GameHarness.press("K");
        assertFalse(stored("auto_sprint").get("enabled").getAsBoolean());
    }

    @Test
    void settingActionChangesAndPersistsAndResetRestores() throws Exception {
        GameHarness.enterWorld();
        assertEquals("Zoom Preset: Balanced", zoomLabel(modules));
        // One press moves the preset from index 0 to 1 and stores the new index.
        modules.zoom().settingActions(mc).get(0).press(mc);
        assertEquals("Zoom preset: Close (18 FOV).", GameHarness.overlay());
        assertEquals(1, stored("zoom").getAsJsonObject("settings").get("presetIndex").getAsInt());
        assertEquals("Zoom Preset: Close", zoomLabel(nextStart()));

        // Reset puts index 0 back both in memory and in the file.
        modules.zoom().resetSettings(mc);
        assertEquals("Zoom Preset: Balanced", zoomLabel(modules));
        assertEquals(0, stored("zoom").getAsJsonObject("settings").get("presetIndex").getAsInt());
    }

    @Test
    void badSettingsFilesFallBackToDefaultsAndUnknownIdsAreDropped() throws Exception {
        // A separate folder keeps the broken files away from the other tests; the last line starts
        // the harness on the shared folder again.
        GameHarness.start(gameDir.resolve("other"));
        Files.createDirectories(GameHarness.config(""));
        // Truncated JSON, which cannot be parsed.
        Files.writeString(GameHarness.config("gardevia-settings.json"), "{ \"modules\": [ oops");
        ModuleManager next = nextStart();
        assertTrue(next.zoom().isEnabled() && !next.autoSprint().isEnabled(), "defaults after an unreadable file");
        assertTrue(stored("zoom").get("enabled").getAsBoolean(), "the file is rewritten");

        Files.writeString(GameHarness.config("gardevia-settings.json"), "{\"modules\":{\"bogus_module\":{\"enabled\":true},"
                + "\"auto_sprint\":{\"enabled\":true},\"zoom\":{\"settings\":{\"presetIndex\":9}}}}");
        // Index 9 is out of range and comes back clamped to Tight, and the unknown module entry is
        // gone once the file is rewritten.
        next = nextStart();
        assertTrue(next.autoSprint().isEnabled());
        assertTrue(next.zoom().isEnabled(), "an entry without a flag keeps the default");
        assertEquals("Zoom Preset: Tight", zoomLabel(next), "an out-of-range preset is clamped");
        assertEquals(null, stored("bogus_module"));

        // An unknown anchor name makes the UI manager use the default layout for the module HUD.
        Files.writeString(GameHarness.config("gardevia-ui.json"), "{\"layouts\":[{\"anchor\":\"MIDDLE\",\"offsetX\":30}]}");
        UiConfigManager ui = new UiConfigManager();
        ui.ensureLoaded(mc);
        assertEquals(HudAnchor.TOP_LEFT, ui.anchor(HudPanelTarget.MODULE_HUD), "an unknown anchor gets the default layout");
        GameHarness.start(gameDir);
    }
}
