// Stand-in of Minecraft: the client options (vanilla key mappings with their default keys, FOV, GUI scale, hideGui).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, KeyMapping.Category.INVENTORY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", 70, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", 258, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyCommand = new KeyMapping("key.command", 47, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyScreenshot = new KeyMapping("key.screenshot", 291, KeyMapping.Category.MISC);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, KeyMapping.Category.MISC);
    public final KeyMapping keyFullscreen = new KeyMapping("key.fullscreen", 300, KeyMapping.Category.MISC);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public final KeyMapping[] keyMappings;

    public boolean hideGui;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Integer> guiScale;
    private final OptionInstance<Boolean> forceUnicodeFont;

    /**
     * gameDirectory is ignored and no options file is read, while the game's constructor loads
     * options.txt from that folder.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        for (int slot = 0; slot < 9; slot++) {
            keyHotbarSlots[slot] = new KeyMapping("key.hotbar." + (slot + 1), 49 + slot, KeyMapping.Category.INVENTORY);
        }
        // Only these 28 mappings are listed; the game's array also holds others, such as
        // advancements, smooth camera and hotbar save and load.
        keyMappings = new KeyMapping[] {
            keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyDrop, keyInventory,
            keyChat, keyPlayerList, keyPickItem, keyCommand, keySwapOffhand, keyScreenshot, keyTogglePerspective,
            keyFullscreen, keyHotbarSlots[0], keyHotbarSlots[1], keyHotbarSlots[2], keyHotbarSlots[3], keyHotbarSlots[4],
            keyHotbarSlots[5], keyHotbarSlots[6], keyHotbarSlots[7], keyHotbarSlots[8]
        };
        guiScale = new OptionInstance<>("options.guiScale", 0, value -> minecraft.resizeDisplay());
        forceUnicodeFont = new OptionInstance<>("options.forceUnicodeFont", false, value -> minecraft.resizeDisplay());
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public OptionInstance<Boolean> forceUnicodeFont() {
        return forceUnicodeFont;
    }
}
