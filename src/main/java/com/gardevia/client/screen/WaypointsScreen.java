/*
 * Builds a screen that lists the current scope's waypoints and runs actions on the one selected.
 * On every init it recreates the list and three rows of buttons. rebuildWaypointEntries sorts a
 * copy of the manager's waypoints into entries and restores a selection. Each selection change,
 * whether from a click or a rebuild, goes through WaypointList.setSelected into selectWaypoint,
 * which stores selectedWaypointId and refreshes button states and labels through updateButtons.
 * Actions resolve that id against the waypoint manager again before acting. Actions that change
 * stored data reopen a fresh WaypointsScreen, and editors and sub-screens are handed this screen's
 * parent rather than this screen.
 */
package com.gardevia.client.screen;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.GardeviaClient;
import com.gardevia.client.input.GardeviaKeyBindings;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;
import com.gardevia.client.waypoint.Waypoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Waypoint manager UI for creating, editing, and deleting waypoints.
 */
public final class WaypointsScreen extends Screen implements GardeviaScreenMarker {
    /**
     * Inset of the panel fill and the left edge for text. The list is placed at margin + 3 with
     * width reduced by two margins and 6 more pixels.
     */
    private static final int SCREEN_MARGIN = 20;

    @Nullable
    private final Screen parent;
    private final ModuleManager moduleManager;
    /**
     * Id to select on a rebuild when the current selection matches no entry; it also seeds
     * selectedWaypointId in the constructor.
     */
    @Nullable
    private final UUID preferredSelectionId;

    /**
     * Recreated on every init; the previous instance is read only to carry its scroll amount over.
     */
    private WaypointList waypointList;
    private Button editButton;
    private Button deleteButton;
    private Button blockHighlightButton;
    private Button clearBlockHighlightsButton;
    private Button displayButton;
    private Button importButton;
    private Button trackButton;
    private Button copyCurrentButton;
    private Button copySelectedButton;
    private Button shareCurrentButton;
    private Button shareSelectedButton;
    /**
     * The id that every selection action targets. It can name a waypoint that no longer exists, so
     * actions look it up again and do nothing when the lookup is empty.
     */
    @Nullable
    private UUID selectedWaypointId;

    public WaypointsScreen(@Nullable Screen parent, ModuleManager moduleManager) {
        this(parent, moduleManager, null);
    }

    /**
     * Seeding selectedWaypointId with the preferred id lets the first rebuild select that waypoint
     * without waiting for a click.
     */
    public WaypointsScreen(@Nullable Screen parent, ModuleManager moduleManager, @Nullable UUID preferredSelectionId) {
        super(Component.translatable("screen.gardevia.waypoints"));
        this.parent = parent;
        this.moduleManager = moduleManager;
        this.preferredSelectionId = preferredSelectionId;
        this.selectedWaypointId = preferredSelectionId;
    }

    @Override
    protected void init() {
        // When the scale helper reports true, init returns before building any list or button.
        if (AutoGuiScaleHelper.ensureScale(this.minecraft, 760, 440)) {
            return;
        }

        // init can run more than once for one screen, so old widgets are removed first to avoid
        // stacking duplicates.
        this.clearWidgets();

        int listTop = this.listTop();
        // With a width of 854 the list is 854 - 40 - 6 = 808 pixels wide.
        int listWidth = this.width - SCREEN_MARGIN * 2 - 6;
        // Non-compact, with a height of 480 this gives 480 - 90 - 130 = 260 rows of pixels; short
        // windows are held to at least 80.
        int listHeight = Math.max(80, this.height - listTop - this.listBottomPadding());
        // On the first init there is no list yet, so scrolling starts at 0.0; on later inits the
        // old position is kept.
        double previousScroll = this.waypointList != null ? this.waypointList.scrollAmount() : 0.0;
        this.waypointList = this.addRenderableWidget(new WaypointList(this.minecraft, listWidth, listHeight, listTop));
        this.waypointList.setX(SCREEN_MARGIN + 3);
        // Entries are added before setScrollAmount, so the restored scroll amount is not clamped
        // to an empty list.
        this.rebuildWaypointEntries();
        this.waypointList.setScrollAmount(previousScroll);

        // Three button rows sit 80, 56 and 32 pixels above the bottom edge, 24 apart, with fixed x
        // bounds on the left.
        int highlightButtonY = this.height - 80;
        this.blockHighlightButton = this.addRenderableWidget(Button.builder(this.blockHighlightButtonLabel(), button -> this.toggleBlockHighlightMode())
            .bounds(26, highlightButtonY, 148, 20)
            .build());
        this.clearBlockHighlightsButton = this.addRenderableWidget(Button.builder(Component.literal("Clear Block Highlights"), button -> this.clearSelectedBlockHighlights())
            .bounds(180, highlightButtonY, 168, 20)
            .build());

        int macroButtonY = this.height - 56;
        this.trackButton = this.addRenderableWidget(Button.builder(this.trackButtonLabel(), button -> this.toggleTrackedWaypoint())
            .bounds(26, macroButtonY, 110, 20)
            .build());
        this.copyCurrentButton = this.addRenderableWidget(Button.builder(Component.literal("Copy Current"), button -> this.copyCurrentCoordinates())
            .bounds(142, macroButtonY, 110, 20)
            .build());
        this.copySelectedButton = this.addRenderableWidget(Button.builder(Component.literal("Copy Selected"), button -> this.copySelectedCoordinates())
            .bounds(258, macroButtonY, 112, 20)
            .build());
        this.shareCurrentButton = this.addRenderableWidget(Button.builder(Component.literal("Share Current"), button -> this.shareCurrentCoordinates())
            .bounds(376, macroButtonY, 110, 20)
            .build());
        this.shareSelectedButton = this.addRenderableWidget(Button.builder(Component.literal("Share Selected"), button -> this.shareSelectedCoordinates())
            .bounds(492, macroButtonY, 112, 20)
            .build());

        int buttonY = this.height - 32;
        Button addCurrentButton = this.addRenderableWidget(Button.builder(Component.literal("Add Current"), button -> this.openDraftEditor())
            .bounds(26, buttonY, 102, 20)
            .build());
        // Not kept in a field, so updateButtons never refreshes it; its state is fixed until the
        // next init.
        addCurrentButton.active = this.minecraft != null && this.minecraft.player != null && this.minecraft.level != null;

        this.editButton = this.addRenderableWidget(Button.builder(Component.literal("Edit Selected"), button -> this.openSelectedWaypoint())
            .bounds(134, buttonY, 108, 20)
            .build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("Delete Selected"), button -> this.deleteSelectedWaypoint())
            .bounds(248, buttonY, 114, 20)
            .build());
        // Import, display and close are placed from the right edge, so they follow the window
        // width.
        this.importButton = this.addRenderableWidget(Button.builder(this.importButtonLabel(), button -> this.openLegacyImportScreen())
            .bounds(this.width - 374, buttonY, 126, 20)
            .build());
        this.displayButton = this.addRenderableWidget(Button.builder(this.displayButtonLabel(), button -> this.toggleDisplay())
            .bounds(this.width - 242, buttonY, 110, 20)
            .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
            .bounds(this.width - 126, buttonY, 100, 20)
            .build());

        // Builder labels are computed once, so this call sets the real active states and current
        // labels once every button exists.
        this.updateButtons();
    }

    @Override
    public void onClose() {
        // If minecraft is null the screen stays open; otherwise the scale helper runs before
        // returning to the parent.
        if (this.minecraft != null) {
            AutoGuiScaleHelper.restoreIfLeaving(this.minecraft, null);
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order is background, gradient, panel fill, then text, and super last, so widgets
        // paint over the panel.
        this.extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, this.height - SCREEN_MARGIN, 0xB2171F28);

        int titleX = this.width / 2 - this.font.width(this.title) / 2;
        guiGraphics.text(this.font, this.title, titleX, 28, 0xFFFFFFFF, true);
        guiGraphics.text(this.font,
            Component.literal("Double-click to edit, track a waypoint for the compass arrow, or copy and share coordinate macros below."),
            SCREEN_MARGIN + 14,
            this.uiConfig().compactMode() ? 44 : 45,
            0xFFE7EDF2);

        // Without a client the count is 0 and the scope reads "Menu"; the status is rebuilt every
        // frame, so toggles show at once.
        int visibleCount = this.minecraft != null ? this.moduleManager.waypointManager().visibleWaypoints(this.minecraft).size() : 0;
        String displayState = this.moduleManager.waypoints().isEnabled() ? "ON" : "OFF";
        int statusY = this.uiConfig().compactMode() ? 56 : 58;
        guiGraphics.text(this.font,
            Component.literal("Display: " + displayState + " | Visible here: " + visibleCount + " | Scope: " + (this.minecraft != null ? this.moduleManager.waypointManager().currentScopeLabel(this.minecraft) : "Menu")),
            SCREEN_MARGIN + 14,
            statusY,
            0xFFFFFFFF);
        guiGraphics.text(this.font, Component.literal("Tracked: " + this.trackedWaypointLabel()), SCREEN_MARGIN + 14, statusY + 12, 0xFFE7EDF2);
        // The legacy line appears only while imports are pending for the current scope.
        if (this.minecraft != null && this.moduleManager.waypointManager().hasLegacyWaypointImports(this.minecraft)) {
            guiGraphics.text(this.font,
                Component.literal("Legacy backup: " + this.moduleManager.waypointManager().legacyWaypointCount(this.minecraft)
                    + " pending for " + this.moduleManager.waypointManager().currentScopeLabel(this.minecraft)),
                SCREEN_MARGIN + 14,
                statusY + 24,
                0xFFE7EDF2);
        }
        // The hint is anchored 330 pixels left of the right margin, on the same line as the
        // display status.
        guiGraphics.text(this.font, this.waypointShortcutHint(), this.width - SCREEN_MARGIN - 330, statusY, 0xFFE7EDF2);

        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * With no client the list stays empty. The manager's waypoints are copied into a new list
     * before sorting, so the sort reorders only this screen's copy.
     */
    private void rebuildWaypointEntries() {
        if (this.minecraft == null) {
            return;
        }

        List<Waypoint> sortedWaypoints = new ArrayList<>(this.moduleManager.waypointManager().waypoints(this.minecraft));
        // Blank folders sort as the empty string, so waypoints without a folder come first.
        // Folders and names compare case-insensitively, for example "", "base", "Mines". Dimension
        // id and then x, y and z break the remaining ties.
        sortedWaypoints.sort(Comparator
            .<Waypoint, String>comparing(waypoint -> waypoint.folder().isBlank() ? "" : waypoint.folder(), String.CASE_INSENSITIVE_ORDER)
            .thenComparing(Waypoint::name, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(Waypoint::dimensionId)
            .thenComparingInt(Waypoint::x)
            .thenComparingInt(Waypoint::y)
            .thenComparingInt(Waypoint::z));

        WaypointEntry preferredEntry = null;
        // If the preferred id and the current selection match different waypoints, the current
        // selection wins; the preferred id is selected only when the selection matches nothing.
        for (Waypoint waypoint : sortedWaypoints) {
            WaypointEntry entry = this.waypointList.addWaypoint(waypoint);
            if (this.selectedWaypointId != null && waypoint.id().equals(this.selectedWaypointId)) {
                preferredEntry = entry;
            } else if (preferredEntry == null && this.preferredSelectionId != null && waypoint.id().equals(this.preferredSelectionId)) {
                preferredEntry = entry;
            }
        }

        // setSelected is overridden, so this also stores the id and refreshes buttons. When
        // nothing matches, setSelected is not called and selectedWaypointId keeps its previous
        // value.
        if (preferredEntry != null) {
            this.waypointList.setSelected(preferredEntry);
        }
    }

    /**
     * Called only from the list's setSelected override, so list selection and the stored id change
     * together.
     */
    private void selectWaypoint(@Nullable Waypoint waypoint) {
        this.selectedWaypointId = waypoint != null ? waypoint.id() : null;
        this.updateButtons();
    }

    /**
     * The null checks matter because on the first init, rebuildWaypointEntries can trigger this
     * through setSelected before any button has been created.
     */
    private void updateButtons() {
        boolean hasSelection = this.selectedWaypointId != null;
        // Actions on the player's own position need both a player and a loaded level.
        boolean hasCurrentPosition = this.minecraft != null && this.minecraft.player != null && this.minecraft.level != null;
        if (this.editButton != null) {
            this.editButton.active = hasSelection;
        }
        if (this.deleteButton != null) {
            this.deleteButton.active = hasSelection;
        }
        if (this.blockHighlightButton != null) {
            this.blockHighlightButton.active = hasSelection && hasCurrentPosition;
            this.blockHighlightButton.setMessage(this.blockHighlightButtonLabel());
        }
        if (this.clearBlockHighlightsButton != null) {
            // This needs the resolved waypoint, not just the id, because the button is active only
            // when that waypoint already has highlighted blocks.
            Waypoint selectedWaypoint = this.selectedWaypoint();
            this.clearBlockHighlightsButton.active = selectedWaypoint != null && !selectedWaypoint.highlightedBlocks().isEmpty();
        }
        if (this.displayButton != null) {
            this.displayButton.setMessage(this.displayButtonLabel());
        }
        if (this.importButton != null) {
            boolean hasLegacyImports = this.minecraft != null && this.moduleManager.waypointManager().hasLegacyWaypointImports(this.minecraft);
            this.importButton.active = hasLegacyImports;
            this.importButton.setMessage(this.importButtonLabel());
        }
        if (this.trackButton != null) {
            this.trackButton.active = hasSelection;
            this.trackButton.setMessage(this.trackButtonLabel());
        }
        if (this.copyCurrentButton != null) {
            this.copyCurrentButton.active = hasCurrentPosition;
        }
        if (this.copySelectedButton != null) {
            this.copySelectedButton.active = hasSelection;
        }
        if (this.shareCurrentButton != null) {
            this.shareCurrentButton.active = hasCurrentPosition;
        }
        if (this.shareSelectedButton != null) {
            this.shareSelectedButton.active = hasSelection;
        }
    }

    /**
     * Shows "Stop Highlighting" only when the selected id is the one the manager is highlighting
     * for.
     */
    private Component blockHighlightButtonLabel() {
        return Component.literal(this.selectedWaypointId != null
            && this.moduleManager.waypointManager().isBlockHighlighting(this.selectedWaypointId)
            ? "Stop Highlighting"
            : "Highlight Blocks");
    }

    private Component trackButtonLabel() {
        return Component.literal(this.selectedWaypointId != null
            && this.moduleManager.waypointManager().isTrackedWaypoint(this.selectedWaypointId)
            ? "Untrack Selected"
            : "Track Selected");
    }

    private Component displayButtonLabel() {
        return Component.literal(this.moduleManager.waypoints().isEnabled() ? "Display: ON" : "Display: OFF");
    }

    /**
     * With three pending legacy waypoints the label reads "Import Legacy (3)"; with zero, or with
     * no client, it reads just "Import Legacy".
     */
    private Component importButtonLabel() {
        if (this.minecraft == null) {
            return Component.literal("Import Legacy");
        }

        int count = this.moduleManager.waypointManager().legacyWaypointCount(this.minecraft);
        return Component.literal(count > 0 ? "Import Legacy (" + count + ")" : "Import Legacy");
    }

    /**
     * Key names come from the current bindings, so rebinding changes the hint text.
     */
    private Component waypointShortcutHint() {
        return Component.literal(keyName(GardeviaKeyBindings.OPEN_WAYPOINTS) + " opens this screen, "
            + keyName(GardeviaKeyBindings.TOGGLE_WAYPOINTS) + " toggles waypoint rendering.");
    }

    private UiConfigManager uiConfig() {
        return GardeviaClient.uiConfigManager();
    }

    /**
     * Compact mode moves the list up by 6 pixels; padding and entry height shrink with it.
     */
    private int listTop() {
        return this.uiConfig().compactMode() ? 84 : 90;
    }

    private int listBottomPadding() {
        return this.uiConfig().compactMode() ? 122 : 130;
    }

    /**
     * Read once when the list is constructed, so a compact-mode change takes effect only on the
     * next init.
     */
    private int listEntryHeight() {
        return this.uiConfig().compactMode() ? 42 : 56;
    }

    /**
     * Cuts the text to the pixel width, never narrower than 60. If anything was cut, trailing
     * spaces are trimmed and "..." is appended, so the result can run slightly past the width.
     */
    private String compactLine(String text, int width) {
        String trimmed = this.font.plainSubstrByWidth(text, Math.max(60, width));
        return trimmed.length() < text.length() ? trimmed.trim() + "..." : trimmed;
    }

    /**
     * Reads "None" both with no client and when the manager has no tracked waypoint.
     */
    private String trackedWaypointLabel() {
        if (this.minecraft == null) {
            return "None";
        }
        return this.moduleManager.waypointManager().trackedWaypoint(this.minecraft)
            .map(Waypoint::name)
            .orElse("None");
    }

    private static String keyName(KeyMapping keyMapping) {
        return keyMapping.getTranslatedKeyMessage().getString();
    }

    /**
     * Looks the id up afresh and returns null when it is unset or no longer found.
     */
    @Nullable
    private Waypoint selectedWaypoint() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return null;
        }
        return this.moduleManager.waypointManager().getWaypoint(this.minecraft, this.selectedWaypointId).orElse(null);
    }

    /**
     * The draft is built from the player's current position. It is opened with true, while
     * existing waypoints are opened with false, and the editor receives this screen's parent.
     */
    private void openDraftEditor() {
        if (this.minecraft == null || this.minecraft.player == null || this.minecraft.level == null) {
            return;
        }

        Waypoint draft = this.moduleManager.waypointManager().createDraftCurrentWaypoint(this.minecraft);
        this.minecraft.setScreen(new WaypointEditScreen(this.parent, this.moduleManager, draft, true));
    }

    private void openSelectedWaypoint() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return;
        }

        this.moduleManager.waypointManager().getWaypoint(this.minecraft, this.selectedWaypointId)
            .ifPresent(this::openWaypointEditor);
    }

    /**
     * Shared by the Edit button and double-click on an entry.
     */
    private void openWaypointEditor(Waypoint waypoint) {
        if (this.minecraft == null) {
            return;
        }
        this.minecraft.setScreen(new WaypointEditScreen(this.parent, this.moduleManager, waypoint, false));
    }

    private void deleteSelectedWaypoint() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return;
        }

        this.moduleManager.waypointManager().getWaypoint(this.minecraft, this.selectedWaypointId)
            .ifPresent(this::deleteWaypoint);
    }

    /**
     * The new screen gets no preferred id, so after deletion nothing is selected and scrolling
     * restarts at the top.
     */
    private void deleteWaypoint(Waypoint waypoint) {
        if (this.minecraft == null) {
            return;
        }

        this.moduleManager.waypointManager().deleteWaypoint(this.minecraft, waypoint.id());
        this.minecraft.setScreen(new WaypointsScreen(this.parent, this.moduleManager));
    }

    /**
     * A second press while highlighting is active stops it and keeps the screen open.
     */
    private void toggleBlockHighlightMode() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return;
        }

        if (this.moduleManager.waypointManager().isBlockHighlighting(this.selectedWaypointId)) {
            this.moduleManager.waypointManager().stopBlockHighlighting();
            this.updateButtons();
            return;
        }

        // Starting also turns the waypoints module on and then closes to the game, so the player
        // can right-click blocks. The scale helper runs first, as in onClose.
        this.moduleManager.waypointManager().startBlockHighlighting(this.minecraft, this.selectedWaypointId);
        this.moduleManager.waypoints().setEnabled(this.minecraft, true);
        this.moduleManager.waypointManager().getWaypoint(this.minecraft, this.selectedWaypointId)
            .ifPresent(waypoint -> ScreenNotifier.show(this.minecraft,
                "Block highlight armed for " + waypoint.name() + ". Right-click blocks to toggle highlights; reopen Waypoints to stop."));
        AutoGuiScaleHelper.restoreIfLeaving(this.minecraft, null);
        this.minecraft.setScreen(null);
    }

    /**
     * Reopening with the selected id as the preferred id rebuilds the list, with its block counts,
     * while keeping the same waypoint selected.
     */
    private void clearSelectedBlockHighlights() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return;
        }

        this.moduleManager.waypointManager().clearHighlightedBlocks(this.minecraft, this.selectedWaypointId);
        this.minecraft.setScreen(new WaypointsScreen(this.parent, this.moduleManager, this.selectedWaypointId));
    }

    /**
     * Untracking clears whatever is tracked. Tracking also turns waypoint display on.
     * updateButtons then refreshes the button label, and the row's "Tracked" marker updates on the
     * next draw.
     */
    private void toggleTrackedWaypoint() {
        if (this.minecraft == null || this.selectedWaypointId == null) {
            return;
        }

        if (this.moduleManager.waypointManager().isTrackedWaypoint(this.selectedWaypointId)) {
            this.moduleManager.waypointManager().clearTrackedWaypoint(this.minecraft);
            ScreenNotifier.show(this.minecraft, "Cleared tracked waypoint.");
        } else {
            this.moduleManager.waypointManager().setTrackedWaypoint(this.minecraft, this.selectedWaypointId);
            this.moduleManager.waypoints().setEnabled(this.minecraft, true);
            this.moduleManager.waypointManager().getWaypoint(this.minecraft, this.selectedWaypointId)
                .ifPresent(waypoint -> ScreenNotifier.show(this.minecraft, "Now tracking " + waypoint.name() + "."));
        }
        this.updateButtons();
    }

    /**
     * Copy and share actions pass the work to the waypoints module; the selected variants first
     * resolve the waypoint and do nothing if it is gone.
     */
    private void copyCurrentCoordinates() {
        if (this.minecraft == null) {
            return;
        }
        this.moduleManager.waypoints().copyCurrentCoordinates(this.minecraft);
    }

    private void copySelectedCoordinates() {
        Waypoint waypoint = this.selectedWaypoint();
        if (this.minecraft == null || waypoint == null) {
            return;
        }
        this.moduleManager.waypoints().copyWaypointCoordinates(this.minecraft, waypoint);
    }

    private void shareCurrentCoordinates() {
        if (this.minecraft == null) {
            return;
        }
        this.moduleManager.waypoints().shareCurrentCoordinates(this.minecraft);
    }

    private void shareSelectedCoordinates() {
        Waypoint waypoint = this.selectedWaypoint();
        if (this.minecraft == null || waypoint == null) {
            return;
        }
        this.moduleManager.waypoints().shareWaypointCoordinates(this.minecraft, waypoint);
    }

    /**
     * Only the display label needs refreshing here; the header status reads the module state each
     * frame.
     */
    private void toggleDisplay() {
        if (this.minecraft == null) {
            return;
        }

        this.moduleManager.waypoints().toggle(this.minecraft);
        this.updateButtons();
    }

    /**
     * The import screen receives this screen's parent, not this screen.
     */
    private void openLegacyImportScreen() {
        if (this.minecraft == null) {
            return;
        }

        this.minecraft.setScreen(new LegacyWaypointImportScreen(this.parent, this.moduleManager));
    }

    /**
     * Row height is fixed from the layout mode when the list is constructed.
     */
    private final class WaypointList extends ObjectSelectionList<WaypointEntry> {
        private WaypointList(Minecraft minecraft, int width, int height, int top) {
            super(minecraft, width, height, top, WaypointsScreen.this.listEntryHeight());
        }

        private WaypointEntry addWaypoint(Waypoint waypoint) {
            WaypointEntry entry = new WaypointEntry(waypoint);
            this.addEntry(entry);
            return entry;
        }

        /**
         * Clicks and rebuilds both pass through here, which keeps selectedWaypointId and button
         * states in step with the highlighted row.
         */
        @Override
        public void setSelected(@Nullable WaypointEntry selected) {
            super.setSelected(selected);
            WaypointsScreen.this.selectWaypoint(selected != null ? selected.waypoint : null);
        }

        @Override
        public int getRowWidth() {
            // Rows are 12 pixels narrower than the list, leaving room for the scrollbar 6 pixels
            // inside its right edge.
            return this.getWidth() - 12;
        }

        @Override
        protected int scrollBarX() {
            return this.getX() + this.getWidth() - 6;
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
            guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0x88141B23);
        }
    }

    /**
     * Holds the Waypoint object given at rebuild time, while the tracked marker is read from the
     * manager on every draw.
     */
    private final class WaypointEntry extends ObjectSelectionList.Entry<WaypointEntry> {
        private final Waypoint waypoint;

        private WaypointEntry(Waypoint waypoint) {
            this.waypoint = waypoint;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            UiConfigManager uiConfig = WaypointsScreen.this.uiConfig();
            boolean compact = uiConfig.compactMode();
            boolean selected = WaypointsScreen.this.waypointList.getSelected() == this;
            int contentX = this.getContentX();
            int contentY = this.getContentY();
            int contentWidth = this.getContentWidth();
            // Colour priority is selected first, then hovered, then idle.
            int background = selected ? 0xAA23303B : hovered ? 0x8E1E2731 : 0x6E181F28;

            guiGraphics.fill(contentX - 4, contentY + 1, contentX + contentWidth + 2, contentY + this.getContentHeight() - 1, background);
            // A colour strip at full alpha, then the waypoint's icon item, sit to the left of the
            // text, which starts at x + 42.
            guiGraphics.fill(contentX + 6, contentY + (compact ? 7 : 8), contentX + 12, contentY + (compact ? 31 : 44), this.waypoint.argbColor(255));
            guiGraphics.item(this.waypoint.createIconStack(), contentX + 18, contentY + (compact ? 10 : 12));

            guiGraphics.text(WaypointsScreen.this.font, this.waypoint.name(), contentX + 42, contentY + 7, 0xFFFFFFFF, true);
            String folderAndTags = "Folder: " + this.waypoint.folderLabel();
            if (!this.waypoint.tags().isEmpty()) {
                folderAndTags += " | " + this.waypoint.tagsLabel();
            }
            // Coordinates, dimension, visibility, the block count when any exist, and a "Tracked"
            // marker form the second detail line in the normal layout.
            String detailLine = this.waypoint.x() + ", " + this.waypoint.y() + ", " + this.waypoint.z()
                + " | " + this.waypoint.dimensionId()
                + " | " + (this.waypoint.enabled() ? "Shown" : "Hidden")
                + (this.waypoint.highlightedBlocks().isEmpty() ? "" : " | Blocks: " + this.waypoint.highlightedBlocks().size());
            if (WaypointsScreen.this.moduleManager.waypointManager().isTrackedWaypoint(this.waypoint.id())) {
                detailLine += " | Tracked";
            }
            // Compact rows draw a single line of folder, coordinates and tags only, dropping the
            // dimension, visibility, block count and tracked marker.
            if (compact) {
                String compactDetails = this.waypoint.folderLabel() + " | " + this.waypoint.x() + ", " + this.waypoint.y() + ", " + this.waypoint.z();
                if (!this.waypoint.tags().isEmpty()) {
                    compactDetails += " | " + this.waypoint.tagsLabel();
                }
                // Text starts 42 pixels in, so it is cut to the content width minus 56 to stay
                // inside the row background.
                guiGraphics.text(WaypointsScreen.this.font,
                    Component.literal(WaypointsScreen.this.compactLine(compactDetails, contentWidth - 56)),
                    contentX + 42,
                    contentY + 20,
                    0xFFE7EDF2);
            } else {
                guiGraphics.text(WaypointsScreen.this.font,
                    Component.literal(WaypointsScreen.this.compactLine(folderAndTags, contentWidth - 56)),
                    contentX + 42,
                    contentY + 19,
                    0xFFE7EDF2);
                guiGraphics.text(WaypointsScreen.this.font,
                    Component.literal(WaypointsScreen.this.compactLine(detailLine, contentWidth - 56)),
                    contentX + 42,
                    contentY + 31,
                    0xFFC6CDD4);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Clicks outside this row return false so the list can offer them to other entries.
            if (!this.isMouseOver(event.x(), event.y())) {
                return false;
            }

            // Selecting through the list, not the field, also updates the stored id and the
            // buttons before any double-click opens the editor.
            WaypointsScreen.this.waypointList.setSelected(this);
            if (doubleClick) {
                WaypointsScreen.this.openWaypointEditor(this.waypoint);
            }
            return true;
        }

        @Override
        public Component getNarration() {
            // The name and coordinates only are narrated, with no folder, tags or dimension.
            return Component.literal(this.waypoint.name() + ", " + this.waypoint.x() + ", " + this.waypoint.y() + ", " + this.waypoint.z());
        }
    }
}
