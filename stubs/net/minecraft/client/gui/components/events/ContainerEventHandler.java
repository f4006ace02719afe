// Stand-in of Minecraft: a listener that hands events on to its children and remembers the focused one.
package net.minecraft.client.gui.components.events;

import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener focused);

    boolean isDragging();

    void setDragging(boolean dragging);

    @Override
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Each child is offered the click in list order with no hit test in this stub, while
        // Minecraft offers it only to the child under the mouse.
        for (GuiEventListener child : List.copyOf(this.children())) {
            if (child.mouseClicked(event, doubleClick)) {
                this.setFocused(child);
                if (event.button() == 0) {
                    this.setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    /** The wheel goes to the first child under the mouse. */
    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(this.children())) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }
        }
        return false;
    }

    @Override
    default boolean keyPressed(KeyEvent event) {
        GuiEventListener focused = this.getFocused();
        return focused != null && focused.keyPressed(event);
    }

    @Override
    default boolean charTyped(CharacterEvent event) {
        GuiEventListener focused = this.getFocused();
        return focused != null && focused.charTyped(event);
    }
}
