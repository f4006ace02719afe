/*
 * A form screen that creates or edits one waypoint. init builds edit boxes seeded from the given
 * waypoint, plus helper buttons that fill in position, dimension, icon and the enabled flag.
 * extractRenderState draws a panel, labels, a colour swatch and an item-icon preview from the
 * current field text on every frame. Save parses and validates the fields into a new Waypoint,
 * stores it through the module manager, turns the waypoints module on and opens the waypoints list
 * on the saved id. A failed validation keeps the screen open and shows a red error line instead.
 */
package com.gardevia.client.screen;

import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.AutoGuiScaleHelper;
import com.gardevia.client.waypoint.Waypoint;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class WaypointEditScreen extends Screen implements GardeviaScreenMarker {
    /**
     * cycleIconPreset steps through these in array order and wraps from the last entry back to the
     * first, so reordering them changes the cycle.
     */
    private static final String[] ICON_PRESETS = {
        "minecraft:compass",
        "minecraft:recovery_compass",
        "minecraft:echo_shard",
        "minecraft:red_banner",
        "minecraft:chest",
        "minecraft:diamond_pickaxe",
        "minecraft:totem_of_undying",
        "minecraft:ender_pearl"
    };

    private final @Nullable Screen parent;
    private final ModuleManager moduleManager;
    /**
     * Seeds the fields on the first init and supplies the values the form does not edit. It is
     * also the fallback when the colour or icon preview cannot be parsed.
     */
    private final Waypoint initialWaypoint;
    /**
     * Only changes the subtitle text and whether returnToList passes this waypoint's id to the
     * list or null.
     */
    private final boolean isNewWaypoint;

    private EditBox nameField;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;
    private EditBox colorField;
    private EditBox itemField;
    private EditBox folderField;
    private EditBox tagsField;
    private EditBox dimensionField;
    private Button enabledButton;

    /**
     * Starts from the waypoint's own flag and is flipped only by the toggle button. init never
     * resets it, so it survives a resize.
     */
    private boolean enabled;
    /**
     * Null until a save fails; set from the caught exception and drawn in red near the bottom of
     * the panel.
     */
    private @Nullable Component errorMessage;

    public WaypointEditScreen(
            final @Nullable Screen parent,
            final ModuleManager moduleManager,
            final Waypoint initialWaypoint,
            final boolean isNewWaypoint
    ) {
        super(Component.translatable("screen.gardevia.edit_waypoint"));
        this.parent = parent;
        this.moduleManager = moduleManager;
        this.initialWaypoint = initialWaypoint;
        this.isNewWaypoint = isNewWaypoint;
        this.enabled = initialWaypoint.enabled();
    }

    @Override
    protected void init() {
        // When the helper returns true, no widgets are built in this pass, and the fields can stay
        // null; the preview helpers check for that.
        if (AutoGuiScaleHelper.ensureScale(this.minecraft, 820, 540)) {
            return;
        }

        // Clears the widgets first, so a repeated init replaces the old widgets instead of
        // stacking a second set on top.
        this.clearWidgets();
        // The form is laid out from a left edge 188 px left of centre. On a 854-wide screen, left
        // is 239, fieldX is 331 and full-width boxes end at 559.
        final int left = this.width / 2 - 188;
        final int top = 54;
        final int labelWidth = 92;
        final int fieldX = left + labelWidth;
        final int fieldWidth = 228;
        final int rowHeight = 24;

        // A re-run of init (a resize) keeps what the user typed; the first one fills in the
        // waypoint.
        this.nameField = this.addField(fieldX, top, fieldWidth, this.draft(this.nameField, this.initialWaypoint.name()), 48);
        // The three 68-wide coordinate boxes sit at offsets 0, 80 and 160, so the z box ends at
        // fieldX + 228, lining up with the full-width rows.
        this.xField = this.addField(fieldX, top + rowHeight, 68, this.draft(this.xField, Integer.toString(this.initialWaypoint.x())), 16);
        this.yField = this.addField(fieldX + 80, top + rowHeight, 68, this.draft(this.yField, Integer.toString(this.initialWaypoint.y())), 16);
        this.zField = this.addField(fieldX + 160, top + rowHeight, 68, this.draft(this.zField, Integer.toString(this.initialWaypoint.z())), 16);
        this.colorField = this.addField(fieldX, top + rowHeight * 2, fieldWidth, this.draft(this.colorField, this.initialWaypoint.colorHex()), 12);
        this.itemField = this.addField(fieldX, top + rowHeight * 3, fieldWidth, this.draft(this.itemField, this.initialWaypoint.itemId()), 64);
        this.folderField = this.addField(fieldX, top + rowHeight * 4, fieldWidth, this.draft(this.folderField, this.initialWaypoint.folder()), 40);
        // Tags are shown comma-joined; Waypoint.parseTags splits the edited text back into a list
        // on save.
        this.tagsField = this.addField(fieldX, top + rowHeight * 5, fieldWidth, this.draft(this.tagsField, String.join(", ", this.initialWaypoint.tags())), 80);
        this.dimensionField = this.addField(fieldX, top + rowHeight * 6, fieldWidth, this.draft(this.dimensionField, this.initialWaypoint.dimensionId()), 64);

        // The helper buttons sit on row 8; row 7 is left to the Preview label and swatch drawn in
        // extractRenderState.
        final Button usePosButton = Button.builder(
                Component.literal("Player Pos"),
                button -> this.usePlayerPosition()
        ).bounds(left + 12, top + rowHeight * 8, 82, 20).build();
        // Greyed out when there is no player. usePlayerPosition still checks again, since the
        // world can change while the screen is open.
        usePosButton.active = this.minecraft != null && this.minecraft.player != null;
        this.addRenderableWidget(usePosButton);

        final Button useDimensionButton = Button.builder(
                Component.literal("Current Dim"),
                button -> this.useCurrentDimension()
        ).bounds(left + 100, top + rowHeight * 8, 94, 20).build();
        useDimensionButton.active = this.minecraft != null && this.minecraft.level != null;
        this.addRenderableWidget(useDimensionButton);

        this.addRenderableWidget(Button.builder(
                Component.literal("Cycle Icon"),
                button -> this.cycleIconPreset()
        ).bounds(left + 200, top + rowHeight * 8, 84, 20).build());

        // Kept in a field so toggleEnabled can relabel this button in place.
        this.enabledButton = this.addRenderableWidget(Button.builder(
                this.enabledButtonLabel(),
                button -> this.toggleEnabled()
        ).bounds(left + 290, top + rowHeight * 8, 70, 20).build());

        // Save and Cancel are placed 34 px above the bottom edge, so they follow the screen height
        // rather than the form rows.
        this.addRenderableWidget(Button.builder(
                Component.literal("Save"),
                button -> this.saveWaypoint()
        ).bounds(left + 12, this.height - 34, 110, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.literal("Cancel"),
                button -> this.returnToList()
        ).bounds(left + 128, this.height - 34, 110, 20).build());

        this.setInitialFocus(this.nameField);
    }

    @Override
    public void extractRenderState(
            final GuiGraphicsExtractor guiGraphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
    ) {
        this.extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xD30E1218, 0xE5131D26);

        // The panel is 416 px wide around the centre, 20 px wider on each side than the form.
        // textLeft (panelLeft + 16) ends up 4 px left of the form's left edge.
        final int panelLeft = this.width / 2 - 208;
        final int panelTop = 22;
        final int panelRight = this.width / 2 + 208;
        final int panelBottom = this.height - 18;
        guiGraphics.fill(panelLeft, panelTop, panelRight, panelBottom, 0xB2171F28);

        final int textLeft = panelLeft + 16;
        final int top = 54;
        guiGraphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 30, 0xFFFFFFFF, true);
        guiGraphics.text(
                this.font,
                Component.literal(this.isNewWaypoint
                        ? "Create a new waypoint with folder, tag, and icon metadata."
                        : "Edit the waypoint fields, then save the updated marker."),
                textLeft,
                40,
                0xFFE7EDF2
        );

        // Label y values match the field rows (top + 24 × n); drawLabel adds 6 px to centre the
        // text in each 20 px box.
        this.drawLabel(guiGraphics, "Name", textLeft, top);
        this.drawLabel(guiGraphics, "X / Y / Z", textLeft, top + 24);
        this.drawLabel(guiGraphics, "Color", textLeft, top + 48);
        this.drawLabel(guiGraphics, "Item Icon", textLeft, top + 72);
        this.drawLabel(guiGraphics, "Folder", textLeft, top + 96);
        this.drawLabel(guiGraphics, "Tags", textLeft, top + 120);
        this.drawLabel(guiGraphics, "Dimension", textLeft, top + 144);
        this.drawLabel(guiGraphics, "Preview", textLeft, top + 168);

        // Widgets are drawn after the background and labels but before the preview, so the swatch
        // and icon sit on top.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        // The swatch is a 24 px dark square with an 18 px colour fill inset 3 px on each side; the
        // item icon is drawn 40 px to its right.
        final int previewX = panelLeft + 210;
        final int previewY = top + 168;
        guiGraphics.fill(previewX, previewY, previewX + 24, previewY + 24, 0xFF10161C);
        guiGraphics.fill(previewX + 3, previewY + 3, previewX + 21, previewY + 21, this.previewColor());
        guiGraphics.item(this.previewItem(), previewX + 40, previewY + 4);
        guiGraphics.text(
                this.font,
                Component.literal("Folder groups help sort the list. Tags use commas, icons use real item ids."),
                textLeft,
                panelBottom - 44,
                0xFFE7EDF2
        );
        guiGraphics.text(
                this.font,
                Component.literal("Visible in-world only inside the matching dimension, unless the marker is just judging you from afar."),
                textLeft,
                panelBottom - 32,
                0xFFE7EDF2
        );
        // Drawn below the two hint lines at panelBottom - 32 and - 44.
        if (this.errorMessage != null) {
            guiGraphics.text(this.font, this.errorMessage, textLeft, panelBottom - 20, 0xFFFFA6A6);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false leaves the game running while the form is open.
        return false;
    }

    @Override
    public void onClose() {
        // Escape and any other close path behave exactly like Cancel.
        this.returnToList();
    }

    /**
     * Each box is 20 px tall with an empty message. The length limit is set before the initial
     * value is put in.
     */
    private EditBox addField(final int x, final int y, final int width, final String value, final int maxLength) {
        final EditBox field = new EditBox(this.font, x, y, width, 20, Component.empty());
        field.setMaxLength(maxLength);
        field.setValue(value);
        this.addRenderableWidget(field);
        return field;
    }

    /**
     * Before the first build every field is null, so the waypoint's value is used. On a later init
     * the existing box's text wins, which keeps unsaved edits.
     */
    private String draft(final @Nullable EditBox field, final String initialValue) {
        return field != null ? field.getValue() : initialValue;
    }

    private void drawLabel(final GuiGraphicsExtractor guiGraphics, final String text, final int x, final int y) {
        // The 6 px offset vertically centres the label text beside a 20 px edit box.
        guiGraphics.text(this.font, Component.literal(text), x, y + 6, 0xFFFFFFFF);
    }

    private void toggleEnabled() {
        this.enabled = !this.enabled;
        this.enabledButton.setMessage(this.enabledButtonLabel());
    }

    private Component enabledButtonLabel() {
        return Component.literal(this.enabled ? "Enabled" : "Hidden");
    }

    private void usePlayerPosition() {
        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }

        // Uses the player's block position, so the coordinates are already whole numbers that
        // saveWaypoint can parse.
        this.xField.setValue(Integer.toString(this.minecraft.player.blockPosition().getX()));
        this.yField.setValue(Integer.toString(this.minecraft.player.blockPosition().getY()));
        this.zField.setValue(Integer.toString(this.minecraft.player.blockPosition().getZ()));
    }

    private void useCurrentDimension() {
        if (this.minecraft == null || this.minecraft.level == null) {
            return;
        }

        // Writes the level's dimension identifier in string form, which parseValidDimensionId
        // reads back on save.
        this.dimensionField.setValue(this.minecraft.level.dimension().identifier().toString());
    }

    private void cycleIconPreset() {
        // The value is trimmed so padded preset text still matches. For example, "minecraft:chest"
        // at index 4 advances to index 5, and "minecraft:ender_pearl" at index 7 wraps to (7 + 1)
        // % 8 = 0. Blank text or any non-preset id stays at 0, the compass.
        final String currentValue = this.itemField.getValue().trim();
        int nextIndex = 0;
        for (int index = 0; index < ICON_PRESETS.length; index++) {
            if (!ICON_PRESETS[index].equals(currentValue)) {
                continue;
            }

            nextIndex = (index + 1) % ICON_PRESETS.length;
            break;
        }

        this.itemField.setValue(ICON_PRESETS[nextIndex]);
    }

    private void saveWaypoint() {
        // Nothing is validated or saved when no client is attached.
        if (this.minecraft == null) {
            return;
        }

        try {
            final String name = this.nameField.getValue().trim();
            // A name that is blank after trimming is rejected through the same
            // IllegalArgumentException path as the parse helpers.
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Waypoint name cannot be empty.");
            }

            // Empty text or text such as "12.5" makes parseInt throw NumberFormatException. That
            // is caught by the first handler below.
            final int x = Integer.parseInt(this.xField.getValue().trim());
            final int y = Integer.parseInt(this.yField.getValue().trim());
            final int z = Integer.parseInt(this.zField.getValue().trim());
            final int color = Waypoint.parseColor(this.colorField.getValue());
            final Identifier itemId = Waypoint.parseValidItemId(this.itemField.getValue());
            final Identifier dimensionId = Waypoint.parseValidDimensionId(this.dimensionField.getValue());

            // The id, highlightedBlocks, kind, createdAtMillis and recovered come from the original,
            // so the save targets the same waypoint and keeps data this form does not edit.
            final Waypoint updatedWaypoint = new Waypoint(
                    this.initialWaypoint.id(),
                    name,
                    dimensionId.toString(),
                    x,
                    y,
                    z,
                    color,
                    itemId.toString(),
                    this.enabled,
                    this.folderField.getValue().trim(),
                    Waypoint.parseTags(this.tagsField.getValue()),
                    this.initialWaypoint.highlightedBlocks(),
                    this.initialWaypoint.kind(),
                    this.initialWaypoint.createdAtMillis(),
                    this.initialWaypoint.recovered()
            );

            // Runs only after every field has parsed, so a failure earlier in the block leaves the
            // stored waypoint and the open screen unchanged.
            this.moduleManager.waypointManager().saveWaypoint(this.minecraft, updatedWaypoint);
            // Each successful save also switches the waypoints module on.
            this.moduleManager.waypoints().setEnabled(this.minecraft, true);
            // The list is opened with the saved id, so it can point at the waypoint just written.
            this.minecraft.setScreen(new WaypointsScreen(this.parent, this.moduleManager, updatedWaypoint.id()));
        } catch (final NumberFormatException exception) {
            this.errorMessage = Component.literal("Coordinates must be whole numbers.");
        } catch (final IllegalArgumentException exception) {
            // Shows the helper's message text, for example the empty-name message thrown above.
            this.errorMessage = Component.literal(exception.getMessage());
        }
    }

    private void returnToList() {
        if (this.minecraft == null) {
            return;
        }

        // A new waypoint passes null rather than an id; an existing one passes its id back to the
        // list.
        this.minecraft.setScreen(new WaypointsScreen(
                this.parent,
                this.moduleManager,
                this.isNewWaypoint ? null : this.initialWaypoint.id()
        ));
    }

    private int previewColor() {
        try {
            // The top byte is forced to 0xFF, so the swatch is always drawn opaque whatever alpha
            // bits parseColor returns. A null field, before init has built it, falls back to the
            // stored hex text.
            return 0xFF000000 | Waypoint.parseColor(this.colorField != null ? this.colorField.getValue() : this.initialWaypoint.colorHex());
        } catch (final IllegalArgumentException ignored) {
            // Text that does not parse falls back to the stored colour, so the swatch never breaks
            // while the user is mid-typing.
            return 0xFF000000 | this.initialWaypoint.color();
        }
    }

    private ItemStack previewItem() {
        try {
            // Falls back to the stored item id when the box has not been built yet.
            final Identifier itemId = Waypoint.parseValidItemId(this.itemField != null
                    ? this.itemField.getValue()
                    : this.initialWaypoint.itemId());
            // A throwaway Waypoint copied from the original except for the typed item id, built
            // only to call createIconStack. It is never saved.
            return new Waypoint(
                    this.initialWaypoint.id(),
                    this.initialWaypoint.name(),
                    this.initialWaypoint.dimensionId(),
                    this.initialWaypoint.x(),
                    this.initialWaypoint.y(),
                    this.initialWaypoint.z(),
                    this.initialWaypoint.color(),
                    itemId.toString(),
                    this.initialWaypoint.enabled(),
                    this.initialWaypoint.folder(),
                    this.initialWaypoint.tags(),
                    this.initialWaypoint.highlightedBlocks()
            ).createIconStack();
        } catch (final IllegalArgumentException ignored) {
            // An item id that does not validate shows the original waypoint's icon instead.
            return this.initialWaypoint.createIconStack();
        }
    }
}
