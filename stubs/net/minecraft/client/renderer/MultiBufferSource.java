// Stand-in of Minecraft: hands out one vertex buffer per render type; BufferSource keeps them for reading back.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate() {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        private int batchesEnded;

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return this.buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        /**
         * Both endBatch calls only count in this stub and ignore their argument, whereas the real
         * ones draw the pending buffers and release them.
         */
        public void endBatch() {
            this.batchesEnded++;
        }

        public void endBatch(RenderType renderType) {
            this.batchesEnded++;
        }

        public int batchesEnded() {
            return this.batchesEnded;
        }

        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(this.buffers);
        }

        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            BufferBuilder builder = this.buffers.get(renderType);
            return builder == null ? List.of() : builder.vertices();
        }
    }
}
