/*
 * Starts the harness on a folder holding prepared settings and UI config files and checks the
 * whole start-up: the log lines, the registered key mappings, that the stored module and UI
 * settings are applied, and that the HUD and the utilities menu show translated text rather than
 * raw keys.
 */
package com.gardevia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.testsupport.GameHarness;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    static Path gameDir;

    @Test
    void startRunsEntrypointsRestoresSettingsAndShowsEnglishLabels() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/gardevia-settings.json"),
                "{\"version\":1,\"modules\":{\"coordinates_hud\":{\"enabled\":true}}}");
        Files.writeString(gameDir.resolve("config/gardevia-ui.json"), "{\"hudScaleIndex\":2,\"hiddenDisplays\":[\"hotbar_profiles\"]}");
        // Standard error is swapped for a buffer only around start and restored in finally even if
        // start throws, so the log assertions see the start-up messages.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            GameHarness.start(gameDir);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Gardevia is loading its client utility framework."), log.toString());
        assertTrue(log.toString().contains("Gardevia client utilities ready: 53"), log.toString());

        List<KeyMapping> keys = KeyMappingHelper.registeredKeyMappings();
        assertEquals(30, keys.size());
        for (KeyMapping key : keys) {
            // A missing translation leaves the raw key as the text, which would start with "key.".
            assertFalse(Component.translatable(key.getName()).getString().startsWith("key."), key.getName());
        }

        GameHarness.enterWorld();
        GuiGraphicsExtractor frame = GameHarness.frame();
        List<String> hud = frame.textStrings();
        // The coordinates module enabled in the settings file adds the XYZ line, and the header is
        // drawn at the scale expected from the stored scale index.
        assertEquals(List.of("Gardevia", "Stack Rules: Smart", "XYZ: 0.5 64.0 0.5"), hud.subList(0, 3));
        assertEquals(1.15F, frame.texts().get(0).scale());

        // U opens the utilities menu; neither its texts nor its widget labels may contain
        // untranslated key prefixes.
        GameHarness.press("U");
        assertEquals("Gardevia Utilities", GameHarness.screenTitle());
        List<String> menu = GameHarness.frame().textStrings();
        assertTrue(menu.contains("Excavator") && menu.contains("Waypoints"), menu.toString());
        assertTrue(String.join(" ", menu).contains("excavate | Backspace clear"), menu.toString());
        assertFalse(menu.stream().anyMatch(text -> text.contains("gardevia.") || text.contains("key.")), menu.toString());
        assertFalse(GameHarness.widgetLabels().stream().anyMatch(text -> text.contains("gardevia.")));
    }
}
