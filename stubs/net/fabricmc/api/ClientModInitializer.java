// Stand-in of Fabric Loader: only the members Gardevia calls, doing the work from plain state.
package net.fabricmc.api;

public interface ClientModInitializer {
}
