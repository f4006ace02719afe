/*
 * Reads the module's current warnings and draws them as a framed row of item cells above the
 * hotbar, scaled by the UI hud scale. Placement uses the scaled size, while drawing happens in
 * unscaled units between pushScaled and popScaled, which must stay paired.
 */
package com.gardevia.client.render;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.LowSuppliesAlertsModule;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws one icon per low supply, with the count left, in a row centred above the hotbar.
 */
public final class LowSuppliesRenderer {
    private static final int CELL_SIZE = 20;
    private static final int CELL_GAP = 2;
    /**
     * The row's bottom edge sits this far above the bottom of the screen: over the hotbar (22),
     * the health, food and armour rows and the action-bar message.
     */
    private static final int BOTTOM_OFFSET = 82;

    private LowSuppliesRenderer() {
    }

    public static void render(GuiGraphicsExtractor guiGraphics, Minecraft client, LowSuppliesAlertsModule module) {
        if (!module.isEnabled() || client.player == null) {
            return;
        }

        List<LowSuppliesAlertsModule.SupplyWarning> warnings = module.warnings();
        if (warnings.isEmpty()) {
            return;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        float hudScale = uiConfig.hudScale();
        // Base width: cells and the gaps between them, plus 2 px of frame on each side.
        int rowWidth = warnings.size() * CELL_SIZE + (warnings.size() - 1) * CELL_GAP + 4;
        int rowHeight = CELL_SIZE + 4;
        // Example: 3 warnings give 3*20 + 2*2 + 4 = 68 by 24 before scaling; these scaled sizes
        // only place the row, since the fills below use unscaled units.
        int actualWidth = HudRenderHelper.scaledPixels(hudScale, rowWidth);
        int actualHeight = HudRenderHelper.scaledPixels(hudScale, rowHeight);
        // Both coordinates are clamped to at least 4, so on a narrow or short screen the row
        // starts 4 px from the edge instead of off-screen.
        int x = Math.max(4, guiGraphics.guiWidth() / 2 - actualWidth / 2);
        int y = Math.max(4, guiGraphics.guiHeight() - BOTTOM_OFFSET - actualHeight);

        HudRenderHelper.pushScaled(guiGraphics, x, y, hudScale);
        guiGraphics.fill(0, 0, rowWidth, rowHeight, uiConfig.panelColor());
        // A 2 px accent bar along the top edge, over the panel background.
        guiGraphics.fill(0, 0, rowWidth, 2, uiConfig.accentColor(255));
        int cellX = 2;
        for (LowSuppliesAlertsModule.SupplyWarning warning : warnings) {
            // Empty supplies get a red cell, the rest an amber one.
            int cellColor = warning.count() == 0 ? 0xC0802020 : 0xA0806020;
            guiGraphics.fill(cellX, 2, cellX + CELL_SIZE, 2 + CELL_SIZE, cellColor);
            // The 16 px icon sits 2 px inside the 20 px cell; the count text starts 8 px above the
            // cell's bottom.
            guiGraphics.item(warning.icon(), cellX + 2, 4);
            String count = Integer.toString(warning.count());
            // Right-aligned in the cell's bottom corner, like a stack count.
            guiGraphics.text(client.font, count, cellX + CELL_SIZE - client.font.width(count), 2 + CELL_SIZE - 8,
                    warning.count() == 0 ? 0xFFFF5555 : 0xFFFFFF55, true);
            cellX += CELL_SIZE + CELL_GAP;
        }
        HudRenderHelper.popScaled(guiGraphics);
    }
}
