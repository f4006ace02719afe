/*
 * Checks that stopping the client writes out waypoints and notebooks. A waypoint named Camp and a
 * notebook titled Camp notes are saved through their screens. The files holding them are then
 * found and deleted, and stopping the harness must write both files again.
 */
package com.gardevia.client.render;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointStopTest {
    @TempDir
    static Path gameDir;

    /**
     * Returns the first file in the config subfolder whose text contains the given string, and
     * fails the test if no file does.
     */
    private static Path fileContaining(String dir, String text) throws Exception {
        try (var stream = Files.list(config(dir))) {
            for (Path file : stream.toList()) {
                if (Files.readString(file).contains(text)) {
                    return file;
                }
            }
        }
        throw new AssertionError("No file in " + dir + " holds " + text);
    }

    @Test
    void stoppingTheClientSavesWaypointsAndNotebook() throws Exception {
        start(gameDir);
        enterWorld();
        press("I");
        click("Add Current");
        ((EditBox) screen().widgets().get(0)).setValue("Camp");
        click("Save");
        click("Close");
        press("U");
        click("Server Notebook");
        ((EditBox) screen().widgets().get(0)).setValue("Camp notes");
        click("Save");
        click("Close");
        Path waypoints = fileContaining("gardevia-waypoints", "\"Camp\"");
        Path notebook = fileContaining("gardevia-notebooks", "\"Camp notes\"");
        // With the saved files deleted, the only way they can reappear is by being written again
        // when the client stops.
        Files.delete(waypoints);
        Files.delete(notebook);

        stop();
        assertTrue(Files.readString(waypoints).contains("\"Camp\""));
        assertTrue(Files.readString(notebook).contains("\"Camp notes\""));
    }
}
