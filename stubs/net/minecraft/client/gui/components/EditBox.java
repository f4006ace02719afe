// Stand-in of Minecraft: a one-line text field (value, cursor, max length, filter, responder; typing by keys and characters).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    public static final int DEFAULT_TEXT_COLOR = 0xFFE0E0E0;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;
    private boolean bordered = true;
    private int textColor = DEFAULT_TEXT_COLOR;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (!this.filter.test(text)) {
            return;
        }
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.cursorPos = this.value.length();
        this.onValueChange(this.value);
    }

    public String getValue() {
        return this.value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            this.cursorPos = Math.min(this.cursorPos, this.value.length());
            this.onValueChange(this.value);
        }
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void insertText(String text) {
        StringBuilder filtered = new StringBuilder();
        text.codePoints().filter(codePoint -> codePoint >= 32 && codePoint != 127 && codePoint != 167).forEach(filtered::appendCodePoint);
        String insert = filtered.toString();
        int room = this.maxLength - this.value.length();
        if (room <= 0) {
            return;
        }
        if (insert.length() > room) {
            insert = insert.substring(0, room);
        }
        String updated = this.value.substring(0, this.cursorPos) + insert + this.value.substring(this.cursorPos);
        if (!this.filter.test(updated)) {
            return;
        }
        this.value = updated;
        this.cursorPos += insert.length();
        this.onValueChange(this.value);
    }

    /** Deletes count characters after the cursor (before it when count is negative). */
    public void deleteChars(int count) {
        if (this.value.isEmpty() || count == 0) {
            return;
        }
        int from = Math.max(0, Math.min(this.cursorPos, this.cursorPos + count));
        int to = Math.min(this.value.length(), Math.max(this.cursorPos, this.cursorPos + count));
        if (from == to) {
            return;
        }
        String updated = this.value.substring(0, from) + this.value.substring(to);
        if (!this.filter.test(updated)) {
            return;
        }
        this.value = updated;
        this.cursorPos = from;
        this.onValueChange(this.value);
    }

    public int getCursorPosition() {
        return this.cursorPos;
    }

    public void setCursorPosition(int position) {
        this.cursorPos = Math.max(0, Math.min(this.value.length(), position));
    }

    public void moveCursorToStart(boolean select) {
        // The select flag is ignored because this stub keeps no selection; in Minecraft, true
        // stretches the highlighted range to the new cursor position.
        this.setCursorPosition(0);
    }

    public void moveCursorToEnd(boolean select) {
        this.setCursorPosition(this.value.length());
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean canConsumeInput() {
        return this.visible && this.isFocused() && this.editable;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!this.canConsumeInput()) {
            return false;
        }
        if (event.isAllowedChatCharacter()) {
            this.insertText(event.codepointAsString());
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.canConsumeInput()) {
            return false;
        }
        // Only these six keys are handled here; Minecraft's box also takes shift-selection, Ctrl
        // word moves and deletes, and Ctrl+A, C, V and X.
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> this.deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> this.deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> this.setCursorPosition(this.cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> this.setCursorPosition(this.cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> this.moveCursorToStart(false);
            case GLFW.GLFW_KEY_END -> this.moveCursorToEnd(false);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Every character counts as Font.CHAR_WIDTH wide and scrolling is ignored, unlike
        // Minecraft, which measures the shown text with the font.
        int column = (int) Math.round((event.x() - this.getX() - (this.bordered ? 4 : 0)) / Font.CHAR_WIDTH);
        this.setCursorPosition(column);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (this.bordered) {
            guiGraphics.fill(this.getX() - 1, this.getY() - 1, this.getRight() + 1, this.getBottom() + 1, this.isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(this.getX(), this.getY(), this.getRight(), this.getBottom(), 0xFF000000);
        }
        int textX = this.bordered ? this.getX() + 4 : this.getX();
        int textY = this.bordered ? this.getY() + (this.height - 8) / 2 : this.getY();
        if (this.value.isEmpty() && this.hint != null && !this.isFocused()) {
            guiGraphics.text(this.font, this.hint, textX, textY, 0xFF808080);
            return;
        }
        int innerWidth = this.bordered ? this.width - 8 : this.width;
        // No cursor or selection is drawn, unlike Minecraft, which draws a blinking cursor while
        // the box is focused.
        guiGraphics.text(this.font, this.font.plainSubstrByWidth(this.value, innerWidth), textX, textY, this.editable ? this.textColor : 0xFF707070);
    }

    private void onValueChange(String newValue) {
        if (this.responder != null) {
            this.responder.accept(newValue);
        }
    }
}
