/*
 * Lets the player reposition the module HUD and the waypoint panel from an in-game screen. init
 * builds the same block of controls for each of the two targets, plus a global reset and a close
 * button. Every control writes its change through the UiConfigManager obtained from GardeviaClient
 * and then calls init again, so button labels show the new state. Rendering draws the backdrop and
 * the widgets, then draws mock previews of both panels at the positions that resolve returns, so
 * the previews follow each change at once.
 */
package com.gardevia.client.screen;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.ui.HudPanelTarget;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HudLayoutScreen extends Screen implements GardeviaScreenMarker {
    /**
     * Amount passed to nudge for one arrow press; each press shifts the target by 6 along one
     * axis.
     */
    private static final int NUDGE_STEP = 6;

    private final Screen parent;
    private final ModuleManager moduleManager;

    public HudLayoutScreen(Screen parent, ModuleManager moduleManager) {
        super(Component.translatable("screen.gardevia.hud_layout"));
        this.parent = parent;
        this.moduleManager = moduleManager;
    }

    @Override
    protected void init() {
        // init is called again from every button handler, so the old widgets must be cleared first
        // or each click would stack another full set of buttons.
        clearWidgets();

        int left = 30;
        // Mirrors the 30 left margin for the 180-wide control block; at width 854 the right block
        // starts at 644 and ends at 824.
        int right = width - 210;
        buildTargetControls(left, 56, HudPanelTarget.MODULE_HUD);
        buildTargetControls(right, 56, HudPanelTarget.WAYPOINT_PANEL);

        addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.reset_ui"), button -> {
            GardeviaClient.uiConfigManager().resetAll(minecraft);
            // Re-running init rebuilds both anchor buttons so their labels show the anchors after
            // the reset.
            init();
        }).bounds(width / 2 - 95, height - 58, 190, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.close"), button -> onClose())
            .bounds(width / 2 - 95, height - 34, 190, 20)
            .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        extractTransparentBackground(guiGraphics);
        guiGraphics.fillGradient(0, 0, width, height, 0xD30E1218, 0xE5131D26);
        guiGraphics.fill(20, 20, width - 20, height - 18, uiConfig.panelColor(20));
        guiGraphics.fill(20, 20, width - 20, 23, uiConfig.accentColor(0xFF));
        guiGraphics.text(font, title, width / 2 - font.width(title) / 2, 30, 0xFFFFFFFF, true);
        guiGraphics.text(font, Component.translatable("screen.gardevia.hud_layout.subtitle"), 34, 44, 0xFFE7EDF2);
        // super draws the widgets, so the previews drawn after it appear on top of the buttons.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        drawPreviewPanels(guiGraphics, uiConfig);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Lays out a pad inside a 180-wide column: the anchor button at y, Up centred at x+60 on row
     * y+24, Left and Right at the edges on row y+48, Down at y+72, and the per-panel reset at
     * y+98. Each handler calls init after changing the config so the anchor label is rebuilt.
     */
    private void buildTargetControls(int x, int y, HudPanelTarget target) {
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        addRenderableWidget(Button.builder(anchorLabel(target, uiConfig), button -> {
            uiConfig.cycleAnchor(minecraft, target);
            init();
        }).bounds(x, y, 180, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Up"), button -> {
            uiConfig.nudge(minecraft, target, 0, -NUDGE_STEP);
            init();
        }).bounds(x + 60, y + 24, 60, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Left"), button -> {
            uiConfig.nudge(minecraft, target, -NUDGE_STEP, 0);
            init();
        }).bounds(x, y + 48, 56, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Right"), button -> {
            uiConfig.nudge(minecraft, target, NUDGE_STEP, 0);
            init();
        }).bounds(x + 124, y + 48, 56, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Down"), button -> {
            uiConfig.nudge(minecraft, target, 0, NUDGE_STEP);
            init();
        }).bounds(x + 60, y + 72, 60, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.gardevia.reset_panel"), button -> {
            uiConfig.resetTarget(minecraft, target);
            init();
        }).bounds(x, y + 98, 180, 20).build());
    }

    private Component anchorLabel(HudPanelTarget target, UiConfigManager uiConfig) {
        // The anchor label is filled with the target's label and the label of its current anchor,
        // so it changes whenever cycleAnchor runs.
        return Component.translatable("screen.gardevia.setting.anchor", target.label(), uiConfig.anchor(target).label());
    }

    private void drawPreviewPanels(GuiGraphicsExtractor guiGraphics, UiConfigManager uiConfig) {
        // resolve receives sizes passed through scaledPixels, so anchoring uses the scaled
        // footprint. drawPreview receives the raw sizes (124 by 52 or 42) and draws them under
        // pushScaled with hudScale.
        int moduleWidth = HudRenderHelper.scaledPixels(uiConfig, 124);
        // Compact mode shortens both previews: the module preview goes from 52 to 42 and the
        // waypoint preview from 76 to 62.
        int moduleHeight = HudRenderHelper.scaledPixels(uiConfig, uiConfig.compactMode() ? 42 : 52);
        int waypointWidth = HudRenderHelper.scaledPixels(uiConfig, 176);
        int waypointHeight = HudRenderHelper.scaledPixels(uiConfig, uiConfig.compactMode() ? 62 : 76);

        UiConfigManager.ResolvedPanel modulePanel = uiConfig.resolve(HudPanelTarget.MODULE_HUD, width, height, moduleWidth, moduleHeight);
        UiConfigManager.ResolvedPanel waypointPanel = uiConfig.resolve(HudPanelTarget.WAYPOINT_PANEL, width, height, waypointWidth, waypointHeight);

        drawPreview(guiGraphics, modulePanel.x(), modulePanel.y(), 124, uiConfig.compactMode() ? 42 : 52, "Module HUD", "Gardevia", "Auto Sprint");
        drawPreview(guiGraphics, waypointPanel.x(), waypointPanel.y(), 176, uiConfig.compactMode() ? 62 : 76, "Waypoint HUD", "Base Home", "128, 64, -32 | 82m");
    }

    /**
     * After pushScaled, every coordinate here is relative to (x, y): the accent strip is 3 wide
     * and the text rows sit at 6, 20 and 34. The popScaled call must pair with the push.
     */
    private void drawPreview(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, String title, String firstLine, String secondLine) {
        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        HudRenderHelper.pushScaled(guiGraphics, x, y, uiConfig.hudScale());
        guiGraphics.fill(0, 0, width, height, uiConfig.panelColor());
        guiGraphics.fill(0, 0, 3, height, uiConfig.accentColor(0xFF));
        guiGraphics.text(font, Component.literal(title), 8, 6, uiConfig.accentColor(0xFF), false);
        guiGraphics.text(font, Component.literal(firstLine), 8, 20, 0xFFFFFFFF, true);
        guiGraphics.text(font, Component.literal(secondLine), 8, 34, 0xFFE7EDF2, false);
        HudRenderHelper.popScaled(guiGraphics);
    }
}
