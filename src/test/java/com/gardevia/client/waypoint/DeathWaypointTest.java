/*
 * Checks death waypoints. A death records a "Last Death" waypoint and a named history entry, saves
 * both to the world's file and turns the Waypoints module on. The history limit keeps only the
 * newest entries, and the expiry setting removes old dated entries while keeping those with a time
 * of 0. The game starts once for the class and a world is entered before each test. After each
 * test the history is cleared, the settings reset and Waypoints switched off, so every test begins
 * from the defaults.
 */
package com.gardevia.client.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.testsupport.GameHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathWaypointTest {
    @TempDir
    static Path gameDir;

    /**
     * Set once in start and shared by every test in the class.
     */
    static Minecraft mc;
    static ModuleManager modules;
    static WaypointManager manager;

    @BeforeAll
    static void start() {
        mc = GameHarness.start(gameDir);
        modules = GardeviaClient.moduleManager();
        manager = modules.waypointManager();
    }

    @BeforeEach
    void world() {
        GameHarness.enterWorld();
    }

    @AfterEach
    void reset() {
        manager.clearDeathHistory(mc);
        modules.deathWaypoint().resetSettings(mc);
        modules.waypoints().setEnabled(mc, false);
    }

    private static void dieAt(int x, int z) {
        // Snapping to the block's centre makes the recorded death position x, 64, z.
        GameHarness.player().snapTo(x + 0.5, 64, z + 0.5, 0.0F, 0.0F);
        GameHarness.player().setHealth(0.0F);
        // Deaths are picked up on the tick, so health 0 alone records nothing.
        GameHarness.tick();
    }

    private static void respawn() {
        GameHarness.player().setHealth(20.0F);
        GameHarness.tick();
    }

    private static void pressSetting(String prefix) {
        // Presses every action whose label starts with prefix; each press moves that setting one
        // step.
        for (ModuleSettingAction action : modules.deathWaypoint().settingActions(mc)) {
            if (action.label().getString().startsWith(prefix)) {
                action.press(mc);
            }
        }
    }

    private static String worldFile() throws Exception {
        try (Stream<Path> files = Files.list(GameHarness.config("gardevia-waypoints"))) {
            // The first file not named menu-… is taken as the world's scope file; the stream is
            // closed when the method returns.
            return Files.readString(files.filter(f -> !f.getFileName().toString().startsWith("menu-")).findFirst().orElseThrow());
        }
    }

    @Test
    void deathSavesLastDeathAndHistoryAndEnablesWaypoints() throws Exception {
        assertTrue(modules.deathWaypoint().isEnabled(), "on by default");
        assertFalse(modules.waypoints().isEnabled());
        dieAt(3, -2);

        assertEquals("Saved death waypoint history at 3, 64, -2.", GameHarness.overlay());
        assertTrue(modules.waypoints().isEnabled());
        Waypoint last = manager.deathWaypoint(mc).orElseThrow();
        assertEquals("Last Death", last.name());
        assertEquals(List.of("Death @ 3, 64, -2"), manager.deathHistory(mc).stream().map(Waypoint::name).toList());
        String file = worldFile();
        // Last Death and the history entry are stored in the same file.
        assertTrue(file.contains("\"Last Death\"") && file.contains("\"DEATH_HISTORY\""), file);

        // Three more ticks while still dead must not add a second history record.
        GameHarness.tick(3);
        assertEquals(1, manager.deathHistory(mc).size(), "one record per death while still dead");
    }

    @Test
    void historyIsTrimmedToTheLimitKeepingTheNewest() {
        // Two presses from the default bring the limit to 1, shown by the first action's label.
        pressSetting("Death History Limit");
        pressSetting("Death History Limit");
        assertEquals("Death History Limit: 1", modules.deathWaypoint().settingActions(mc).get(0).label().getString());

        dieAt(2, 2);
        respawn();
        // After the second death the limit of 1 leaves only the 9, 9 entry.
        dieAt(9, 9);
        assertEquals(List.of("Death @ 9, 64, 9"), manager.deathHistory(mc).stream().map(Waypoint::name).toList());
        // Last Death exists once and has moved to the newer death.
        assertEquals(1, manager.waypoints(mc).stream().filter(w -> w.name().equals("Last Death")).count());
        assertEquals(9, manager.deathWaypoint(mc).orElseThrow().x());
    }

    @Test
    void expirySettingPrunesOldHistoryButNotUndatedEntries() {
        // Two hours in milliseconds, before the current time.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600_000L;
        manager.saveWaypoint(mc, new Waypoint(UUID.randomUUID(), "Old", "minecraft:overworld", 0, 0, 0, 0, "", true,
                WaypointKind.DEATH_HISTORY, twoHoursAgo, false));
        manager.saveWaypoint(mc, new Waypoint(UUID.randomUUID(), "Undated", "minecraft:overworld", 0, 0, 0, 0, "", true,
                WaypointKind.DEATH_HISTORY, 0L, false));
        GameHarness.tick(25);
        // With the default setting, 25 ticks remove nothing.
        assertEquals(2, manager.deathHistory(mc).size(), "Never expires by default");

        pressSetting("History Expiry");
        // One press on expiry removes Old, which is two hours old, and keeps Undated.
        assertEquals(List.of("Undated"), manager.deathHistory(mc).stream().map(Waypoint::name).toList());
    }
}
