// Stand-in of Minecraft: a scrollable vertical list of rows laid out under the list's top edge.
package net.minecraft.client.gui.components;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget implements ContainerEventHandler {
    protected static final int LIST_PADDING = 4;

    protected final Minecraft minecraft;
    protected final int defaultEntryHeight;
    private final EntryList<E> entries = new EntryList<>();
    private double scrollAmount;
    private E selected;
    private GuiEventListener focusedEntry;
    private boolean dragging;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int defaultEntryHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.defaultEntryHeight = defaultEntryHeight;
    }

    @Override
    public EntryList<E> children() {
        return this.entries;
    }

    public E getSelected() {
        return this.selected;
    }

    public void setSelected(E selected) {
        this.selected = selected;
    }

    public E getFirstElement() {
        return this.entries.getFirst();
    }

    protected int addEntry(E entry) {
        return this.addEntry(entry, this.defaultEntryHeight);
    }

    protected int addEntry(E entry, int height) {
        entry.list = this;
        entry.setHeight(height);
        this.entries.backing.add(entry);
        this.repositionEntries();
        return this.entries.size() - 1;
    }

    protected void addEntryToTop(E entry) {
        entry.list = this;
        entry.setHeight(this.defaultEntryHeight);
        // Scroll is left unchanged, so the shown rows shift down; the game keeps the distance from
        // the bottom by re-setting the scroll after the insert.
        this.entries.backing.add(0, entry);
        this.repositionEntries();
    }

    protected boolean removeEntry(E entry) {
        boolean removed = this.entries.backing.remove(entry);
        if (removed && entry == this.selected) {
            this.setSelected(null);
        }
        this.repositionEntries();
        return removed;
    }

    protected void clearEntries() {
        this.entries.backing.clear();
        this.selected = null;
        this.scrollAmount = 0.0D;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return this.getX() + this.width / 2 - this.getRowWidth() / 2;
    }

    public int getRowRight() {
        return this.getRowLeft() + this.getRowWidth();
    }

    public int getRowTop(int index) {
        return this.entries.get(index).getY();
    }

    protected int scrollBarX() {
        return this.getRowRight() + 6;
    }

    protected int contentHeight() {
        int total = LIST_PADDING;
        for (E entry : this.entries) {
            total += entry.getHeight();
        }
        return total;
    }

    public int maxScrollAmount() {
        return Math.max(0, this.contentHeight() - this.height + LIST_PADDING);
    }

    public double scrollAmount() {
        return this.scrollAmount;
    }

    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Math.max(0.0D, Math.min(this.maxScrollAmount(), scrollAmount));
        this.repositionEntries();
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        this.repositionEntries();
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        this.repositionEntries();
    }

    protected void repositionEntries() {
        int rowY = this.getY() + LIST_PADDING / 2 - (int) this.scrollAmount;
        for (E entry : this.entries) {
            entry.setX(this.getRowLeft());
            entry.setY(rowY);
            entry.setWidth(this.getRowWidth());
            rowY += entry.getHeight();
        }
    }

    /** The row under the point, or null when the point is outside the list or its rows. */
    public E getEntryAtPosition(double mouseX, double mouseY) {
        if (mouseY < this.getY() || mouseY >= this.getBottom() || mouseX < this.getRowLeft() || mouseX >= this.getRowRight()) {
            return null;
        }
        for (E entry : this.entries) {
            if (mouseY >= entry.getY() && mouseY < entry.getY() + entry.getHeight()) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.visible && mouseX >= this.getX() && mouseX < this.getRight() && mouseY >= this.getY() && mouseY < this.getBottom();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button is taken and the scrollbar can't be grabbed here; the game's list
        // ignores invalid click buttons and starts scrollbar dragging on a click on the bar.
        if (!this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        E entry = this.getEntryAtPosition(event.x(), event.y());
        if (entry != null && entry.mouseClicked(event, doubleClick)) {
            this.setFocused(entry);
            this.setDragging(true);
            return true;
        }
        return false;
    }

    /** One wheel step moves half a row; setScrollAmount keeps it within the list's bounds. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.visible) {
            return false;
        }
        this.setScrollAmount(this.scrollAmount - scrollY * this.defaultEntryHeight / 2.0D);
        return true;
    }

    @Override
    public GuiEventListener getFocused() {
        return this.focusedEntry;
    }

    /** Focusing a row (by a click it accepted) also selects it. */
    @Override
    public void setFocused(GuiEventListener focused) {
        // Entries' own focused flags are never changed here, unlike the game's container handler,
        // which unfocuses the old listener and focuses the new one.
        this.focusedEntry = focused;
        int index = this.entries.indexOf(focused);
        if (index >= 0) {
            this.setSelected(this.entries.get(index));
        }
    }

    @Override
    public boolean isDragging() {
        return this.dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractListBackground(guiGraphics);
        E hovered = this.isMouseOver(mouseX, mouseY) ? this.getEntryAtPosition(mouseX, mouseY) : null;
        for (E entry : this.entries) {
            // Rows partly outside the list are recorded whole, as nothing is clipped; the game
            // draws the list under a scissor and also outlines the selected row.
            if (entry.getY() + entry.getHeight() <= this.getY() || entry.getY() >= this.getBottom()) {
                continue;
            }
            entry.extractContent(guiGraphics, mouseX, mouseY, entry == hovered, partialTick);
        }
        if (this.maxScrollAmount() > 0) {
            int barHeight = Math.max(32, this.height * this.height / Math.max(1, this.contentHeight()));
            int barTop = this.getY() + (int) ((this.height - barHeight) * this.scrollAmount / this.maxScrollAmount());
            guiGraphics.fill(this.scrollBarX(), barTop, this.scrollBarX() + 6, barTop + barHeight, 0xFF808080);
        }
    }

    protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
    }

    /**
     * The rows of a list. List.getFirst() only exists from Java 21, so the list type declares it
     * for the Java 17 build.
     */
    public static final class EntryList<E> extends AbstractList<E> {
        private final List<E> backing = new ArrayList<>();

        @Override
        public E get(int index) {
            return this.backing.get(index);
        }

        @Override
        public int size() {
            return this.backing.size();
        }

        public E getFirst() {
            if (this.backing.isEmpty()) {
                throw new NoSuchElementException();
            }
            return this.backing.get(0);
        }

        public E getLast() {
            if (this.backing.isEmpty()) {
                throw new NoSuchElementException();
            }
            return this.backing.get(this.backing.size() - 1);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public static final int CONTENT_PADDING = 2;

        AbstractSelectionList<E> list;
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        public abstract void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return this.list != null && this.list.getEntryAtPosition(mouseX, mouseY) == this;
        }

        @Override
        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean isFocused() {
            return this.focused;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getContentX() {
            return this.getX() + CONTENT_PADDING;
        }

        public int getContentY() {
            return this.getY() + CONTENT_PADDING;
        }

        public int getContentWidth() {
            return this.getWidth() - CONTENT_PADDING * 2;
        }

        public int getContentHeight() {
            return this.getHeight() - CONTENT_PADDING * 2;
        }

        public int getContentRight() {
            return this.getContentX() + this.getContentWidth();
        }

        public int getContentBottom() {
            return this.getContentY() + this.getContentHeight();
        }

        public int getContentXMiddle() {
            return this.getContentX() + this.getContentWidth() / 2;
        }

        public int getContentYMiddle() {
            return this.getContentY() + this.getContentHeight() / 2;
        }
    }
}
