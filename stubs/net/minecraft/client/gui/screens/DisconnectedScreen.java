// Stand-in of Minecraft: the screen shown after losing the connection: title, reason and a back button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private static final Component TO_SERVER_LIST = Component.translatable("gui.toMenu");

    private final Screen parent;
    private final Component reason;
    private final Component buttonText;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        this(parent, title, reason, TO_SERVER_LIST);
    }

    public DisconnectedScreen(Screen parent, Component title, Component reason, Component buttonText) {
        super(title);
        this.parent = parent;
        this.reason = reason;
        this.buttonText = buttonText;
    }

    public Component getReason() {
        return this.reason;
    }

    @Override
    protected void init() {
        int centerY = this.height / 2;
        this.addRenderableWidget(new StringWidget(0, centerY - 30, this.width, this.font.lineHeight, this.title, this.font).setColor(0xFFAAAAAA));
        // The reason stays on one unwrapped line here, where Minecraft wraps a long reason over
        // several lines.
        this.addRenderableWidget(new StringWidget(0, centerY - 10, this.width, this.font.lineHeight, this.reason, this.font));
        this.addRenderableWidget(Button.builder(this.buttonText, button -> this.minecraft.setScreen(this.parent))
                .bounds(this.width / 2 - 100, centerY + 10, 200, 20)
                .build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
