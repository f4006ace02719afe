/*
 * Checks the waypoint features that run on ticks and frames: death waypoints and their recovery,
 * the temporary waypoint key, and the per-frame drawing of a tracked waypoint's block highlight,
 * labels, compass marker and panel. The game starts once per class. Every test enters a fresh
 * world with the waypoints module off, and every waypoint is deleted afterwards so saved waypoints
 * do not carry over. HUD text, overlay messages and rendered shapes are read from the harness
 * after ticks or a frame.
 */
package com.gardevia.client.render;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointBlockHighlight;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointJobsTest {
    @TempDir
    static Path gameDir;

    private static final ModuleManager MODULES = GardeviaClient.moduleManager();

    @BeforeAll
    static void startGame() {
        start(gameDir);
    }

    @BeforeEach
    void freshWorld() {
        enterWorld();
        MODULES.waypoints().setEnabled(mc(), false);
    }

    @AfterEach
    void clearWaypoints() {
        MODULES.waypointManager().waypoints(mc()).forEach(w -> MODULES.waypointManager().deleteWaypoint(mc(), w.id()));
    }

    private static String hud() {
        // Joins the HUD lines so a test can search across all of them and print them on failure.
        return String.join("\n", hudText());
    }

    @Test
    void deathHudLineAndRecoveryWhenThePlayerComesBack() {
        // Setting health to zero and ticking registers a death where the player stands; restoring
        // health keeps the player alive for the rest of the test.
        player().setHealth(0.0F);
        tick();
        player().setHealth(20.0F);
        player().snapTo(6.5, 64, 0.5, 0.0F, 0.0F);
        // Twenty-five ticks give the HUD time to refresh after the move, which puts the death
        // point 6 m away.
        tick(25);
        assertTrue(hud().contains("Last Death: 6m | Active | History 1 | Recovered 0"), hud());

        // Moving one block closer, to 5 m, is enough for the death waypoints to be marked
        // recovered, as the overlay and the HUD line show.
        player().snapTo(5.5, 64, 0.5, 0.0F, 0.0F);
        tick(25);
        assertEquals("Recovered 2 death waypoints.", overlay());
        assertTrue(hud().contains("Last Death: 5m | Recovered | History 1 | Recovered 1"), hud());
    }

    @Test
    void temporaryWaypointKeyPlacesInMemoryAndRemovesOnTheSpot() throws Exception {
        press("V");
        assertEquals("Placed temporary waypoint at 0, 64, 0.", overlay());
        player().snapTo(4.5, 64, 0.5, 0.0F, 0.0F);
        tick();
        assertTrue(hud().contains("Temp Waypoint: 4m"), hud());
        press("V");
        // Pressing the key away from the current temporary waypoint moves it to the new block
        // instead of removing it.
        assertEquals("Placed temporary waypoint at 4, 64, 0.", overlay());
        try (var files = Files.walk(config(""))) {
            // No file anywhere under the config folder mentions it, so the temporary waypoint is
            // kept in memory only.
            assertFalse(files.filter(Files::isRegularFile).anyMatch(p -> read(p).contains("Temp Waypoint")));
        }
        // Pressing again on the waypoint's own block removes it.
        press("V");
        assertEquals("Removed temporary waypoint.", overlay());
        assertFalse(hud().contains("Temp Waypoint"));
    }

    private static String read(Path path) {
        try {
            return Files.readString(path);
        } catch (Exception e) {
            // Wraps the checked exception so this reader can be used inside the stream lambda
            // above.
            throw new IllegalStateException(e);
        }
    }

    @Test
    void frameDrawsHighlightFacesOutlineLabelCompassAndPanel() {
        // The colour 0x33CC66 is what the later filters use to pick this waypoint's outline, faces
        // and compass marker out of the other drawings.
        Waypoint mine = new Waypoint(UUID.randomUUID(), "Mine", "minecraft:overworld", 3, 64, 6, 0x33CC66,
                "minecraft:compass", true, List.of(new WaypointBlockHighlight(3, 63, 6)));
        MODULES.waypointManager().saveWaypoint(mc(), mine);
        MODULES.waypointManager().setTrackedWaypoint(mc(), mine.id());
        MODULES.waypoints().setEnabled(mc(), true);

        GuiGraphicsExtractor frame = frame();
        List<ShapeRenderer.RenderedShape> outlines = ShapeRenderer.rendered().stream()
                .filter(shape -> (shape.color() & 0xFFFFFF) == 0x33CC66).toList();
        assertEquals(1, outlines.size());
        AABB box = outlines.get(0).boxes().get(0);
        // The highlighted block 3, 63, 6 is drawn relative to the camera and grown by 0.003; with
        // the camera at x and z 0.5, that gives 3 - 0.5 - 0.003 = 2.497 on x and 6 - 0.5 - 0.003 =
        // 5.497 on z.
        assertEquals(2.497, box.minX, 1e-6);
        assertEquals(63 - player().getEyePosition().y - 0.003, box.minY, 1e-6);
        assertEquals(5.497, box.minZ, 1e-6);

        SubmitNodeStorage submits = mc().gameRenderer.lastLevelFrame().submitNodeCollector();
        // Faces are not in the shape list but in the level frame's custom geometry submits, so
        // their vertices are counted there by colour.
        long faceVertices = submits.customGeometrySubmits().stream().flatMap(s -> s.vertices().stream())
                .filter(v -> (v.color & 0xFFFFFF) == 0x33CC66).count();
        assertEquals(24, faceVertices);

        List<String> texts = frame.textStrings();
        // The name is drawn three times and the distance label twice; the panel adds its
        // "Waypoints" header and a line with coordinates and distance.
        assertEquals(3, texts.stream().filter("Mine"::equals).count(), texts.toString());
        assertTrue(texts.contains("Waypoints") && texts.contains("3, 64, 6 | 7m"), texts.toString());
        assertEquals(2, texts.stream().filter("7m"::equals).count(), texts.toString());
        // Facing south, a waypoint to the east lies to the left: the compass marker sits left of centre.
        GuiGraphicsExtractor.FillEntry marker = frame.fills().stream()
                .filter(f -> f.color() == 0xFF33CC66 && f.maxY() - f.minY() == 9).findFirst().orElseThrow();
        assertTrue(marker.maxX() - 3 < frame.guiWidth() / 2 - 10, marker.toString());

        MODULES.waypoints().setEnabled(mc(), false);
        // Disabling the module removes every label and shape from the next frame.
        assertFalse(frame().hasTextContaining("Mine"));
        assertTrue(ShapeRenderer.rendered().isEmpty());
    }
}
