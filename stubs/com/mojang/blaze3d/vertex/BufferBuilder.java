// Stand-in of Minecraft: a vertex buffer that keeps every vertex it receives so it can be read back.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        this.current = new Vertex(x, y, z);
        this.vertices.add(this.current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        this.requireVertex().color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex vertex = this.requireVertex();
        vertex.normalX = x;
        vertex.normalY = y;
        vertex.normalZ = z;
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        this.requireVertex().lineWidth = width;
        return this;
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(this.vertices);
    }

    private Vertex requireVertex() {
        if (this.current == null) {
            throw new IllegalStateException("Not building a vertex");
        }
        return this.current;
    }

    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        /**
         * Unset attributes keep defaults here (opaque white color, line width 1), while
         * Minecraft's builder throws when a vertex is left with format elements unset.
         */
        public int color = -1;
        public float normalX;
        public float normalY;
        public float normalZ;
        public float lineWidth = 1.0F;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format("(%.3f, %.3f, %.3f #%08X)", this.x, this.y, this.z, this.color);
        }
    }
}
