/*
 * Settings panel for a builder-helper module: init lays out two toggle buttons, an anchor button,
 * three one-digit size fields and action buttons inside a centred panel, and extractRenderState
 * draws the panel, text labels, status text and an optional tip around them. Button callbacks
 * change the module and then call init again, which clears and rebuilds the widgets so labels and
 * field values are reread from the module. Typed sizes pass through parseDimension into the
 * module, and validation messages land in statusMessage, which init never clears. The field-row
 * layout arithmetic is repeated in both methods and must stay identical.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.BuilderHelperModule;
import com.gardevia.client.ui.UiConfigManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class BuilderHelperSettingsScreen extends Screen implements GardeviaScreenMarker {
    private static final int OUTER_MARGIN = 14;
    private static final int PANEL_WIDTH = 424;
    private static final int CONTENT_PADDING = 16;
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    private final BuilderHelperModule module;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;
    private Button enabledButton;
    private Button blockedButton;
    private Button anchorButton;
    /**
     * Last feedback line, drawn in red near the panel bottom; null means nothing is shown. The
     * anchor, reset and apply actions set it, and it stays until another of them replaces it.
     */
    private @Nullable Component statusMessage;

    public BuilderHelperSettingsScreen(Screen parent, BuilderHelperModule module) {
        super(Component.literal("Builder Helper Settings"));
        this.parent = parent;
        this.module = module;
    }

    @Override
    protected void init() {
        // init also runs from button callbacks, so the previous layout's widgets are cleared
        // first; otherwise each click would stack another full set of widgets.
        clearWidgets();

        int panelLeft = panelLeft();
        int contentLeft = panelLeft + CONTENT_PADDING;
        int contentWidth = panelWidth() - CONTENT_PADDING * 2;
        int rowTop = settingsTop();
        int buttonGap = 10;
        // Two buttons per row with a 10-pixel gap; at the full 424-pixel panel, contentWidth is
        // 392 and each half is (392 - 10) / 2 = 191.
        int halfButtonWidth = (contentWidth - buttonGap) / 2;
        // Field width is clamped to 42..72. At contentWidth 392: (392 - 112) / 3 = 93, minus 8 is
        // 85, capped to 72; at the 320-pixel minimum panel, contentWidth 288 gives 58 - 8 = 50.
        int smallWidth = Math.max(42, Math.min(72, ((contentWidth - 112) / 3) - 8));
        int fieldGap = 8;
        // Right-aligns the three fields and two gaps, but never starts them closer than 88 pixels
        // to the content edge, leaving room for the size label. At contentWidth 392 with 72-pixel
        // fields: 392 - 216 - 16 = 160.
        int fieldLeft = contentLeft + Math.max(88, contentWidth - (smallWidth * 3) - (fieldGap * 2));

        // Labels are computed only when the button is built, so the callback reruns init to
        // rebuild it with the new text.
        this.enabledButton = this.addRenderableWidget(Button.builder(this.enabledLabel(), button -> {
            this.module.toggle(this.minecraft);
            this.init();
        }).bounds(contentLeft, rowTop, halfButtonWidth, 20).build());

        this.blockedButton = this.addRenderableWidget(Button.builder(this.blockedLabel(), button -> {
            this.module.setShowBlocked(this.minecraft, !this.module.showBlocked());
            this.init();
        }).bounds(contentLeft + halfButtonWidth + buttonGap, rowTop, halfButtonWidth, 20).build());

        // Spans the full content width on the second row, the same row the "Anchor" label is drawn
        // on in extractRenderState.
        this.anchorButton = this.addRenderableWidget(Button.builder(this.anchorLabel(), button -> this.toggleAnchor())
            .bounds(contentLeft, rowTop + ROW_HEIGHT, contentWidth, 20)
            .build());

        // Skips two button rows plus 18 pixels, leaving room for the X/Y/Z captions drawn 10
        // pixels above the fields.
        int fieldsY = rowTop + (ROW_HEIGHT * 2) + 18;
        this.xField = this.addDimensionField(fieldLeft, fieldsY, smallWidth, this.module.sizeX());
        this.yField = this.addDimensionField(fieldLeft + smallWidth + fieldGap, fieldsY, smallWidth, this.module.sizeY());
        this.zField = this.addDimensionField(fieldLeft + ((smallWidth + fieldGap) * 2), fieldsY, smallWidth, this.module.sizeZ());

        int actionY = fieldsY + ROW_HEIGHT + 8;
        this.addRenderableWidget(Button.builder(Component.literal("Apply Dimensions"), button -> this.applyDimensions())
            .bounds(contentLeft, actionY, halfButtonWidth, 20)
            .build());

        // Rebuilding after the reset makes the buttons and fields show the module's values again.
        this.addRenderableWidget(Button.builder(Component.literal("Reset Utility Defaults"), button -> {
            this.module.resetSettings(this.minecraft);
            this.statusMessage = Component.literal("Builder Helper reset to defaults.");
            this.init();
        }).bounds(contentLeft + halfButtonWidth + buttonGap, actionY, halfButtonWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
            .bounds(this.width / 2 - 95, this.height - 34, 190, 20)
            .build());

        // Every rebuild returns keyboard focus to the X field.
        this.setInitialFocus(this.xField);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        this.extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);

        int panelLeft = this.panelLeft();
        int panelTop = this.panelTop();
        int panelRight = panelLeft + this.panelWidth();
        int panelBottom = this.panelBottom();
        int contentLeft = panelLeft + CONTENT_PADDING;
        int contentWidth = panelRight - panelLeft - CONTENT_PADDING * 2;
        int rowTop = this.settingsTop();
        // Same formulas as in init; changing one copy without the other misaligns the X/Y/Z
        // captions with their fields.
        int smallWidth = Math.max(42, Math.min(72, ((contentWidth - 112) / 3) - 8));
        int fieldGap = 8;
        int fieldLeft = contentLeft + Math.max(88, contentWidth - (smallWidth * 3) - (fieldGap * 2));
        int fieldsY = rowTop + (ROW_HEIGHT * 2) + 18;

        guiGraphics.fill(panelLeft, panelTop, panelRight, panelBottom, uiConfig.panelColor(24));
        guiGraphics.fill(panelLeft, panelTop, panelRight, panelTop + 3, uiConfig.accentColor(255));

        guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, panelTop + 10, 0xFFFFFFFF, true);
        guiGraphics.text(this.font, this.module.getName(), contentLeft, panelTop + 24, uiConfig.accentColor(255), true);
        guiGraphics.textWithWordWrap(this.font, this.module.getDescription(), contentLeft, panelTop + 38, contentWidth, 0xFFE7EDF2);

        guiGraphics.text(this.font, Component.literal("Anchor"), contentLeft, rowTop + ROW_HEIGHT + 5, 0xFFFFFFFF);
        guiGraphics.text(this.font, Component.literal("Size (X / Y / Z)"), contentLeft, fieldsY + 6, 0xFFFFFFFF);
        // Captions sit roughly centred over each field; the 3-pixel offset stands in for half a
        // glyph width.
        guiGraphics.text(this.font, Component.literal("X"), fieldLeft + (smallWidth / 2) - 3, fieldsY - 10, 0xFFE7EDF2);
        guiGraphics.text(this.font, Component.literal("Y"), fieldLeft + smallWidth + fieldGap + (smallWidth / 2) - 3, fieldsY - 10, 0xFFE7EDF2);
        guiGraphics.text(this.font, Component.literal("Z"), fieldLeft + ((smallWidth + fieldGap) * 2) + (smallWidth / 2) - 3, fieldsY - 10, 0xFFE7EDF2);

        // Action buttons start at fieldsY + 32 and end at fieldsY + 52, so the status block at
        // fieldsY + 58 sits just below them.
        int statusY = fieldsY + ROW_HEIGHT + 34;
        guiGraphics.text(this.font, Component.literal("Status"), contentLeft, statusY, 0xFFFFFFFF);
        guiGraphics.textWithWordWrap(
            this.font,
            Component.literal(this.module.anchorSummary()),
            contentLeft + 58,
            statusY,
            Math.max(100, contentWidth - 58),
            0xFFE7EDF2
        );

        // The tip starts 8 pixels below the wrapped anchor summary, measured at the same width
        // used to draw it, so a longer summary pushes the tip down.
        int tipY = statusY + this.font.wordWrapHeight(Component.literal(this.module.anchorSummary()), Math.max(100, contentWidth - 58)) + 8;
        Component tip = Component.literal("Tip: look at the target face, then anchor it. The preview stays put while you build.");
        // Only show the tip when all its wrapped lines fit above the status message.
        if (tipY + this.font.wordWrapHeight(tip, contentWidth) <= panelBottom - 30) {
            guiGraphics.textWithWordWrap(
                this.font,
                tip,
                contentLeft,
                tipY,
                contentWidth,
                0xFFE7EDF2
            );
        }

        if (this.statusMessage != null) {
            guiGraphics.textWithWordWrap(this.font, this.statusMessage, contentLeft, panelBottom - 30, contentWidth, 0xFFFFA6A6);
        }

        // Widgets are drawn last, on top of the panel fill.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // A confirmation key applies the dimensions whichever widget has focus, and returning true
        // stops the key from reaching the focused widget.
        if (event.isConfirmation()) {
            this.applyDimensions();
            return true;
        }

        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one instead of closing all screens.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world from pausing while this screen is open.
        return false;
    }

    private EditBox addDimensionField(int x, int y, int width, int value) {
        EditBox field = new EditBox(this.font, x, y, width, 20, Component.empty());
        field.setValue(Integer.toString(value));
        // Two characters still allow inputs such as "10" or "-1", which parseDimension then
        // rejects by range.
        field.setMaxLength(2);
        this.addRenderableWidget(field);
        return field;
    }

    private void applyDimensions() {
        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
        // so non-numeric text is caught below and shown with the library's message.
        try {
            int sizeX = this.parseDimension(this.xField.getValue(), "X");
            int sizeY = this.parseDimension(this.yField.getValue(), "Y");
            int sizeZ = this.parseDimension(this.zField.getValue(), "Z");
            this.module.applyDimensions(this.minecraft, sizeX, sizeY, sizeZ);
            // Sizes are read back from the module rather than the parsed values, so the message
            // shows what the module holds after the call.
            this.statusMessage = Component.literal("Dimensions updated to " + this.module.sizeX() + " x " + this.module.sizeY() + " x " + this.module.sizeZ() + ".");
            this.init();
        } catch (IllegalArgumentException exception) {
            // init is skipped on failure, so the typed text stays in the fields to be corrected.
            this.statusMessage = Component.literal(exception.getMessage());
        }
    }

    private int parseDimension(String value, String axis) {
        // Blank input gets its own message here, ahead of parseInt's generic one.
        if (value.isBlank()) {
            throw new IllegalArgumentException(axis + " cannot be empty.");
        }

        // Spaces are not trimmed, so input such as " 5" fails here with a NumberFormatException.
        int parsed = Integer.parseInt(value);
        if (parsed < 1 || parsed > 9) {
            throw new IllegalArgumentException(axis + " must stay between 1 and 9.");
        }

        return parsed;
    }

    private void toggleAnchor() {
        // Three outcomes: release an existing anchor, capture a new one when captureAnchor returns
        // true, or report a failed capture; init then rebuilds so the anchor button shows the
        // current state.
        if (this.module.isAnchored()) {
            this.module.clearAnchor();
            this.statusMessage = Component.literal("Anchor released. Preview is following your crosshair again.");
        } else if (this.module.captureAnchor(this.minecraft)) {
            this.statusMessage = Component.literal("Anchor locked to the current target.");
        } else {
            this.statusMessage = Component.literal("Look at a reachable block face first, then try anchoring again.");
        }

        this.init();
    }

    private Component enabledLabel() {
        return Component.literal("Enabled on Launch: " + (this.module.isEnabled() ? "On" : "Off"));
    }

    private Component blockedLabel() {
        return Component.literal("Blocked Cells: " + (this.module.showBlocked() ? "Visible" : "Hidden"));
    }

    private Component anchorLabel() {
        return Component.literal(this.module.isAnchored() ? "Release Anchor" : "Anchor Current Target");
    }

    private int descriptionHeight() {
        // At least one line height, so an empty description still reserves a row; the wrap width
        // equals the contentWidth used when drawing.
        return Math.max(this.font.lineHeight, this.font.wordWrapHeight(this.module.getDescription(), this.panelWidth() - CONTENT_PADDING * 2));
    }

    private int settingsTop() {
        // The description is drawn 38 pixels below the panel top; settings begin 12 pixels after
        // it ends.
        return this.panelTop() + 38 + descriptionHeight() + 12;
    }

    private int panelTop() {
        // height / 12 clamped to 14..20: a 240-pixel screen gives 20, 180 gives 15, 120 gives 14.
        return Math.min(20, Math.max(OUTER_MARGIN, this.height / 12));
    }

    private int panelBottom() {
        // The panel is at least 210 pixels tall: with height 240 and top 20 this is max(230, 222)
        // = 230.
        return Math.max(this.panelTop() + 210, this.height - 18);
    }

    private int panelWidth() {
        // Screen width minus both margins, clamped to 320..424; a 400-pixel-wide screen gives 372.
        return Math.min(PANEL_WIDTH, Math.max(320, this.width - OUTER_MARGIN * 2));
    }

    private int panelLeft() {
        return this.width / 2 - this.panelWidth() / 2;
    }
}
