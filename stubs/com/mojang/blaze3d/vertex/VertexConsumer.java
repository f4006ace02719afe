// Stand-in of Minecraft: receives vertices one attribute at a time.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setNormal(float x, float y, float z);

    VertexConsumer setLineWidth(float width);

    /**
     * These three drop their values in this stub, while in Minecraft they set elements of the
     * vertex the buffer writes.
     */
    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setLight(int packedLight) {
        return this;
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return this;
    }

    default VertexConsumer setColor(int argb) {
        return this.setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this.setColor((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] position = pose.transformPosition(x, y, z);
        return this.addVertex(position[0], position[1], position[2]);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        float[] normal = pose.transformNormal(x, y, z);
        return this.setNormal(normal[0], normal[1], normal[2]);
    }
}
