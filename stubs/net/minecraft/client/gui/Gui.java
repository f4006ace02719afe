// Stand-in of Minecraft: the in-game HUD; keeps the action-bar (overlay) message and draws it.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    private static final int OVERLAY_MESSAGE_TICKS = 60;

    private final Minecraft minecraft;
    private Component overlayMessageString;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;
    private int overlayMessageCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessageString = message;
        this.overlayMessageTime = OVERLAY_MESSAGE_TICKS;
        this.animateOverlayMessageColor = animateColor;
        this.overlayMessageCount++;
    }

    /** The last overlay message set, or null when none was set. */
    public Component getOverlayMessage() {
        return this.overlayMessageString;
    }

    /** The last overlay message as plain text, or "" when none was set. */
    public String getOverlayMessageString() {
        return this.overlayMessageString == null ? "" : this.overlayMessageString.getString();
    }

    /** How many overlay messages were set so far. */
    public int overlayMessageCount() {
        return this.overlayMessageCount;
    }

    public int overlayMessageTime() {
        return this.overlayMessageTime;
    }

    public void tick() {
        if (this.overlayMessageTime > 0) {
            this.overlayMessageTime--;
        }
    }

    /** Draws the overlay message above the hotbar while it is showing. */
    public void extractOverlayMessage(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        if (this.overlayMessageString == null || this.overlayMessageTime <= 0) {
            return;
        }
        Font font = this.minecraft.font;
        int x = guiGraphics.guiWidth() / 2 - font.width(this.overlayMessageString) / 2;
        int y = guiGraphics.guiHeight() - 68 - 4;
        // The color is fixed (yellow when animated, white otherwise) and never fades; the game
        // cycles the hue of animated messages and fades the text out over its last ticks.
        guiGraphics.text(font, this.overlayMessageString, x, y, this.animateOverlayMessageColor ? 0xFFFFFF55 : 0xFFFFFFFF, true);
    }
}
