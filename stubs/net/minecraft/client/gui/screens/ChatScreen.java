// Stand-in of Minecraft: the chat box, opened with some text already typed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;
    private final boolean isDraft;

    public ChatScreen(String initial, boolean isDraft) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
        this.isDraft = isDraft;
    }

    @Override
    protected void init() {
        String current = this.input != null ? this.input.getValue() : this.initial;
        this.input = new EditBox(this.font, 4, this.height - 12, this.width - 4, 12, Component.translatable("chat.editBox"));
        this.input.setMaxLength(256);
        this.input.setBordered(false);
        this.input.setValue(current);
        this.addRenderableWidget(this.input);
        this.setInitialFocus(this.input);
    }

    /** The text in the chat box. */
    public String getInputValue() {
        return this.input == null ? this.initial : this.input.getValue();
    }

    public boolean isDraft() {
        return this.isDraft;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isConfirmation()) {
            // Enter only closes the screen here; Minecraft's chat screen first sends the typed
            // text as a chat message or command.
            this.minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(2, this.height - 14, this.width - 2, this.height - 2, 0x80000000);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
