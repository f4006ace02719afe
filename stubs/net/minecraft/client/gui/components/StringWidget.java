// Stand-in of Minecraft: a widget that shows one line of text (optionally centred in its box).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private int color = 0xFFFFFFFF;

    public StringWidget(Component message, Font font) {
        this(0, 0, font.width(message), font.lineHeight, message, font);
    }

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    public StringWidget setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        int textX = this.getX() + (this.getWidth() - this.font.width(this.getMessage())) / 2;
        int textY = this.getY() + (this.getHeight() - this.font.lineHeight) / 2;
        guiGraphics.text(this.font, this.getMessage(), textX, textY, this.color);
    }
}
