// Stand-in of Minecraft: only the members Gardevia calls, doing the work from plain state.
package net.minecraft.client.gui.components;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> {
    public abstract static class Entry<E extends ObjectSelectionList.Entry<E>> {
    }
}
