// Stand-in of Minecraft: a stack of transforms (translation and per-axis scale; rotations are not modelled).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose());
    }

    public void pushPose() {
        this.poses.push(this.last().copy());
    }

    public void popPose() {
        if (this.poses.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        this.poses.pop();
    }

    public Pose last() {
        return this.poses.peek();
    }

    public boolean isEmpty() {
        return this.poses.size() == 1;
    }

    public void setIdentity() {
        Pose pose = this.last();
        pose.tx = pose.ty = pose.tz = 0.0F;
        pose.sx = pose.sy = pose.sz = 1.0F;
    }

    public void translate(double x, double y, double z) {
        this.translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        Pose pose = this.last();
        pose.tx += x * pose.sx;
        pose.ty += y * pose.sy;
        pose.tz += z * pose.sz;
    }

    public void scale(float x, float y, float z) {
        Pose pose = this.last();
        pose.sx *= x;
        pose.sy *= y;
        pose.sz *= z;
    }

    /**
     * The game's Pose holds a 4x4 pose matrix and a 3x3 normal matrix; this one keeps only the six
     * floats, so any rotation a caller applies is absent.
     */
    public static final class Pose {
        private float tx;
        private float ty;
        private float tz;
        private float sx = 1.0F;
        private float sy = 1.0F;
        private float sz = 1.0F;

        public Pose copy() {
            Pose copy = new Pose();
            copy.tx = this.tx;
            copy.ty = this.ty;
            copy.tz = this.tz;
            copy.sx = this.sx;
            copy.sy = this.sy;
            copy.sz = this.sz;
            return copy;
        }

        public float[] transformPosition(float x, float y, float z) {
            return new float[] {x * this.sx + this.tx, y * this.sy + this.ty, z * this.sz + this.tz};
        }

        public float[] transformNormal(float x, float y, float z) {
            float nx = x / this.sx;
            float ny = y / this.sy;
            float nz = z / this.sz;
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            return length == 0.0F ? new float[] {nx, ny, nz} : new float[] {nx / length, ny / length, nz / length};
        }

        public float translationX() {
            return this.tx;
        }

        public float translationY() {
            return this.ty;
        }

        public float translationZ() {
            return this.tz;
        }
    }
}
