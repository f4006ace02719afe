// Stand-in of Minecraft: a widget pressed by a left click or by Enter/Space while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.active || !this.visible || !event.isSelection()) {
            return false;
        }
        this.onPress(event);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Plain color fills stand in for the game's button sprites, and the label is centered but
        // never scrolled or clipped when it is too wide, unlike the game.
        int background = !this.active ? 0xFF2B2B2B : this.isHovered() || this.isFocused() ? 0xFF7A7A7A : 0xFF5A5A5A;
        guiGraphics.fill(this.getX(), this.getY(), this.getRight(), this.getBottom(), background);
        var font = Minecraft.getInstance().font;
        int textColor = this.active ? 0xFFFFFFFF : 0xFFA0A0A0;
        guiGraphics.text(font, this.getMessage(), this.getX() + (this.getWidth() - font.width(this.getMessage())) / 2,
                this.getY() + (this.getHeight() - 8) / 2, textColor, true);
    }
}
