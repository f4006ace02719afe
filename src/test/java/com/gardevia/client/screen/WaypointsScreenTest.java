/*
 * Drives the waypoints screen, opened with I, the way a player would: adding at the current spot,
 * editing with input checks, deleting, tracking, copying and sharing, turning display on and off,
 * marking blocks, importing a legacy file and editing a death waypoint. Before the game starts, a
 * legacy gardevia-waypoints.json with twelve entries is written so Import Legacy has something to
 * offer. Each test enters a fresh world, deletes every waypoint in the current scope and switches
 * the Waypoints module off, so no test sees another's rows or display state. Edit fields and list
 * rows are reached by widget index and by narration prefix. storedWaypoints joins the per-scope
 * files on disk into one string for comparison.
 */
package com.gardevia.client.screen;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor.FillEntry;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointsScreenTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        // The config folder must exist before the legacy file is written into it.
        Files.createDirectories(gameDir.resolve("config"));
        // Two named entries here plus the ten added below make the twelve offered by "Import
        // Legacy (12)" and counted in "Imported 12".
        StringBuilder legacy = new StringBuilder("{\"waypoints\":["
                + "{\"id\":\"00000000-0000-0000-0000-000000000001\",\"name\":\"Old Farm\",\"dimensionId\":\"minecraft:overworld\",\"x\":40,\"y\":70,\"z\":-8,\"enabled\":true},"
                + "{\"id\":\"00000000-0000-0000-0000-000000000002\",\"name\":\"Old Mine\",\"dimensionId\":\"minecraft:overworld\",\"x\":-5,\"y\":12,\"z\":9,\"enabled\":true}");
        for (int i = 10; i < 20; i++) {
            // i runs 10 to 19, so its two digits complete each id and give ten distinct entries,
            // Old Well 10 to Old Well 19.
            legacy.append(",{\"id\":\"00000000-0000-0000-0000-0000000000" + i + "\",\"name\":\"Old Well " + i + "\",\"dimensionId\":\"minecraft:overworld\",\"x\":" + i + ",\"y\":30,\"z\":0,\"enabled\":true}");
        }
        Files.writeString(gameDir.resolve("config/gardevia-waypoints.json"), legacy + "]}");
        // The game is started only after the legacy file is in place.
        start(gameDir);
    }

    @BeforeEach
    void freshWorld() {
        enterWorld();
        WaypointManager manager = GardeviaClient.moduleManager().waypointManager();
        // Deletes every waypoint in the world's scope so each test starts from an empty list.
        manager.waypoints(mc()).forEach(waypoint -> manager.deleteWaypoint(mc(), waypoint.id()));
        // Display starts off in each test, which is why the display test can click "Display: OFF".
        GardeviaClient.moduleManager().waypoints().setEnabled(mc(), false);
    }

    /** Opens the Waypoints screen [I], adds "Home" at 3, 64, 5 and returns on the list. */
    private static void addHome() {
        // Add Current fills in the player's position, and only x, z and the name are overwritten;
        // field 2, the y, keeps 64, so Home lands at 3, 64, 5.
        press("I");
        click("Add Current");
        field(0).setValue("Home");
        field(1).setValue("3");
        field(3).setValue("5");
        click("Save");
    }

    private static EditBox field(int index) {
        // The index counts every widget on the screen in order. On the edit screen 0 is the name,
        // 1 to 3 are x, y and z, 4 the colour, 5 the item icon and 8 the dimension, as the tests
        // below use them.
        return (EditBox) screen().widgets().get(index);
    }

    private static void select(String name) {
        // Widget 0 of the Waypoints screen is taken to be its list.
        for (Object row : ((AbstractSelectionList<?>) screen().widgets().get(0)).children()) {
            ObjectSelectionList.Entry<?> entry = (ObjectSelectionList.Entry<?>) row;
            // Matching the name followed by a comma keeps "Cave 1" from also matching "Cave 10,"
            // or "Cave 12,".
            if (entry.getNarration().getString().startsWith(name + ",")) {
                // A point 5 pixels inside the row's top-left corner selects it.
                mc().clickMouse(entry.getX() + 5, entry.getY() + 5, 0);
                return;
            }
        }
        fail("No row " + name);
    }

    /** The scope files under config/gardevia-waypoints (their labels come from the world's save folder). */
    private static String storedWaypoints() throws Exception {
        // Files.list returns a stream that holds the folder open, hence try-with-resources.
        try (var files = Files.list(config("gardevia-waypoints"))) {
            StringBuilder text = new StringBuilder();
            // legacy- files are skipped and the rest sorted by name, so two reads of unchanged
            // files return equal strings.
            for (Path file : files.filter(p -> !p.getFileName().toString().startsWith("legacy-")).sorted().toList()) {
                text.append(Files.readString(file));
            }
            return text.toString();
        }
    }

    @Test
    void addCurrentThenEditSavesAndListsTheWaypoint() throws Exception {
        addHome();
        assertEquals("Waypoints", screenTitle());
        // This is the selected row's detail line: position, dimension and whether it is shown.
        assertTrue(frame().hasTextContaining("3, 64, 5 | minecraft:overworld | Shown"));
        // Adding Home turned Display on, though freshWorld had left it off.
        assertEquals("Display: ON", widget("Display:").getMessage().getString());
        assertTrue(storedWaypoints().contains("\"Home\""));

        click("Edit Selected");
        assertEquals("Edit Waypoint", screenTitle());
        // Finds the colour swatch by its fill colour, then asserts that no button's rectangle
        // overlaps it; two rectangles overlap only when their spans overlap on both x and y.
        FillEntry swatch = frame().fills().stream().filter(fill -> fill.color() == 0xFF10161C).findFirst().get();
        assertTrue(screen().widgets().stream().filter(Button.class::isInstance).noneMatch(button -> button.getX() < swatch.maxX()
                && swatch.minX() < button.getRight() && button.getY() < swatch.maxY() && swatch.minY() < button.getBottom()));
        field(0).setValue("Base by the river, north of the spawn");
        field(2).setValue("70");
        click("Cycle Icon");
        // Three cycles from the default icon reach minecraft:red_banner in field 5.
        click("Cycle Icon");
        click("Cycle Icon");
        assertEquals("minecraft:red_banner", field(5).getValue());
        // A resize keeps the typed values.
        mc().resizeDisplay();
        click("Save");
        assertTrue(frame().hasTextContaining("Base by the river, north of the spawn"));
        assertTrue(frame().hasTextContaining("3, 70, 5"));
        // The edit renames Home, so its old name no longer appears in any file.
        assertFalse(storedWaypoints().contains("\"Home\""));
        assertTrue(storedWaypoints().contains("minecraft:red_banner"));
    }

    @Test
    void aResizeKeepsTheListScrollAndTheSelectionOverTheWaypointFirstShown() {
        WaypointManager manager = GardeviaClient.moduleManager().waypointManager();
        // Twelve caves plus Home fill the list beyond its height, so it can scroll.
        for (int i = 1; i <= 12; i++) {
            manager.saveWaypoint(mc(), new Waypoint(UUID.randomUUID(), "Cave " + i, "minecraft:overworld", i, 40, 0, 0x55FF55, "minecraft:compass", true));
        }
        addHome();
        select("Cave 1");
        // The scroll must be the same before and after the resize, and Cave 1 must still be
        // selected, which Edit Selected then shows.
        double[] scroll = scrollListThenResize();
        assertTrue(scroll[0] > 0);
        assertEquals(scroll[0], scroll[1]);
        click("Edit Selected");
        assertEquals("Cave 1", field(0).getValue());
    }

    @Test
    void editRefusesBadInputsAndSavesNothing() throws Exception {
        addHome();
        // A snapshot of the files, compared at the end to prove that no refused save wrote
        // anything.
        String before = storedWaypoints();
        click("Edit Selected");
        // Each row gives a field index, a bad value and the expected message. 3000000000 is larger
        // than an int can hold, so it counts as not a whole number. "#12345" has five digits,
        // while "#12345G" has the right length but a non-hex character.
        String[][] refused = {
            {"0", "   ", "Waypoint name cannot be empty."},
            {"1", "1.5", "Coordinates must be whole numbers."},
            {"3", "3000000000", "Coordinates must be whole numbers."},
            {"4", "#12345", "Color must use #RRGGBB format."},
            {"4", "#12345G", "Color must use only hex digits."},
            {"5", "minecraft:not_an_item", "Item icon must be a valid item id."},
            {"8", "Bad Dimension", "Dimension must be a valid namespace:id."},
        };
        for (String[] input : refused) {
            EditBox box = field(Integer.parseInt(input[0]));
            String good = box.getValue();
            box.setValue(input[1]);
            click("Save");
            // The value is passed as the assertion message, so a failure names the input that was
            // let through.
            assertEquals("Edit Waypoint", screenTitle(), input[1]);
            assertTrue(frame().hasTextContaining(input[2]), input[1]);
            // The good value is put back so that the next row tests only one bad field.
            box.setValue(good);
        }
        assertEquals(before, storedWaypoints());
    }

    @Test
    void deleteSelectedRemovesIt() throws Exception {
        addHome();
        click("Delete Selected");
        assertFalse(frame().hasTextContaining("Home"));
        assertFalse(storedWaypoints().contains("\"Home\""));
        // After the delete nothing is selected, so Edit Selected is inactive.
        assertFalse(widget("Edit Selected").active);
    }

    @Test
    void trackAndUntrackSelected() {
        addHome();
        // Adding Home switched display on; it is switched off again so the test can see Track
        // Selected turn it back on.
        GardeviaClient.moduleManager().waypoints().setEnabled(mc(), false);
        click("Track Selected");
        assertEquals("Now tracking Home.", overlay());
        assertTrue(frame().hasTextContaining("Tracked: Home"));
        assertTrue(GardeviaClient.moduleManager().waypoints().isEnabled());
        click("Untrack Selected");
        assertEquals("Cleared tracked waypoint.", overlay());
        assertTrue(frame().hasTextContaining("Tracked: None"));
    }

    @Test
    void copySelectedToClipboardAndShareCurrentInChat() {
        addHome();
        click("Copy Selected");
        // The copied text is the name, the coordinates and the dimension's path without its
        // namespace.
        assertEquals("Home: 3, 64, 5 [overworld]", mc().keyboardHandler.getClipboard());
        assertEquals("Copied coordinates for Home.", overlay());
        click("Share Current");
        ChatScreen chat = assertInstanceOf(ChatScreen.class, screen());
        // The player stands at 0.5, 64, 0.5, shared as 0, 64, 0; the line is only put in the chat
        // box, not sent.
        assertEquals("Here: 0, 64, 0 [overworld]", chat.getInputValue());
    }

    @Test
    void displayButtonAndKeyToggleWaypointRendering() {
        press("I");
        click("Display: OFF");
        assertEquals("Display: ON", widget("Display:").getMessage().getString());
        assertTrue(frame().hasTextContaining("Display: ON |"));
        click("Close");
        // O toggles the module without opening a screen.
        press("O");
        assertFalse(GardeviaClient.moduleManager().waypoints().isEnabled());
        press("O");
        assertTrue(GardeviaClient.moduleManager().waypoints().isEnabled());
    }

    @Test
    void highlightBlocksToggleOnRightClickWithoutPlacing() {
        addHome();
        // Highlight Blocks closes the screen and arms marking for the selected waypoint.
        click("Highlight Blocks");
        assertNull(screen());
        assertTrue(overlay().startsWith("Block highlight armed for Home."));
        give(0, Items.STONE, 5);
        // Yaw 0 faces south and a pitch of 50 looks down ahead, so the crosshair lands on the
        // floor block at 0, 63, 1.
        player().snapTo(0.5, 64, 0.5, 0.0F, 50.0F);
        tick();
        BlockPos above = new BlockPos(0, 64, 1);
        rightClick();
        assertEquals("Added block highlight for Home at 0, 63, 1.", overlay());
        // The right-click marked the block instead of placing stone, so the block above stays air
        // and the stack keeps all 5.
        assertTrue(mc().level.getBlockState(above).isAir());
        assertEquals(5, player().getInventory().getItem(0).getCount());

        press("I");
        select("Home");
        assertTrue(frame().hasTextContaining("| Blocks: 1"));
        // Once highlighting stops, the next right-click places stone normally at 0, 64, 1.
        click("Stop Highlighting");
        click("Close");
        rightClick();
        assertEquals(Blocks.STONE, mc().level.getBlockState(above).getBlock());

        press("I");
        select("Home");
        click("Clear Block Highlights");
        // Clearing removes the Blocks count from the detail line altogether.
        assertFalse(frame().hasTextContaining("Blocks:"));
    }

    private static void rightClick() {
        // Button 1 is pressed and released, then one tick lets the game act on the use.
        mc().pressMouse(0, 0, 1);
        mc().releaseMouse(1);
        tick();
    }

    @Test
    void importLegacyScreenImportsTheOldFile() {
        press("I");
        // The count in the label comes from the twelve legacy entries written in startGame.
        click("Import Legacy (12)");
        assertEquals("Legacy Waypoints", screenTitle());
        assertTrue(frame().hasTextContaining("Old Farm"));
        double[] scroll = scrollListThenResize();
        // The legacy list is long enough to scroll and must keep its scroll through a resize.
        assertTrue(scroll[0] > 0);
        assertEquals(scroll[0], scroll[1]);
        click("Import All");
        assertEquals("Waypoints", screenTitle());
        assertTrue(overlay().startsWith("Imported 12 legacy waypoints into "));
        assertTrue(frame().hasTextContaining("Old Mine"));
        // Once every entry is imported, Import Legacy is inactive.
        assertFalse(widget("Import Legacy").active);
    }

    @Test
    void editedDeathWaypointStaysInDeathHistory() {
        // Health 0 and a tick record a death at 0, 64, 0; the player then respawns, 25 ticks pass
        // and the player is moved to x 12.5.
        player().setHealth(0.0F);
        tick();
        player().setHealth(20.0F);
        tick(25);
        player().snapTo(12.5, 64, 0.5, 0.0F, 0.0F);
        // This HUD text, read before the edit, is the baseline that must still hold after the
        // rename.
        String hud = "History 1 | Recovered 1";
        assertTrue(String.join("\n", hudText()).contains(hud));
        press("I");
        select("Death @ 0, 64, 0");
        click("Edit Selected");
        field(0).setValue("My Grave");
        click("Save");
        click("Close");
        List<String> after = hudText();
        // After the rename the HUD still counts the waypoint in its history and shows "My Grave"
        // as its own line.
        assertTrue(String.join("\n", after).contains(hud) && after.contains("My Grave"), after.toString());
    }
}
