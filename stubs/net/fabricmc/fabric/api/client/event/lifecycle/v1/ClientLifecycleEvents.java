// Stand-in of Fabric API: only the members Gardevia calls, doing the work from plain state.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public class ClientLifecycleEvents {
}
