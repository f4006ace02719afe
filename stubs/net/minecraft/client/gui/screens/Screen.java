// Stand-in of Minecraft: a GUI screen with its widgets, focus, key/mouse dispatch and lifecycle.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected final Minecraft minecraft;
    protected final Font font;
    public int width;
    public int height;
    private boolean initialized;
    private double mouseX = -1.0D;
    private double mouseY = -1.0D;

    protected Screen(Component title) {
        this(Minecraft.getInstance(), Minecraft.getInstance().font, title);
    }

    protected Screen(Minecraft minecraft, Font font, Component title) {
        this.minecraft = minecraft;
        this.font = font;
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    /** Sets the size, drops the old widgets and focus, and builds the screen again through init(). */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.clearWidgets();
        this.setFocused((GuiEventListener) null);
        this.init();
        this.initialized = true;
    }

    public void resize(int width, int height) {
        this.init(width, height);
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    protected void init() {
    }

    public void tick() {
    }

    public void removed() {
    }

    public void added() {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return Collections.unmodifiableList(this.children);
    }

    public List<Renderable> renderables() {
        return Collections.unmodifiableList(this.renderables);
    }

    /** The screen's widgets (buttons, boxes, lists) in the order they were added. */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : this.children) {
            if (child instanceof AbstractWidget widget) {
                widgets.add(widget);
            }
        }
        return widgets;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        this.children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T addRenderableOnly(T renderable) {
        this.renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        this.children.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        this.children.remove(listener);
        if (listener instanceof Renderable renderable) {
            this.renderables.remove(renderable);
        }
        if (this.getFocused() == listener) {
            this.setFocused((GuiEventListener) null);
        }
    }

    protected void clearWidgets() {
        this.renderables.clear();
        this.children.clear();
        this.setFocused((GuiEventListener) null);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        this.setFocused(listener);
    }

    protected void setInitialFocus() {
    }

    /** The pointer moved to (mouseX, mouseY) in GUI coordinates; frames draw the hover from there. */
    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        for (GuiEventListener child : List.copyOf(this.children)) {
            child.mouseMoved(mouseX, mouseY);
        }
    }

    /** The last pointer position the screen was given (by a move or a click), -1 before any. */
    public double mouseX() {
        return this.mouseX;
    }

    public double mouseY() {
        return this.mouseY;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        this.mouseX = event.x();
        this.mouseY = event.y();
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Tab and arrow focus moves are not handled here, unlike Minecraft's screen, which moves
        // focus between widgets when its children decline the key.
        if (event.isEscape() && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /** Background, then the screen itself, as the game renderer draws an open screen. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        // No tooltip is drawn afterwards, unlike Minecraft, which draws the hovered widget's
        // tooltip on top of the screen.
        this.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (this.minecraft.level != null) {
            this.extractTransparentBackground(guiGraphics);
        } else {
            // With no level loaded this stub fills one flat colour, where Minecraft draws the
            // panorama and a blurred menu background.
            guiGraphics.fill(0, 0, this.width, this.height, 0xFF101010);
        }
    }

    public void extractTransparentBackground(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xD0101010);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(this.renderables)) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }
}
