/*
 * Lists the waypoints that the waypoint manager's legacyWaypoints returns and lets the player
 * import the selected one, or all of them, into the current scope. init reloads the pending list
 * and rebuilds the selection list. It keeps the scroll offset and restores the earlier selection
 * by waypoint id. Selection flows through the list's setSelected override into selectWaypoint,
 * which stores the id and updates the import buttons. Both import paths pass ids to
 * importLegacyWaypoints, show a notice with the returned count and open a WaypointsScreen with the
 * same parent; closing the screen opens one as well.
 */
package com.gardevia.client.screen;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;
import com.gardevia.client.waypoint.Waypoint;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class LegacyWaypointImportScreen extends Screen implements GardeviaScreenMarker {
    private static final int SCREEN_MARGIN = 20;
    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_SECONDARY = 0xFFE7EDF2;

    private final @Nullable Screen parent;
    private final ModuleManager moduleManager;

    private LegacyWaypointList waypointList;
    private Button importSelectedButton;
    private Button importAllButton;

    /**
     * Starts empty so that rendering and updateButtons work before init has loaded anything.
     */
    private List<Waypoint> pendingWaypoints = List.of();
    /**
     * Selection is kept by id rather than by entry because init replaces every entry; the id is
     * matched again while the list is rebuilt.
     */
    private @Nullable UUID selectedWaypointId;

    public LegacyWaypointImportScreen(@Nullable Screen parent, ModuleManager moduleManager) {
        super(Component.translatable("screen.gardevia.legacy_waypoints"));
        this.parent = parent;
        this.moduleManager = moduleManager;
    }

    @Override
    protected void init() {
        // When ensureScale returns true, init returns before clearing or adding widgets, so this
        // pass builds nothing.
        if (AutoGuiScaleHelper.ensureScale(minecraft, 900, 500)) {
            return;
        }

        clearWidgets();
        // Reloaded on every init, so a re-init shows the manager's current legacy list.
        pendingWaypoints = loadPendingWaypoints();

        int listTop = listTop();
        // With the list placed at SCREEN_MARGIN + 3, subtracting 6 insets it by 3 on each side; at
        // width 960 the list is 914 wide and spans 23 to 937.
        int listWidth = width - SCREEN_MARGIN * 2 - 6;
        // The list is never shorter than 96, even when the button row leaves less room. At height
        // 500 with listTop 104, the height is 466 - 104 - 12 = 350.
        int listHeight = Math.max(96, buttonRowY() - listTop - 12);
        // The scroll offset must be read from the old list before it is replaced; on the first
        // init there is no list, so the offset starts at 0.
        double previousScroll = waypointList != null ? waypointList.scrollAmount() : 0.0D;
        waypointList = addRenderableWidget(new LegacyWaypointList(minecraft, listWidth, listHeight, listTop));
        waypointList.setX(SCREEN_MARGIN + 3);

        LegacyWaypointEntry preferredEntry = null;
        for (Waypoint waypoint : pendingWaypoints) {
            LegacyWaypointEntry entry = waypointList.addWaypoint(waypoint);
            if (selectedWaypointId != null && selectedWaypointId.equals(waypoint.id())) {
                preferredEntry = entry;
            }
        }
        // The scroll offset is restored only after all entries are added, so the offset has
        // content to apply to.
        waypointList.setScrollAmount(previousScroll);

        // If the remembered id is no longer pending, the first entry is chosen instead.
        // setSelected also calls selectWaypoint, which updates selectedWaypointId.
        if (preferredEntry != null) {
            waypointList.setSelected(preferredEntry);
        } else if (!pendingWaypoints.isEmpty()) {
            waypointList.setSelected(waypointList.children().getFirst());
        }

        int buttonY = buttonRowY();
        // The three buttons (128, 124 and 128 wide, with 6 between them) are centred: they occupy
        // -196 to -68, -62 to 62 and 68 to 196 from the middle.
        importSelectedButton = addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.import_selected"), button -> importSelected())
            .bounds(width / 2 - 196, buttonY, 128, 20)
            .build());
        importAllButton = addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.import_all"), button -> importAll())
            .bounds(width / 2 - 62, buttonY, 124, 20)
            .build());
        addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> onClose())
            .bounds(width / 2 + 68, buttonY, 128, 20)
            .build());

        // Run again here because the selection above called updateButtons before the new buttons
        // were assigned.
        updateButtons();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, width, height, 0xD30E1218, 0xE5131D26);
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, width - SCREEN_MARGIN, height - SCREEN_MARGIN, uiConfig().panelColor(24));
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, width - SCREEN_MARGIN, SCREEN_MARGIN + 3, uiConfig().accentColor(0xFF));

        int titleX = width / 2 - font.width(title) / 2;
        guiGraphics.text(font, title, titleX, 38, TEXT_PRIMARY, true);
        drawWrappedText(guiGraphics, Component.translatable("screen.gardevia.legacy_waypoints.subtitle"), SCREEN_MARGIN + 14, 54, width - SCREEN_MARGIN * 2 - 28, TEXT_SECONDARY);

        // Falls back to "-" when no client is attached, so the scope line still renders.
        String scopeLabel = minecraft != null
            ? moduleManager.waypointManager().currentScopeLabel(minecraft)
            : "-";
        guiGraphics.text(font, Component.translatable("screen.gardevia.legacy_waypoints.scope", scopeLabel), SCREEN_MARGIN + 14, scopeTextY(), TEXT_PRIMARY);

        // The empty notice sits one row below the scope line, in the space the list would
        // otherwise fill.
        if (pendingWaypoints.isEmpty()) {
            guiGraphics.text(font, Component.translatable("screen.gardevia.legacy_waypoints.empty"), SCREEN_MARGIN + 14, scopeTextY() + 14, TEXT_SECONDARY);
        }

        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        returnToWaypoints();
    }

    /**
     * Import selected needs a remembered id; Import all needs at least one pending waypoint. The
     * null checks cover calls made before the buttons exist.
     */
    private void updateButtons() {
        boolean hasSelection = selectedWaypointId != null;
        boolean hasPendingWaypoints = !pendingWaypoints.isEmpty();
        if (importSelectedButton != null) {
            importSelectedButton.active = hasSelection;
        }
        if (importAllButton != null) {
            importAllButton.active = hasPendingWaypoints;
        }
    }

    private List<Waypoint> loadPendingWaypoints() {
        if (minecraft == null) {
            return List.of();
        }
        return moduleManager.waypointManager().legacyWaypoints(minecraft);
    }

    private UiConfigManager uiConfig() {
        return GardeviaClient.uiConfigManager();
    }

    private void drawWrappedText(GuiGraphicsExtractor guiGraphics, Component text, int x, int y, int width, int color) {
        guiGraphics.textWithWordWrap(font, text, x, y, width, color);
    }

    private int wrappedHeight(Component text, int width) {
        // Reserves at least one line even when the wrapped text measures shorter, so the layout
        // below never collapses.
        return Math.max(font.lineHeight, font.wordWrapHeight(text, width));
    }

    private int scopeTextY() {
        // Uses the same width as drawWrappedText, so the scope line starts just below the
        // subtitle. For example, a two-line subtitle with a 9-pixel font gives 54 + 18 + 10 = 82,
        // and the list top becomes 104.
        return 54 + wrappedHeight(Component.translatable("screen.gardevia.legacy_waypoints.subtitle"), width - SCREEN_MARGIN * 2 - 28) + 10;
    }

    private int listTop() {
        return scopeTextY() + 22;
    }

    private int buttonRowY() {
        return height - 34;
    }

    private int entryHeight() {
        // Read only when the list is constructed, so a change to compact mode affects row height
        // only after the next init.
        return uiConfig().compactMode() ? 38 : 46;
    }

    private void selectWaypoint(@Nullable Waypoint waypoint) {
        selectedWaypointId = waypoint != null ? waypoint.id() : null;
        updateButtons();
    }

    private void importSelected() {
        if (minecraft == null || selectedWaypointId == null) {
            return;
        }

        // Only the one remembered id is sent, and the manager's returned count drives the notice.
        int imported = moduleManager.waypointManager().importLegacyWaypoints(minecraft, List.of(selectedWaypointId));
        finishImport(imported);
    }

    private void importAll() {
        if (minecraft == null || pendingWaypoints.isEmpty()) {
            return;
        }

        // Sends every pending id in list order.
        int imported = moduleManager.waypointManager().importLegacyWaypoints(minecraft, pendingWaypoints.stream().map(Waypoint::id).toList());
        finishImport(imported);
    }

    /**
     * The message uses the singular form only when the count is exactly 1; a count of zero or less
     * shows the nothing-imported message instead.
     */
    private void finishImport(int importedCount) {
        if (minecraft == null) {
            return;
        }

        String scopeLabel = moduleManager.waypointManager().currentScopeLabel(minecraft);
        if (importedCount > 0) {
            ScreenNotifier.show(minecraft, "Imported " + importedCount + " legacy waypoint" + (importedCount == 1 ? "" : "s") + " into " + scopeLabel + ".");
        } else {
            ScreenNotifier.show(minecraft, "No legacy waypoints were imported into " + scopeLabel + ".");
        }

        returnToWaypoints();
    }

    private void returnToWaypoints() {
        if (minecraft != null) {
            // Always builds a new WaypointsScreen with this screen's parent, instead of going back
            // to parent directly.
            minecraft.setScreen(new WaypointsScreen(parent, moduleManager));
        }
    }

    /**
     * Cuts the text to width - 8, but never less than 40. If anything was cut, it strips trailing
     * space and adds "...". For example, width 30 still allows 40.
     */
    private String compactDescription(String text, int width) {
        String trimmed = font.plainSubstrByWidth(text, Math.max(40, width - 8));
        if (trimmed.length() < text.length()) {
            return trimmed.trim() + "...";
        }
        return trimmed;
    }

    private final class LegacyWaypointList extends ObjectSelectionList<LegacyWaypointEntry> {
        private LegacyWaypointList(Minecraft minecraft, int width, int height, int top) {
            super(minecraft, width, height, top, entryHeight());
        }

        private LegacyWaypointEntry addWaypoint(Waypoint waypoint) {
            LegacyWaypointEntry entry = new LegacyWaypointEntry(waypoint);
            addEntry(entry);
            return entry;
        }

        /**
         * Both clicks and programmatic selection pass through here, so the screen's
         * selectedWaypointId and the button state stay in step with the list.
         */
        @Override
        public void setSelected(@Nullable LegacyWaypointEntry selected) {
            super.setSelected(selected);
            selectWaypoint(selected != null ? selected.waypoint : null);
        }

        @Override
        public int getRowWidth() {
            // Leaves 12 at the right edge for the scrollbar, which sits 6 in from that edge.
            return getWidth() - 12;
        }

        @Override
        protected int scrollBarX() {
            return getX() + getWidth() - 6;
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
            guiGraphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), uiConfig().panelColor(-18));
        }
    }

    private final class LegacyWaypointEntry extends ObjectSelectionList.Entry<LegacyWaypointEntry> {
        private final Waypoint waypoint;

        private LegacyWaypointEntry(Waypoint waypoint) {
            this.waypoint = waypoint;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            UiConfigManager uiConfig = uiConfig();
            boolean compact = uiConfig.compactMode();
            boolean selected = waypointList.getSelected() == this;
            int contentX = getContentX();
            int contentY = getContentY();
            int contentWidth = getContentWidth();

            // Background has three tiers: selected is brightest, hovered is in the middle, and
            // idle is darker.
            int background = selected ? uiConfig.panelColor(36) : hovered ? uiConfig.panelColor(18) : uiConfig.panelColor(-8);
            guiGraphics.fill(contentX - 4, contentY + 1, contentX + contentWidth + 2, contentY + getContentHeight() - 1, background);
            guiGraphics.fill(contentX - 4, contentY + 1, contentX - 1, contentY + getContentHeight() - 1, selected ? uiConfig.accentColor(0xFF) : uiConfig.accentColor(0xB4));

            // The colour strip and the icon offsets change with compact mode so they stay centred
            // in the shorter 38-high rows.
            guiGraphics.fill(contentX + 6, contentY + (compact ? 7 : 8), contentX + 12, contentY + (compact ? 29 : 34), waypoint.argbColor(0xFF));
            guiGraphics.item(waypoint.createIconStack(), contentX + 18, contentY + (compact ? 10 : 13));
            guiGraphics.text(font, waypoint.name(), contentX + 42, contentY + 8, TEXT_PRIMARY, true);
            String coordinates = waypoint.x() + ", " + waypoint.y() + ", " + waypoint.z();
            // In compact mode, coordinates and dimension are merged into one truncated line. The
            // 56 subtracted from the width accounts for the text starting at +42.
            if (compact) {
                guiGraphics.text(font, compactDescription(coordinates + " | " + waypoint.dimensionId(), contentWidth - 56), contentX + 42, contentY + 20, TEXT_SECONDARY);
            } else {
                guiGraphics.text(font, coordinates, contentX + 42, contentY + 20, TEXT_SECONDARY);
                guiGraphics.text(font, waypoint.dimensionId(), contentX + 42, contentY + 31, 0xFFC6CDD4);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Returning false for clicks outside this row lets the list hand the click to other
            // handlers.
            if (!isMouseOver(event.x(), event.y())) {
                return false;
            }

            // The entry is selected before the double-click check, so importSelected uses this
            // entry's id.
            waypointList.setSelected(this);
            if (doubleClick && event.button() == 0) {
                importSelected();
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.literal(
                waypoint.name()
                    + ", "
                    + waypoint.x()
                    + ", "
                    + waypoint.y()
                    + ", "
                    + waypoint.z()
                    + ", "
                    + waypoint.dimensionId()
            );
        }
    }
}
