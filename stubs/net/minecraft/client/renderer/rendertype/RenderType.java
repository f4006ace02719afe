// Stand-in of Minecraft: a named render type (vertex mode and pipeline are reduced to the name and mode).
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    public enum Mode {
        LINES,
        QUADS,
        TRIANGLES
    }

    private final String name;
    private final Mode mode;

    RenderType(String name, Mode mode) {
        this.name = name;
        this.mode = mode;
    }

    public String name() {
        return this.name;
    }

    public Mode mode() {
        return this.mode;
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + "]";
    }
}
