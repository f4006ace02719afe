/*
 * Lists the stored utility profiles in a scrolling list and lets the user save the current module
 * setup under a typed name, overwrite, load or delete the selected profile, and bind or unbind a
 * profile for the current scope. Every action calls the profile manager, reports the outcome
 * through showMessage, then calls refresh, which records the id to reselect and runs init again to
 * rebuild every widget from stored data. The name draft, the selected id, the status text and the
 * list scroll live in fields, so they survive these rebuilds while the widgets are recreated.
 * Picking a row through the list copies its name into the name box and recomputes which buttons
 * are active.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.profile.UtilityProfileManager;
import com.gardevia.client.profile.UtilityProfileManager.UtilityProfileView;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Saves the current module setup as named profiles, loads, overwrites and deletes them, and binds
 * one of them to the current world or server so it is applied on joining.
 */
public final class UtilityProfilesScreen extends Screen implements GardeviaScreenMarker {
    private static final int SCREEN_MARGIN = 20;
    /**
     * Top edge of the profile list; the title and the scope lines, drawn from y 30 to 72, sit
     * above it.
     */
    private static final int LIST_TOP = 96;
    /**
     * Row height handed to the list; each entry draws its name 3 pixels and its details 14 pixels
     * below the row's content top.
     */
    private static final int ENTRY_HEIGHT = 28;
    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_SECONDARY = 0xFFE7EDF2;

    private final Screen parent;
    private final ModuleManager moduleManager;
    /**
     * Recreated on every init; the old instance is read only for its scroll amount before being
     * replaced.
     */
    private ProfileList profileList;
    private EditBox nameField;
    private Button overwriteButton;
    private Button loadButton;
    private Button deleteButton;
    private Button bindButton;
    private Button clearBindingButton;
    /**
     * Stored as an id because entries are rebuilt on each init; rebuildEntries matches it against
     * the fresh rows and clears it when no row has that id.
     */
    @Nullable
    private String selectedProfileId;
    /**
     * Kept across rebuilds so a re-run of init does not drop a name the user typed.
     */
    private String nameDraft = "";
    /**
     * Shown at the bottom of the screen; a field so the last outcome stays visible after the
     * rebuild that follows each action.
     */
    private Component statusMessage = Component.literal("Save your current module setup, or pick a profile below.");

    public UtilityProfilesScreen(Screen parent, ModuleManager moduleManager) {
        super(Component.translatable("screen.gardevia.utility_profiles"));
        this.parent = parent;
        this.moduleManager = moduleManager;
    }

    @Override
    protected void init() {
        // When the helper changes the scale it resizes this screen, which runs init again.
        if (AutoGuiScaleHelper.ensureScale(this.minecraft, 760, 440)) {
            return;
        }
        // Removes the previous build's widgets, because refresh calls init directly on the open
        // screen.
        this.clearWidgets();

        // The list leaves both margins plus 6 pixels and is shifted right by 3, which centres it
        // in the panel; a width of 760 gives a 714-wide list at x 23.
        int listWidth = this.width - SCREEN_MARGIN * 2 - 6;
        // Leaves 118 pixels below the list for the name row and the two button rows, with at least
        // 60 pixels of list on short screens; a height of 440 gives 440 - 96 - 118 = 226.
        int listHeight = Math.max(60, this.height - LIST_TOP - 118);
        // Read before the old list is replaced, so the rebuild after an action keeps the list
        // scrolled where it was.
        double previousScroll = this.profileList != null ? this.profileList.scrollAmount() : 0.0D;
        this.profileList = this.addRenderableWidget(new ProfileList(this.minecraft, listWidth, listHeight, LIST_TOP));
        this.profileList.setX(SCREEN_MARGIN + 3);
        // Entries are added before the scroll is restored, so the restored amount has content to
        // scroll over.
        this.rebuildEntries();
        this.profileList.setScrollAmount(previousScroll);

        int nameY = this.height - 106;
        this.nameField = new EditBox(this.font, SCREEN_MARGIN + 80, nameY, 240, 20, Component.literal("Profile name"));
        this.nameField.setMaxLength(48);
        this.nameField.setValue(this.nameDraft);
        // Every edit updates the draft, and Save New and Overwrite read the draft rather than the
        // box.
        this.nameField.setResponder(value -> this.nameDraft = value);
        this.addRenderableWidget(this.nameField);

        int actionY = this.height - 80;
        // The action and binding buttons use fixed x positions 106 pixels apart, so unlike the
        // list they do not move with the screen width.
        this.addRenderableWidget(Button.builder(Component.literal("Save New"), button -> this.saveNewProfile())
                .bounds(26, actionY, 100, 20)
                .build());
        this.overwriteButton = this.addRenderableWidget(Button.builder(Component.literal("Overwrite"), button -> this.overwriteSelectedProfile())
                .bounds(132, actionY, 100, 20)
                .build());
        this.loadButton = this.addRenderableWidget(Button.builder(Component.literal("Load"), button -> this.loadSelectedProfile())
                .bounds(238, actionY, 100, 20)
                .build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("Delete"), button -> this.deleteSelectedProfile())
                .bounds(344, actionY, 100, 20)
                .build());

        int bindingY = this.height - 56;
        this.bindButton = this.addRenderableWidget(Button.builder(Component.literal("Bind to this world/server"), button -> this.bindSelectedProfile())
                .bounds(26, bindingY, 176, 20)
                .build());
        this.clearBindingButton = this.addRenderableWidget(Button.builder(Component.literal("Clear Binding"), button -> this.clearBinding())
                .bounds(208, bindingY, 120, 20)
                .build());

        this.addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> this.onClose())
                .bounds(this.width - 126, this.height - 32, 100, 20)
                .build());

        this.setInitialFocus(this.nameField);
        // Runs last because it reads the selection that rebuildEntries set on the new list and the
        // buttons created just above.
        this.updateButtons();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        // Layers are drawn back to front: dimmed backdrop, full-screen gradient, panel, then a
        // 3-pixel accent strip along the panel top.
        this.extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, this.height - SCREEN_MARGIN, uiConfig.panelColor(24));
        guiGraphics.fill(SCREEN_MARGIN, SCREEN_MARGIN, this.width - SCREEN_MARGIN, SCREEN_MARGIN + 3, uiConfig.accentColor(255));

        guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 30, TEXT_PRIMARY, true);
        guiGraphics.text(this.font, Component.literal("Scope: " + this.profiles().currentScopeLabel(this.minecraft)), SCREEN_MARGIN + 14, 46, TEXT_PRIMARY);
        String boundName = this.profiles().boundProfileNameForCurrentScope(this.minecraft);
        guiGraphics.text(this.font, Component.literal("Bound here: " + (boundName != null ? boundName : "None")), SCREEN_MARGIN + 14, 58, TEXT_SECONDARY);
        guiGraphics.text(this.font,
                Component.literal("A profile bound to a world or server is applied once each time you join it."),
                SCREEN_MARGIN + 14, 72, TEXT_SECONDARY);
        // Checks the rebuilt list, so the hint disappears as soon as one profile exists.
        if (this.profileList.children().isEmpty()) {
            guiGraphics.text(this.font, Component.literal("No profiles yet. Type a name and press Save New."), SCREEN_MARGIN + 14, LIST_TOP + 8, TEXT_SECONDARY);
        }

        guiGraphics.text(this.font, Component.literal("Name"), SCREEN_MARGIN + 14, this.height - 100, TEXT_PRIMARY);
        guiGraphics.text(this.font, this.statusMessage, SCREEN_MARGIN + 14, this.height - 30, uiConfig.accentColor(255));
        // Widgets are drawn after the text, so they sit on top of it.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // Gives the scale helper a chance to act on the scale change made in init before the
            // parent screen is shown.
            AutoGuiScaleHelper.restoreIfLeaving(this.minecraft, this.parent);
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private UtilityProfileManager profiles() {
        return GardeviaClient.utilityProfileManager();
    }

    /**
     * Rebuilds the rows from the stored profiles and selects the remembered profile again. When
     * it no longer exists, nothing is selected.
     */
    private void rebuildEntries() {
        // Read once per rebuild so each new entry knows whether to show the bound marker.
        String boundId = this.profiles().boundProfileIdForCurrentScope(this.minecraft);
        ProfileEntry preferred = null;
        for (UtilityProfileView profile : this.profiles().profiles(this.minecraft)) {
            // equals is called on the profile's id, so a null bound id marks no row.
            ProfileEntry entry = this.profileList.addProfile(profile, profile.id().equals(boundId));
            if (profile.id().equals(this.selectedProfileId)) {
                preferred = entry;
            }
        }
        // A remembered id with no matching row, such as one whose profile was just deleted, is
        // cleared so the selection-dependent buttons turn off.
        if (preferred == null) {
            this.selectedProfileId = null;
        }
        // Goes through selectQuietly so restoring the selection does not overwrite a name being
        // typed; a null argument leaves the list with no selection.
        this.profileList.selectQuietly(preferred);
    }

    private void refresh(@Nullable String selectId) {
        // Every action funnels through here; init then rereads the profiles and the binding state
        // from the manager.
        this.selectedProfileId = selectId;
        this.init();
    }

    private void updateButtons() {
        // Derived from the list's selection rather than selectedProfileId; the two agree after
        // rebuildEntries.
        boolean hasSelection = this.selectedProfile() != null;
        boolean hasScope = this.profiles().hasCurrentScope(this.minecraft);
        // The null checks let this run before the first init has created the buttons.
        if (this.overwriteButton != null) {
            this.overwriteButton.active = hasSelection;
        }
        if (this.loadButton != null) {
            this.loadButton.active = hasSelection;
        }
        if (this.deleteButton != null) {
            this.deleteButton.active = hasSelection;
        }
        if (this.bindButton != null) {
            // Binding needs both a selected profile and a current world or server scope.
            this.bindButton.active = hasSelection && hasScope;
        }
        if (this.clearBindingButton != null) {
            // Depends only on whether the scope has a binding, whether or not the bound profile is
            // selected.
            this.clearBindingButton.active = hasScope && this.profiles().boundProfileIdForCurrentScope(this.minecraft) != null;
        }
    }

    @Nullable
    private UtilityProfileView selectedProfile() {
        // Null before the first list exists or while no row is selected.
        ProfileEntry entry = this.profileList == null ? null : this.profileList.getSelected();
        return entry == null ? null : entry.profile;
    }

    private void selectProfile(@Nullable UtilityProfileView profile) {
        this.selectedProfileId = profile != null ? profile.id() : null;
        // Picking a profile puts its name in the box, ready to rename it with Overwrite.
        if (profile != null && this.nameField != null) {
            this.nameField.setValue(profile.name());
        }
        this.updateButtons();
    }

    private void showMessage(String message) {
        // The message goes both to the status line drawn at the bottom of the screen and to the
        // client notifier.
        this.statusMessage = Component.literal(message);
        ScreenNotifier.show(this.minecraft, message);
    }

    private void saveNewProfile() {
        // The draft is passed as typed; the returned view holds the stored name, which can differ,
        // so the draft is replaced with it.
        UtilityProfileView saved = this.profiles().saveNewProfile(this.minecraft, this.moduleManager, this.nameDraft);
        this.nameDraft = saved.name();
        this.showMessage("Saved profile \"" + saved.name() + "\".");
        // The new profile's id is passed so it is selected after the rebuild.
        this.refresh(saved.id());
    }

    private void overwriteSelectedProfile() {
        UtilityProfileView profile = this.selectedProfile();
        if (profile == null) {
            this.showMessage("Select a profile to overwrite first.");
            return;
        }
        // The draft is sent as the profile's name, so Overwrite can also rename; the stored name
        // is read back afterwards because it can differ from what was typed.
        if (this.profiles().overwriteProfile(this.minecraft, this.moduleManager, profile.id(), this.nameDraft)) {
            String name = this.profileName(profile.id(), profile.name());
            this.nameDraft = name;
            this.showMessage("Overwrote profile \"" + name + "\" with the current setup.");
        } else {
            this.showMessage("That profile no longer exists.");
        }
        // Refreshes in both cases; when the profile is gone, rebuildEntries finds no row for the
        // id and clears the selection.
        this.refresh(profile.id());
    }

    private void loadSelectedProfile() {
        UtilityProfileView profile = this.selectedProfile();
        if (profile == null) {
            this.showMessage("Select a profile to load first.");
            return;
        }
        if (this.profiles().loadProfile(this.minecraft, this.moduleManager, profile.id())) {
            this.showMessage("Loaded profile \"" + profile.name() + "\".");
        } else {
            this.showMessage("Could not load profile \"" + profile.name() + "\".");
        }
        // Refreshes even after a failed load, so the rows show what the manager now stores.
        this.refresh(profile.id());
    }

    private void deleteSelectedProfile() {
        UtilityProfileView profile = this.selectedProfile();
        if (profile == null) {
            this.showMessage("Select a profile to delete first.");
            return;
        }
        if (this.profiles().deleteProfile(this.minecraft, profile.id())) {
            // The draft held the deleted profile's name, so it is emptied; refresh(null) then
            // leaves nothing selected.
            this.nameDraft = "";
            this.showMessage("Deleted profile \"" + profile.name() + "\".");
        } else {
            this.showMessage("That profile no longer exists.");
        }
        this.refresh(null);
    }

    private void bindSelectedProfile() {
        UtilityProfileView profile = this.selectedProfile();
        if (profile == null) {
            this.showMessage("Select a profile to bind first.");
            return;
        }
        // A false result is reported with the missing-scope message.
        if (this.profiles().bindCurrentScope(this.minecraft, profile.id())) {
            this.showMessage("Bound \"" + profile.name() + "\" to " + this.profiles().currentScopeLabel(this.minecraft) + ".");
        } else {
            this.showMessage("Join a world or server to bind a profile.");
        }
        this.refresh(profile.id());
    }

    private void clearBinding() {
        // Read once and used in both outcome messages.
        String scopeLabel = this.profiles().currentScopeLabel(this.minecraft);
        if (this.profiles().clearCurrentScopeBinding(this.minecraft)) {
            this.showMessage("Cleared the profile binding for " + scopeLabel + ".");
        } else {
            this.showMessage("No profile is bound to " + scopeLabel + ".");
        }
        // Keeps the current selection, since clearing a binding changes no profile.
        this.refresh(this.selectedProfileId);
    }

    /**
     * The stored name after a save, which may have gained a number to stay unique.
     */
    private String profileName(String profileId, String fallback) {
        // Linear scan over the manager's current profiles; the fallback is returned when the id is
        // no longer stored.
        for (UtilityProfileView view : this.profiles().profiles(this.minecraft)) {
            if (view.id().equals(profileId)) {
                return view.name();
            }
        }
        return fallback;
    }

    private static String formatUpdated(long updatedAt) {
        // Zero or negative timestamps show as never instead of the epoch.
        if (updatedAt <= 0L) {
            return "never";
        }
        // A new formatter per call, using the root locale so the layout does not follow the user's
        // locale; times are rendered in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(updatedAt));
    }

    /**
     * Forwards selections made through setSelected to the screen, while rebuilds use selectQuietly
     * to get around that.
     */
    private final class ProfileList extends ObjectSelectionList<ProfileEntry> {
        private ProfileList(Minecraft minecraft, int width, int height, int top) {
            super(minecraft, width, height, top, ENTRY_HEIGHT);
        }

        private ProfileEntry addProfile(UtilityProfileView profile, boolean boundHere) {
            ProfileEntry entry = new ProfileEntry(profile, boundHere);
            this.addEntry(entry);
            return entry;
        }

        /**
         * Restores a selection after a rebuild without touching the name box.
         */
        private void selectQuietly(@Nullable ProfileEntry entry) {
            super.setSelected(entry);
        }

        @Override
        public void setSelected(@Nullable ProfileEntry selected) {
            super.setSelected(selected);
            // Any selection on this path, a mouse click included, copies the profile name into the
            // box and updates the buttons.
            UtilityProfilesScreen.this.selectProfile(selected != null ? selected.profile : null);
        }

        @Override
        public int getRowWidth() {
            // Rows are 12 pixels narrower than the list, leaving room for the scroll bar placed 6
            // pixels from the list's right edge.
            return this.getWidth() - 12;
        }

        @Override
        protected int scrollBarX() {
            return this.getX() + this.getWidth() - 6;
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor guiGraphics) {
            guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), GardeviaClient.uiConfigManager().panelColor(-18));
        }
    }

    /**
     * The profile view and the bound flag are fixed when the entry is built, so the marker only
     * changes on the next refresh.
     */
    private final class ProfileEntry extends ObjectSelectionList.Entry<ProfileEntry> {
        private final UtilityProfileView profile;
        private final boolean boundHere;

        private ProfileEntry(UtilityProfileView profile, boolean boundHere) {
            this.profile = profile;
            this.boundHere = boundHere;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
            // The selection is read from the list on every draw rather than stored in the entry.
            boolean selected = UtilityProfilesScreen.this.profileList.getSelected() == this;
            int contentX = this.getContentX();
            int contentY = this.getContentY();
            // Selected wins over hovered, which wins over the plain row shade.
            int background = selected ? uiConfig.panelColor(36) : hovered ? uiConfig.panelColor(18) : uiConfig.panelColor(-8);
            guiGraphics.fill(contentX - 4, contentY + 1, contentX + this.getContentWidth() + 2, contentY + this.getContentHeight() - 1, background);
            // The accent bar marks the profile bound to the current world or server.
            if (this.boundHere) {
                guiGraphics.fill(contentX - 4, contentY + 1, contentX - 1, contentY + this.getContentHeight() - 1, uiConfig.accentColor(255));
            }

            // A bound profile named Mining is drawn as "Mining  [Bound here]".
            String name = this.profile.name() + (this.boundHere ? "  [Bound here]" : "");
            guiGraphics.text(UtilityProfilesScreen.this.font, name, contentX + 6, contentY + 3, TEXT_PRIMARY, true);
            String details = "Updated " + formatUpdated(this.profile.updatedAt())
                    + " | Bindings: " + this.profile.bindingCount();
            guiGraphics.text(UtilityProfilesScreen.this.font, details, contentX + 6, contentY + 14, TEXT_SECONDARY);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (!this.isMouseOver(event.x(), event.y())) {
                return false;
            }

            // Goes through the overriding setSelected, so the name box is filled before any
            // double-click load.
            UtilityProfilesScreen.this.profileList.setSelected(this);
            // A double click loads the profile right away.
            if (doubleClick && event.button() == 0) {
                // Only button 0 loads on a double click; the load refreshes the screen, which
                // rebuilds every entry including this one.
                UtilityProfilesScreen.this.loadSelectedProfile();
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.profile.name() + (this.boundHere ? ", bound here" : ""));
        }
    }
}
