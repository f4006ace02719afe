// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.client;

public class Minecraft {
    // FRAME (owned by the gui/render helper): fires the level-render events, then draws the HUD elements
    // or the open screen into a recording GuiGraphicsExtractor, which it returns.
    public net.minecraft.client.gui.GuiGraphicsExtractor renderFrame() {
        return null;
    }
    // END FRAME
}
