// Stand-in of Minecraft: a key press as the screens receive it (GLFW key, scancode, modifiers).
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    @Override
    public int input() {
        return this.key;
    }

    public boolean isEscape() {
        return this.key == GLFW.GLFW_KEY_ESCAPE;
    }

    public boolean isConfirmation() {
        return this.key == GLFW.GLFW_KEY_ENTER || this.key == GLFW.GLFW_KEY_KP_ENTER;
    }

    public boolean isSelection() {
        return this.key == GLFW.GLFW_KEY_SPACE || this.isConfirmation();
    }

    public boolean isCycleFocus() {
        return this.key == GLFW.GLFW_KEY_TAB;
    }

    public boolean isLeft() {
        return this.key == GLFW.GLFW_KEY_LEFT;
    }

    public boolean isRight() {
        return this.key == GLFW.GLFW_KEY_RIGHT;
    }

    public boolean isUp() {
        return this.key == GLFW.GLFW_KEY_UP;
    }

    public boolean isDown() {
        return this.key == GLFW.GLFW_KEY_DOWN;
    }

    public boolean isSelectAll() {
        return this.key == GLFW.GLFW_KEY_A && this.hasControlDown();
    }
}
