// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.core;

public interface Holder<T> {
}
