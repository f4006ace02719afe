// Stand-in of Fabric API: only the members Gardevia calls, doing the work from plain state.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public class LevelRenderEvents {
}
