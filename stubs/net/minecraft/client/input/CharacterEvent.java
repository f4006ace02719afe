// Stand-in of Minecraft: a typed character (Unicode code point) with the GLFW modifier bits.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(int codepoint) {
        this(codepoint, 0);
    }

    public boolean isAllowedChatCharacter() {
        return this.codepoint >= 32 && this.codepoint != 127 && this.codepoint != 167;
    }

    public String codepointAsString() {
        return Character.toString(this.codepoint);
    }
}
