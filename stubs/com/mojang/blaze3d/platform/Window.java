// Stand-in of Minecraft: the game window (framebuffer size, GUI scale, keys held), without a real GLFW window.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> mouseButtonsDown = new HashSet<>();
    private Runnable resizeListener = () -> { };
    private int framebufferWidth;
    private int framebufferHeight;
    private int guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;
    private String title = "Minecraft";

    public Window(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
        setGuiScale(1);
    }

    /** What the game's WindowEventHandler.resizeDisplay does when the framebuffer changes. */
    public void setResizeListener(Runnable resizeListener) {
        this.resizeListener = resizeListener;
    }

    public int calculateScale(int guiScale, boolean enforceUnicode) {
        int scale = 1;
        while (scale != guiScale
                && scale < framebufferWidth
                && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320
                && framebufferHeight / (scale + 1) >= 240) {
            scale++;
        }
        if (enforceUnicode && scale % 2 != 0) {
            scale++;
        }
        return scale;
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = guiScale;
        int width = framebufferWidth / guiScale;
        this.guiScaledWidth = framebufferWidth % guiScale != 0 ? width + 1 : width;
        int height = framebufferHeight / guiScale;
        this.guiScaledHeight = framebufferHeight % guiScale != 0 ? height + 1 : height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public int getWidth() {
        return framebufferWidth;
    }

    public int getHeight() {
        return framebufferHeight;
    }

    /**
     * Returns the framebuffer width, like getWidth; in Minecraft this and getScreenHeight give the
     * window size in screen coordinates, which can differ from the framebuffer on high-DPI
     * displays.
     */
    public int getScreenWidth() {
        return framebufferWidth;
    }

    public int getScreenHeight() {
        return framebufferHeight;
    }

    /** Resizes the window (framebuffer) and lets the game recompute the GUI scale. */
    public void setWindowed(int width, int height) {
        // Writes the framebuffer size directly, at least 1, and runs the listener at once, with no
        // GLFW resize or framebuffer callback as in Minecraft.
        this.framebufferWidth = Math.max(1, width);
        this.framebufferHeight = Math.max(1, height);
        resizeListener.run();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // Key state as GLFW keeps it for the window (fed by the game's keyboard/mouse handlers).
    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    public boolean isMouseButtonDown(int button) {
        return mouseButtonsDown.contains(button);
    }

    public void setMouseButtonDown(int button, boolean down) {
        if (down) {
            mouseButtonsDown.add(button);
        } else {
            mouseButtonsDown.remove(button);
        }
    }
}
