/*
 * Lists the modules returned by moduleHudModules in a scrolling list whose rows show a name, a
 * description and an ON/OFF box that flips that module's display visibility in the shared UI
 * config. init rebuilds the list, carries the scroll position over from the previous list, and
 * adds buttons opening the layout editor and UI settings screens with this screen as their parent.
 * Rows read visibility and compact mode from the UI config on every frame, so toggles show without
 * a rebuild. Clicks select a row; only a left click inside the box changes visibility.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.module.UtilityModule;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class HudDisplaysScreen extends Screen implements GardeviaScreenMarker {
    private static final int SCREEN_MARGIN = 20;
    private static final int BUTTON_ROW_Y = 26;
    private static final int TITLE_Y = 54;
    private static final int SUBTITLE_Y = 68;
    private static final int STATE_BUTTON_WIDTH = 68;
    private static final int STATE_BUTTON_HEIGHT = 16;
    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_SECONDARY = 0xFFE7EDF2;

    private final Screen parent;
    private final ModuleManager moduleManager;
    private ModuleList moduleList;

    public HudDisplaysScreen(Screen parent, ModuleManager moduleManager) {
        super(Component.translatable("screen.gardevia.hud_displays"));
        this.parent = parent;
        this.moduleManager = moduleManager;
    }

    @Override
    protected void init() {
        // When ensureScale returns true, init stops before clearing or adding any widget.
        if (AutoGuiScaleHelper.ensureScale(this.minecraft, 900, 500)) {
            return;
        }

        // init can run more than once, so widgets from the last run are removed first.
        this.clearWidgets();

        int listTop = this.listTop();
        // The list runs from x = 23 to width - 23: the 20-pixel margin plus a 3-pixel inset on
        // each side, hence the 46 here and setX below.
        int listWidth = this.width - SCREEN_MARGIN * 2 - 6;
        // Ends 12 pixels above the close button, but is never shorter than 96 pixels.
        int listHeight = Math.max(96, this.closeButtonY() - listTop - 12);
        // moduleList still holds the previous list here, so its scroll position can be carried
        // over; on the first init it is null and scrolling starts at 0.
        double previousScroll = this.moduleList != null ? this.moduleList.scrollAmount() : 0.0;

        this.moduleList = this.addRenderableWidget(new ModuleList(this.minecraft, listWidth, listHeight, listTop));
        this.moduleList.setX(SCREEN_MARGIN + 3);

        for (UtilityModule module : this.moduleManager.moduleHudModules()) {
            this.moduleList.addModule(module);
        }
        // Restored only after the entries are added, because the scroll range depends on the
        // content and an empty list would clamp the value to 0.
        this.moduleList.setScrollAmount(previousScroll);

        // The two top buttons span 332 pixels centred on the screen: 190 from width/2 - 166 to
        // width/2 + 24, a 12-pixel gap, then 130 up to width/2 + 166.
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.gardevia.open_layout_editor"),
                button -> this.minecraft.setScreen(new HudLayoutScreen(this, this.moduleManager))
            )
            .bounds(this.width / 2 - 166, BUTTON_ROW_Y, 190, 20)
            .build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.gardevia.ui_settings"),
                button -> this.minecraft.setScreen(new UiSettingsScreen(this, this.moduleManager))
            )
            .bounds(this.width / 2 + 36, BUTTON_ROW_Y, 130, 20)
            .build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
            .bounds(this.width / 2 - 95, this.closeButtonY(), 190, 20)
            .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        UiConfigManager uiConfig = this.uiConfig();
        this.extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, this.height - SCREEN_MARGIN, uiConfig.panelColor(24));
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, SCREEN_MARGIN + 3, uiConfig.accentColor(255));

        int titleX = this.width / 2 - this.font.width(this.title) / 2;
        guiGraphics.text(this.font, this.title, titleX, TITLE_Y, TEXT_PRIMARY, true);
        this.drawWrappedText(
            guiGraphics,
            Component.translatable("screen.gardevia.hud_displays.subtitle"),
            SCREEN_MARGIN + 14,
            SUBTITLE_Y,
            this.width - 68,
            TEXT_SECONDARY
        );

        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    private UiConfigManager uiConfig() {
        return GardeviaClient.uiConfigManager();
    }

    private int listTop() {
        // Must wrap the subtitle at width - 68, the same width used to draw it, or the list would
        // overlap the text or leave a gap under it.
        return SUBTITLE_Y + this.wrappedHeight(Component.translatable("screen.gardevia.hud_displays.subtitle"), this.width - 68) + 16;
    }

    private int closeButtonY() {
        return this.height - 34;
    }

    private void drawWrappedText(GuiGraphicsExtractor guiGraphics, Component text, int x, int y, int width, int color) {
        guiGraphics.textWithWordWrap(this.font, text, x, y, width, color);
    }

    private int wrappedHeight(Component text, int width) {
        return Math.max(this.font.lineHeight, this.font.wordWrapHeight(text, width));
    }

    private int moduleEntryHeight() {
        // Read once when a list is constructed, so a changed row height only applies after init
        // builds a new list.
        return this.uiConfig().moduleEntryHeight();
    }

    private Component moduleLabel(UtilityModule module) {
        return Component.literal(module.getName().getString());
    }

    private Component stateLabel(UtilityModule module) {
        // Visibility is read from the UI config on each call, so row labels and narration follow
        // toggles at once.
        return Component.literal(this.uiConfig().isDisplayVisible(module.getId()) ? "Visible" : "Hidden");
    }

    private String compactDescription(String text, int width) {
        // Cuts the text to what fits in width - 8 pixels, never less than 40; if anything was cut,
        // trailing spaces go and "..." is appended, otherwise the text is returned unchanged.
        String trimmed = this.font.plainSubstrByWidth(text, Math.max(40, width - 8));
        if (trimmed.length() < text.length()) {
            return trimmed.trim() + "...";
        }
        return trimmed;
    }

    private final class ModuleList extends ObjectSelectionList<ModuleEntry> {
        private ModuleList(Minecraft minecraft, int width, int height, int top) {
            super(minecraft, width, height, top, HudDisplaysScreen.this.moduleEntryHeight());
        }

        private void addModule(UtilityModule module) {
            this.addEntry(new ModuleEntry(module));
        }

        @Override
        public int getRowWidth() {
            // Rows are 12 pixels narrower than the list, leaving space for the 6-pixel scrollbar
            // at its right edge.
            return this.getWidth() - 12;
        }

        @Override
        protected int scrollBarX() {
            return this.getX() + this.getWidth() - 6;
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
            guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), HudDisplaysScreen.this.uiConfig().panelColor(-18));
        }
    }

    private final class ModuleEntry extends ObjectSelectionList.Entry<ModuleEntry> {
        private final UtilityModule module;

        private ModuleEntry(UtilityModule module) {
            this.module = module;
        }

        @Override
        public void extractContent(
            GuiGraphicsExtractor guiGraphics,
            int mouseX,
            int mouseY,
            boolean hovered,
            float partialTick
        ) {
            UiConfigManager uiConfig = HudDisplaysScreen.this.uiConfig();
            // Selection is checked against the list because entries keep no selected flag of their
            // own.
            boolean selected = HudDisplaysScreen.this.moduleList.getSelected() == this;
            int contentX = this.getContentX();
            int contentY = this.getContentY();
            int contentWidth = this.getContentWidth();
            // The box sits 10 pixels in from the row's right edge; isOverToggleButton recomputes
            // this position for hit testing, so the two must stay equal.
            int toggleButtonX = contentX + contentWidth - STATE_BUTTON_WIDTH - 10;
            // Compact rows raise the box by 2 pixels, the same offset getButtonY uses.
            int buttonY = contentY + (uiConfig.compactMode() ? 10 : 12);
            // The description fills the space left of the box, but never narrower than 120 pixels.
            int descriptionWidth = Math.max(120, toggleButtonX - contentX - 18);

            // Shade priority: selected over hovered over the default.
            int background = selected ? uiConfig.panelColor(36) : hovered ? uiConfig.panelColor(18) : uiConfig.panelColor(-8);
            guiGraphics.fill(contentX - 4, contentY + 1, contentX + contentWidth + 2, contentY + this.getContentHeight() - 1, background);
            // A 3-pixel stripe on the row's left edge, at full accent strength only when the row
            // is selected.
            guiGraphics.fill(contentX - 4, contentY + 1, contentX - 1, contentY + this.getContentHeight() - 1, selected ? uiConfig.accentColor(255) : uiConfig.accentColor(180));

            guiGraphics.text(HudDisplaysScreen.this.font, HudDisplaysScreen.this.moduleLabel(this.module), contentX + 8, contentY + 7, TEXT_PRIMARY, true);

            boolean visible = uiConfig.isDisplayVisible(this.module.getId());
            guiGraphics.text(HudDisplaysScreen.this.font, HudDisplaysScreen.this.stateLabel(this.module), toggleButtonX, contentY + 2, visible ? uiConfig.accentColor(255) : TEXT_SECONDARY);
            // Compact mode shows one truncated line; otherwise the full description wraps.
            if (uiConfig.compactMode()) {
                guiGraphics.text(
                    HudDisplaysScreen.this.font,
                    Component.literal(HudDisplaysScreen.this.compactDescription(this.module.getDescription().getString(), descriptionWidth)),
                    contentX + 8,
                    contentY + 19,
                    TEXT_SECONDARY
                );
            } else {
                guiGraphics.textWithWordWrap(
                    HudDisplaysScreen.this.font,
                    this.module.getDescription(),
                    contentX + 8,
                    contentY + 19,
                    descriptionWidth,
                    TEXT_SECONDARY
                );
            }

            this.renderStateButton(guiGraphics, toggleButtonX, buttonY, visible ? "ON" : "OFF", visible, mouseX, mouseY);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Clicks outside this row return false and are left to the rest of the list.
            if (!this.isMouseOver(event.x(), event.y())) {
                return false;
            }

            // Any mouse button selects the row, but only the left button (0) can go on to toggle.
            HudDisplaysScreen.this.moduleList.setSelected(this);
            if (event.button() != 0) {
                return true;
            }

            if (this.isOverToggleButton(event.x(), event.y())) {
                this.toggleDisplayVisible();
                return true;
            }

            // A left click elsewhere on the row is still consumed once the row is selected.
            return true;
        }

        @Override
        public Component getNarration() {
            // Narrates the name, then Visible or Hidden, then the description, separated by
            // periods.
            return Component.literal(
                HudDisplaysScreen.this.moduleLabel(this.module).getString()
                    + ". "
                    + HudDisplaysScreen.this.stateLabel(this.module).getString()
                    + ". "
                    + this.module.getDescription().getString()
            );
        }

        private void renderStateButton(GuiGraphicsExtractor guiGraphics, int x, int y, String label, boolean active, int mouseX, int mouseY) {
            UiConfigManager uiConfig = HudDisplaysScreen.this.uiConfig();
            // Half-open bounds, as in isOverToggleButton, so the last pixel column and row count
            // as outside.
            boolean hovered = mouseX >= x && mouseX < x + STATE_BUTTON_WIDTH && mouseY >= y && mouseY < y + STATE_BUTTON_HEIGHT;
            // An active box always gets the accent fill; hovering only changes the inactive shade.
            int background = active ? uiConfig.accentColor(118) : hovered ? uiConfig.panelColor(28) : uiConfig.panelColor(-8);
            int outline = active ? uiConfig.accentColor(255) : 0xFF888888;

            guiGraphics.fill(x, y, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, background);
            // Four one-pixel fills form the outline: top, bottom, left, right.
            guiGraphics.fill(x, y, x + STATE_BUTTON_WIDTH, y + 1, outline);
            guiGraphics.fill(x, y + STATE_BUTTON_HEIGHT - 1, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, outline);
            guiGraphics.fill(x, y, x + 1, y + STATE_BUTTON_HEIGHT, outline);
            guiGraphics.fill(x + STATE_BUTTON_WIDTH - 1, y, x + STATE_BUTTON_WIDTH, y + STATE_BUTTON_HEIGHT, outline);

            // Centres the label horizontally; y + 4 roughly centres one text line in the 16-pixel
            // box.
            int textX = x + (STATE_BUTTON_WIDTH - HudDisplaysScreen.this.font.width(label)) / 2;
            int textY = y + 4;
            guiGraphics.text(HudDisplaysScreen.this.font, label, textX, textY, active ? TEXT_PRIMARY : TEXT_SECONDARY);
        }

        private boolean isOverToggleButton(double mouseX, double mouseY) {
            int x = this.getToggleButtonX();
            int y = this.getButtonY();
            return mouseX >= x && mouseX < x + STATE_BUTTON_WIDTH && mouseY >= y && mouseY < y + STATE_BUTTON_HEIGHT;
        }

        private int getToggleButtonX() {
            // getContentRight is the same edge as contentX + contentWidth, which extractContent
            // uses when drawing.
            return this.getContentRight() - STATE_BUTTON_WIDTH - 10;
        }

        private int getButtonY() {
            return this.getContentY() + (HudDisplaysScreen.this.uiConfig().compactMode() ? 10 : 12);
        }

        private void toggleDisplayVisible() {
            Minecraft minecraft = HudDisplaysScreen.this.minecraft;
            // The toggle is skipped when the screen has no client instance.
            if (minecraft != null) {
                HudDisplaysScreen.this.uiConfig().toggleDisplayVisible(minecraft, this.module.getId());
            }
        }
    }
}
