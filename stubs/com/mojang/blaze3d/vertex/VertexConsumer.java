// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
