/*
 * Checks how waypoints are stored on disk. Each singleplayer world and each server gets its own
 * file under config/gardevia-waypoints, and switching scope loads that scope's list back. A legacy
 * file is imported without duplicates, with clashing names renamed. Right-clicks mark and unmark
 * blocks for a waypoint and those marks are saved. A bad entry, or a file that cannot be read, is
 * tolerated. scopeFile finds a scope's file by the UUID suffix derived from its key, so the tests
 * can check a file without knowing the readable prefix.
 */
package com.gardevia.client.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.notebook.ServerNotebookManager;
import com.gardevia.testsupport.GameHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointStorageTest {
    @TempDir
    static Path gameDir;

    static Minecraft mc;
    static WaypointManager manager;

    @BeforeAll
    static void start() {
        mc = GameHarness.start(gameDir);
        manager = GardeviaClient.moduleManager().waypointManager();
    }

    @BeforeEach
    void world() {
        GameHarness.enterWorld();
    }

    private static void joinServer(String name, String ip) {
        // A server of type OTHER is joined, and one tick lets the scope switch take effect.
        mc.joinServer(new ServerData(name, ip, ServerData.Type.OTHER));
        GameHarness.tick();
    }

    private static Waypoint add(String name, int x, int y, int z) {
        Waypoint waypoint = new Waypoint(UUID.randomUUID(), name, "minecraft:overworld", x, y, z, 0xFF0000, "minecraft:compass", true);
        manager.saveWaypoint(mc, waypoint);
        return waypoint;
    }

    private static List<String> names() {
        return manager.waypoints(mc).stream().map(Waypoint::name).toList();
    }

    private static Path scopeFile(String scopeKey) throws Exception {
        // File names end in "-", a name-based UUID of the key's UTF-8 bytes, then ".json"; only
        // this suffix is matched, so the readable prefix does not matter.
        String hash = "-" + UUID.nameUUIDFromBytes(scopeKey.getBytes(StandardCharsets.UTF_8)) + ".json";
        try (Stream<Path> files = Files.list(GameHarness.config("gardevia-waypoints"))) {
            return files.filter(file -> file.getFileName().toString().endsWith(hash)).findFirst().orElseThrow();
        }
    }

    @Test
    void waypointsAreStoredPerWorldAndServerAndReadBackAfterSwitching() throws Exception {
        add("Base", 10, 64, -3);
        assertTrue(Files.readString(scopeFile(worldKey("New World"))).contains("\"Base\""));

        // The name has a "!" and the host has capitals and a trailing space; the scope key becomes
        // the lowercased, trimmed "server:" host, and the file prefix becomes "test-server".
        joinServer("Test Server!", "Play.Example.net ");
        // A new server scope starts empty.
        assertTrue(names().isEmpty(), "a server starts without the world's waypoints");
        add("Shop", 1, 70, 1);
        Path serverFile = scopeFile("server:play.example.net");
        assertEquals("test-server-" + UUID.nameUUIDFromBytes("server:play.example.net".getBytes(StandardCharsets.UTF_8)) + ".json",
                serverFile.getFileName().toString());
        assertTrue(Files.readString(serverFile).contains("\"Shop\""));

        // Going back to the world loads Base again. Rejoining with the host in plain lowercase
        // reaches the same server file, which proves the key was normalised.
        GameHarness.enterWorld();
        assertEquals(List.of("Base"), names());
        joinServer("Test Server!", "play.example.net");
        assertEquals(List.of("Shop"), names());
    }

    @Test
    void legacyImportSkipsDuplicatesAndRenamesClashes() throws Exception {
        UUID dup = UUID.randomUUID();
        UUID clash = UUID.randomUUID();
        UUID fresh = UUID.randomUUID();
        Files.createDirectories(GameHarness.config(""));
        // Four legacy entries: "home" at the same spot as the Home added below, "Home" at another
        // spot, one with an id that is not a UUID, and a new "Mine".
        Files.writeString(GameHarness.config("gardevia-waypoints.json"), "{\"waypoints\":["
                + "{\"id\":\"" + dup + "\",\"name\":\"home\",\"dimensionId\":\"minecraft:overworld\",\"x\":1,\"y\":64,\"z\":1},"
                + "{\"id\":\"" + clash + "\",\"name\":\"Home\",\"dimensionId\":\"minecraft:overworld\",\"x\":5,\"y\":70,\"z\":5},"
                + "{\"id\":\"not-a-uuid\",\"name\":\"Broken\"},"
                + "{\"id\":\"" + fresh + "\",\"name\":\"Mine\",\"dimensionId\":\"minecraft:overworld\",\"x\":9,\"y\":9,\"z\":9}]}");
        joinServer("Legacy", "legacy.example.net");
        // This Home, in the server scope, is what the legacy entries are checked against.
        add("Home", 1, 64, 1);

        // Only the clashing Home and Mine are offered.
        assertEquals(2, manager.legacyWaypointCount(mc), "the duplicate and the broken entry are not offered");
        // All three ids are asked for but only 2 are imported; the duplicate is skipped and the
        // clash gets " (Imported)" added to its name.
        assertEquals(2, manager.importLegacyWaypoints(mc, List.of(dup, clash, fresh)));
        assertEquals(List.of("Home", "Home (Imported)", "Mine"), names());
        assertTrue(Files.readString(scopeFile("server:legacy.example.net")).contains("Home (Imported)"));
        assertEquals(0, manager.legacyWaypointCount(mc), "imported entries are not offered again");
    }

    @Test
    void rightClickTogglesBlockHighlightAndItIsSaved() throws Exception {
        Waypoint waypoint = add("Vault", 0, 64, 0);
        // Arms marking for Vault, so right-clicks mark blocks instead of using items.
        manager.startBlockHighlighting(mc, waypoint.id());
        // A pitch of 90 looks straight down at the floor block 0, 63, 0.
        GameHarness.player().snapTo(0.5, 64, 0.5, 0.0F, 90.0F);

        rightClick();
        assertEquals("Added block highlight for Vault at 0, 63, 0.", GameHarness.overlay());
        assertEquals(List.of(new WaypointBlockHighlight(0, 63, 0)), manager.getWaypoint(mc, waypoint.id()).orElseThrow().highlightedBlocks());
        // The saved JSON is pretty-printed, hence the space after the colon.
        assertTrue(Files.readString(scopeFile(worldKey("New World"))).contains("\"y\": 63"));

        // A second right-click on the same block removes the mark.
        rightClick();
        assertEquals("Removed block highlight for Vault at 0, 63, 0.", GameHarness.overlay());
        assertTrue(manager.getWaypoint(mc, waypoint.id()).orElseThrow().highlightedBlocks().isEmpty());

        // It returns true for a block out of reach at 12, 63, 12, yet only shows a message and
        // adds nothing.
        assertTrue(manager.toggleActiveBlockHighlight(mc, new BlockPos(12, 63, 12)));
        assertEquals("That block is outside your interaction range.", GameHarness.overlay());
        assertTrue(manager.getWaypoint(mc, waypoint.id()).orElseThrow().highlightedBlocks().isEmpty());
        manager.deleteWaypoint(mc, waypoint.id());
        // After the waypoint is deleted, toggling returns false, because nothing is armed any
        // more.
        assertFalse(manager.toggleActiveBlockHighlight(mc, new BlockPos(0, 63, 0)), "deleting the waypoint stops highlighting");
    }

    private static String worldKey(String worldFolder) {
        // The key is the absolute, normalised path of the world's save folder, with forward
        // slashes and in lower case, e.g. "world:" followed by the path ending "/saves/new world".
        Path saves = mc.gameDirectory.toPath().resolve("saves").resolve(worldFolder).toAbsolutePath().normalize();
        return "world:" + saves.toString().replace('\\', '/').toLowerCase();
    }

    private static void openWorld(String worldFolder, long seed) {
        // Opens the save folder named worldFolder with this seed, so reopening Alpha finds the
        // same save.
        mc.joinSingleplayerWorld(worldFolder, seed);
        GameHarness.tick();
    }

    @Test
    void eachSingleplayerWorldKeepsItsOwnWaypointsAndNotebook() throws Exception {
        ServerNotebookManager notebooks = GardeviaClient.moduleManager().serverNotebook();
        openWorld("Alpha", 12345L);
        add("Alpha Base", 1, 64, 1);
        notebooks.save(mc, "Alpha notes", List.of("iron at 5 12 5"));

        openWorld("Beta", 987654321L);
        assertTrue(names().isEmpty(), "another world starts without Alpha's waypoints");
        // The notebook is kept per world too, so Beta starts with an empty title.
        assertEquals("", notebooks.notebook(mc).title());
        add("Beta Base", 2, 64, 2);
        // The readable part of the file name comes from the folder name, lowercased.
        assertTrue(scopeFile(worldKey("Beta")).getFileName().toString().startsWith("beta-"));
        assertTrue(Files.readString(scopeFile(worldKey("Alpha"))).contains("\"Alpha Base\""));

        openWorld("Alpha", 12345L);
        assertEquals(List.of("Alpha Base"), names());
        assertEquals("Alpha notes", notebooks.notebook(mc).title());
    }

    private static void rightClick() {
        // Presses button 1, then gives the game five ticks to act on the right-click.
        mc.clickMouse(0, 0, 1);
        GameHarness.tick(5);
    }

    @Test
    void unreadableOrBadEntriesInAScopeFileAreTolerated() throws Exception {
        Files.createDirectories(GameHarness.config("gardevia-waypoints"));
        String key = "server:broken.example.net";
        Path file = GameHarness.config("gardevia-waypoints/broken-" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".json");
        // The file holds one entry with a bad id and one, Kept, that marks the same block twice.
        Files.writeString(file, "{\"waypoints\":[{\"id\":\"bad\",\"name\":\"X\"},"
                + "{\"id\":\"" + UUID.randomUUID() + "\",\"name\":\"Kept\",\"highlightedBlocks\":[{\"x\":1,\"y\":2,\"z\":3},{\"x\":1,\"y\":2,\"z\":3}]}]}");
        joinServer("Broken", "broken.example.net");
        assertEquals(List.of("Kept"), names());
        // The bad entry is dropped and the two identical marks become one.
        assertEquals(1, manager.waypoints(mc).get(0).highlightedBlocks().size(), "duplicate highlights merge");

        // Leaving the server means the next join reads the file again.
        GameHarness.enterWorld();
        Files.writeString(file, "{ not json");
        joinServer("Broken", "broken.example.net");
        // A file that cannot be parsed loads as an empty list, not an error.
        assertTrue(names().isEmpty());
        add("Fresh", 0, 0, 0);
        // The next save writes over the unreadable file.
        assertTrue(Files.readString(file).contains("\"Fresh\""), "the next save rewrites the unreadable file");
    }
}
