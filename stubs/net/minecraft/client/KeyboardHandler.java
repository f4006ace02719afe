// Stand-in of Minecraft: keyboard handling (the clipboard here; key routing is in Minecraft.pressKey/releaseKey).
package net.minecraft.client;

/**
 * The clipboard is a field here, unlike Minecraft's system clipboard.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String value) {
        this.clipboard = value == null ? "" : value;
    }
}
