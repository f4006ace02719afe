// Stand-in of Fabric API: an event holding its listeners in registration order; invoker() calls them all.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    /**
     * Fabric API's Event also takes a phase with each listener; this stub has no listener phases.
     */
    public abstract void register(T listener);
}
