/*
 * Checks that notebooks are kept apart per scope, meaning a single-player world or a joined
 * server, and are written to and read back from files in the gardevia-notebooks config folder. The
 * manager is taken from the shared module manager once the harness has started. The test then
 * switches between the world and a server to show that each scope keeps its own title and lines.
 */
package com.gardevia.client.notebook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.testsupport.GameHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerNotebookTest {
    @TempDir
    static Path gameDir;

    static Minecraft mc;
    static ServerNotebookManager notebooks;

    @BeforeAll
    static void start() {
        mc = GameHarness.start(gameDir);
        notebooks = GardeviaClient.moduleManager().serverNotebook();
    }

    private static void joinServer() {
        mc.joinServer(new ServerData("Survival SMP", "smp.example.org", ServerData.Type.OTHER));
        // One tick lets the join take effect before the notebook scope is read.
        GameHarness.tick();
    }

    @Test
    void notebookIsSavedPerScopeAndReadBack() throws Exception {
        GameHarness.enterWorld();
        // The padded title is read back trimmed later on, while the trailing empty line is kept as
        // is.
        notebooks.save(mc, "  Base notes ", List.of("farm at 10 64 -3", ""));
        String[] worldFiles = GameHarness.config("gardevia-notebooks").toFile().list();
        assertEquals(1, worldFiles.length);
        assertTrue(Files.readString(GameHarness.config("gardevia-notebooks/" + worldFiles[0])).contains("farm at 10 64 -3"));

        joinServer();
        assertEquals("", notebooks.notebook(mc).title(), "another scope has its own notebook");
        notebooks.save(mc, "Shops", List.of("diamonds"));
        // The server file name is the lowercased, hyphenated server name, then a name-based UUID
        // of "server:" plus the address, then .json.
        Path serverFile = GameHarness.config("gardevia-notebooks/survival-smp-"
                + UUID.nameUUIDFromBytes("server:smp.example.org".getBytes(StandardCharsets.UTF_8)) + ".json");
        assertTrue(Files.readString(serverFile).contains("\"Shops\""));

        // Going back to the world reloads its earlier notebook, not the server's.
        GameHarness.enterWorld();
        assertEquals("Base notes", notebooks.notebook(mc).title());
        assertEquals(List.of("farm at 10 64 -3", ""), notebooks.notebook(mc).lines());
        joinServer();
        assertEquals(List.of("diamonds"), notebooks.notebook(mc).lines());
    }
}
