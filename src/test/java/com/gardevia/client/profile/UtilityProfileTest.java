/*
 * Checks utility profiles: saving the current module states under a unique name, loading them,
 * binding a profile to the current world or server scope, and applying a bound profile once when
 * that scope is joined. The harness starts once per class, so profiles and the profiles file
 * persist between tests. Each test enters a world first. Afterwards it clears the scope binding
 * and turns auto sprint off, the module every test uses as its marker.
 */
package com.gardevia.client.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.testsupport.GameHarness;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilityProfileTest {
    @TempDir
    static Path gameDir;

    static Minecraft mc;
    static ModuleManager modules;
    static UtilityProfileManager profiles;

    @BeforeAll
    static void start() {
        mc = GameHarness.start(gameDir);
        modules = GardeviaClient.moduleManager();
        profiles = GardeviaClient.utilityProfileManager();
    }

    @BeforeEach
    void world() {
        GameHarness.enterWorld();
    }

    @AfterEach
    void reset() {
        // Re-enters a world first so the binding cleared is the world's, even when a test ended
        // disconnected.
        GameHarness.enterWorld();
        profiles.clearCurrentScopeBinding(mc);
        modules.autoSprint().setEnabled(mc, false);
    }

    /** Leaves the world for the title screen (a tick there), then joins it again. */
    private static void rejoin() {
        mc.disconnect(null, false);
        GameHarness.tick();
        GameHarness.enterWorld();
    }

    @Test
    void boundProfileIsAppliedOnceOnJoiningItsWorld() throws Exception {
        modules.autoSprint().setEnabled(mc, true);
        // The profile records auto sprint as on; turning it off afterwards lets the load show that
        // it restores the stored state.
        String id = profiles.saveNewProfile(mc, modules, "Mining").id();
        modules.autoSprint().setEnabled(mc, false);
        assertTrue(profiles.loadProfile(mc, modules, id));
        assertTrue(modules.autoSprint().isEnabled());

        modules.autoSprint().setEnabled(mc, false);
        assertTrue(profiles.bindCurrentScope(mc, id));
        String stored = Files.readString(GameHarness.config("gardevia-profiles.json"));
        // The stored JSON holds the profile name, a scope key starting with "world:" and the
        // profile id.
        assertTrue(stored.contains("\"Mining\"") && stored.contains("\"world:") && stored.contains(id), stored);

        rejoin();
        assertEquals("Applied utility profile \"Mining\" for " + profiles.currentScopeLabel(mc) + ".", GameHarness.overlay());
        assertTrue(modules.autoSprint().isEnabled());
        modules.autoSprint().setEnabled(mc, false);
        int messages = mc.gui.overlayMessageCount();
        GameHarness.tick(3);
        // Once switched off by hand after the join, the module stays off for three ticks and no
        // overlay message is added, so the profile is not reapplied on every tick.
        assertFalse(modules.autoSprint().isEnabled(), "applied once per join, not every tick");
        assertEquals(messages, mc.gui.overlayMessageCount());
    }

    @Test
    void profileNamesAreMadeUniqueAndBlankNamesGetADefault() {
        assertEquals("Farm", profiles.saveNewProfile(mc, modules, " Farm ").name());
        // "farm" clashes with "Farm" regardless of case, so it gets the suffix " 2" while keeping
        // its own casing.
        assertEquals("farm 2", profiles.saveNewProfile(mc, modules, "farm").name());
        assertEquals("Profile", profiles.saveNewProfile(mc, modules, "  ").name());
        // Blank and null names both fall back to "Profile", and the second one is numbered.
        assertEquals("Profile 2", profiles.saveNewProfile(mc, modules, null).name());
    }

    @Test
    void bindingNeedsAWorldAndAnExistingProfileAndDiesWithIt() {
        modules.autoSprint().setEnabled(mc, true);
        String id = profiles.saveNewProfile(mc, modules, "Sprint").id();
        assertFalse(profiles.bindCurrentScope(mc, "no-such-profile"));
        assertTrue(profiles.bindCurrentScope(mc, id));
        // Deleting a bound profile also drops the binding, so no name is reported for the scope.
        assertTrue(profiles.deleteProfile(mc, id));
        assertNull(profiles.boundProfileNameForCurrentScope(mc));

        mc.disconnect(null, false);
        GameHarness.tick();
        // After disconnecting there is no world to bind to; this profile is saved with auto sprint
        // still on.
        assertFalse(profiles.bindCurrentScope(mc, profiles.saveNewProfile(mc, modules, "Menu").id()), "no world, no binding");
        modules.autoSprint().setEnabled(mc, false);
        GameHarness.enterWorld();
        // Auto sprint stays off after re-entering, because neither the deleted profile's binding
        // nor the refused one is applied.
        assertFalse(modules.autoSprint().isEnabled());
    }
}
