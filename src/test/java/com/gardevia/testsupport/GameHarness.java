/*
 * Gives tests one static entry point to the running game. start loads the mod and points it at a
 * folder; enterWorld builds a flat stone floor and places the player on it. Input helpers send
 * keys, clicks and scrolls, each followed by a tick where the game needs one to act. Reading
 * helpers render a frame, report the open screen, its widgets and the overlay, and resolve paths
 * under the config folder. Every method works on the single Minecraft instance, so tests in one
 * JVM share its state, and stop ends it for good.
 */
package com.gardevia.testsupport;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.KeyNames;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Drives the stand-in client for tests, the way a player would: the host loads the mod once per JVM (the tests run
 * with the Mixin agent), then a test opens a world, presses keys, ticks, clicks widgets and reads what is shown.
 */
public final class GameHarness {
    /**
     * The player stands one block above this height, at FLOOR_Y + 1.
     */
    public static final int FLOOR_Y = 63;
    /**
     * The floor spans -16 to 16 on both x and z: a 33 by 33 square.
     */
    public static final int FLOOR_RADIUS = 16;

    private GameHarness() {
    }

    /**
     * Loads the mod (first call in this JVM: main and client entrypoints) and points the game at gameDir. Later calls
     * only switch the game folder, leave any open world and close the screen. Fails if a mixin could not be applied.
     */
    public static Minecraft start(Path gameDir) {
        Minecraft minecraft = FabricLoaderImpl.INSTANCE.startClient(gameDir);
        // Any mixin failure aborts start: the failed names are listed and the first failure is the
        // cause.
        if (!MixinAgent.failures().isEmpty()) {
            throw new IllegalStateException("Mixins failed on " + MixinAgent.failures().keySet(),
                    MixinAgent.failures().values().iterator().next());
        }
        // Leaving any open world means each test class starts outside one, and must call
        // enterWorld itself.
        if (minecraft.level != null) {
            minecraft.disconnect(null, false);
        }
        minecraft.setScreen(null);
        return minecraft;
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** A fresh singleplayer world: a flat stone floor at y=63, the player standing on it at (0.5, 64, 0.5) facing south. */
    public static LocalPlayer enterWorld() {
        return enterWorld(12345L);
    }

    public static LocalPlayer enterWorld(long seed) {
        Minecraft minecraft = mc();
        minecraft.joinSingleplayerWorld(seed);
        // The floor is placed after the join, so it overwrites whatever the seed generated there:
        // 1089 stone blocks.
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                setBlock(new BlockPos(x, FLOOR_Y, z), Blocks.STONE);
            }
        }
        // Yaw 0 and pitch 0: level, facing south.
        minecraft.player.snapTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        // One tick lets the new blocks and the player's position take effect before the test acts.
        tick();
        return minecraft.player;
    }

    public static LocalPlayer player() {
        return mc().player;
    }

    public static void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public static void setBlock(BlockPos pos, BlockState state) {
        // Flag 3 combines the block-update and send-to-clients flags.
        mc().level.setBlock(pos, state, 3);
    }

    /** Puts count of item into the player's inventory slot (0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand). */
    public static ItemStack give(int slot, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        // Replaces whatever the slot held.
        player().getInventory().setItem(slot, stack);
        return stack;
    }

    public static void tick() {
        mc().tick();
    }

    public static void tick(int times) {
        for (int i = 0; i < times; i++) {
            mc().tick();
        }
    }

    /** Presses and releases a GLFW key, then runs one tick (key mappings are read on the tick). */
    public static void press(int glfwKey) {
        mc().pressKey(glfwKey);
        mc().releaseKey(glfwKey);
        tick();
    }

    /** Presses the named keys in turn ("U", "QUOTE", "LEFT_BRACKET F6": GLFW names without GLFW_KEY_). */
    public static void press(String keyNames) {
        // The names are trimmed and split on whitespace, and each key gets its own press, release
        // and tick.
        for (String name : keyNames.trim().split("\\s+")) {
            press(KeyNames.code(name));
        }
    }

    /** Holds a key down (until keyUp), as for zoom or sneaking. */
    public static void keyDown(String keyName) {
        // No tick here; the key stays down until keyUp, and the test ticks while holding it.
        mc().pressKey(KeyNames.code(keyName));
    }

    public static void keyUp(String keyName) {
        mc().releaseKey(KeyNames.code(keyName));
    }

    public static int key(String keyName) {
        return KeyNames.code(keyName);
    }

    /** Renders one frame: level-render events, then the HUD or the open screen; returns what was drawn. */
    public static GuiGraphicsExtractor frame() {
        return mc().renderFrame();
    }

    public static List<String> hudText() {
        return frame().textStrings();
    }

    /** The last overlay message (action bar), or null/empty when none was shown. */
    public static String overlay() {
        return mc().gui.getOverlayMessageString();
    }

    public static Screen screen() {
        return mc().screen;
    }

    public static String screenTitle() {
        return screen() == null ? null : screen().getTitle().getString();
    }

    public static List<String> widgetLabels() {
        List<String> labels = new ArrayList<>();
        if (screen() != null) {
            for (AbstractWidget widget : screen().widgets()) {
                // A null message is listed as "" so the list still has one entry per widget, in
                // the same order as widgets().
                labels.add(widget.getMessage() == null ? "" : widget.getMessage().getString());
            }
        }
        return labels;
    }

    /** The open screen's widget whose label is exactly label (else the first one containing it). */
    public static AbstractWidget widget(String label) {
        if (screen() == null) {
            throw new AssertionError("No screen is open (looking for \"" + label + "\")");
        }
        AbstractWidget partial = null;
        for (AbstractWidget widget : screen().widgets()) {
            String text = widget.getMessage() == null ? "" : widget.getMessage().getString();
            // An exact match returns at once; otherwise the first partial match is kept, so
            // "Category:" finds "Category: Movement".
            if (text.equals(label)) {
                return widget;
            }
            if (partial == null && text.contains(label)) {
                partial = widget;
            }
        }
        if (partial == null) {
            // The error lists every label on the screen to show what was there.
            throw new AssertionError("No widget \"" + label + "\" on " + screenTitle() + ": " + widgetLabels());
        }
        return partial;
    }

    /** Left-clicks the middle of the widget labelled label, then ticks. */
    public static void click(String label) {
        click(widget(label), 0);
    }

    public static void click(AbstractWidget widget, int button) {
        // Clicks the widget's centre, then ticks so the click is processed.
        mc().clickMouse(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, button);
        tick();
    }

    /**
     * Scrolls the open screen's list three wheel notches down, then runs the screen's init again as a window resize
     * does; returns the list's scroll before and after.
     */
    public static double[] scrollListThenResize() {
        AbstractSelectionList<?> list = list();
        // A delta of -3.0 is three notches down.
        mc().scrollMouse(list.getX() + list.getWidth() / 2.0, list.getY() + list.getHeight() / 2.0, -3.0);
        // The scroll is read before the resize, which builds the list again; afterwards list()
        // fetches the new list widget.
        double scrolled = list.scrollAmount();
        mc().resizeDisplay();
        return new double[] {scrolled, list().scrollAmount()};
    }

    /** The open screen's first list widget. */
    public static AbstractSelectionList<?> list() {
        // get() throws if the open screen has no list.
        return (AbstractSelectionList<?>) screen().widgets().stream().filter(AbstractSelectionList.class::isInstance).findFirst().get();
    }

    /** A path under the game folder's config/ directory. */
    public static Path config(String relative) {
        // config("") gives the config folder itself.
        return mc().gameDirectory.toPath().resolve("config").resolve(relative);
    }

    /** Stops the game (fires CLIENT_STOPPING, so the mod saves its files). Stopping is final in this JVM. */
    public static void stop() {
        mc().stop();
    }
}
