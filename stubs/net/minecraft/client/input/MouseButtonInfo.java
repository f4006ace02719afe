// Stand-in of Minecraft: which mouse button was pressed, with the GLFW modifier bits.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
    @Override
    public int input() {
        return this.button;
    }
}
