/*
 * Draws floating info panels for a list of world-anchored labels supplied by the caller. Each
 * label's world position is projected to the screen and culled if behind the camera or far
 * off-screen; a panel is then sized from its text, placed above the anchor and drawn under the HUD
 * scale.
 */
package com.gardevia.client.render;

import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Draws small panels anchored to points in the world: each label is projected to the screen and
 * drawn centred above that point, with an accent strip, an icon, a title and a detail line.
 */
public final class ProjectedLabelRenderer {
    private ProjectedLabelRenderer() {
    }

    public static void render(GuiGraphicsExtractor guiGraphics, Minecraft client, UiConfigManager uiConfig, List<ProjectedLabel> labels) {
        if (client.player == null || labels.isEmpty()) {
            return;
        }

        float hudScale = uiConfig.hudScale();
        // Anchors up to 24 scaled px beyond the screen edge still draw, clamped inside it, so a
        // panel does not vanish the moment its point leaves the view.
        int margin = HudRenderHelper.scaledPixels(hudScale, 24);
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        for (ProjectedLabel label : labels) {
            Vec3 screenPoint = client.gameRenderer.projectPointToScreen(label.worldPos());
            // A depth outside 0..1 means the point is behind the camera or past the far plane.
            if (screenPoint.z < 0.0D || screenPoint.z > 1.0D) {
                continue;
            }

            // Same mapping as the waypoint labels: -1..1 to GUI pixels, y flipped.
            int anchorX = (int) ((screenPoint.x * 0.5D + 0.5D) * screenWidth);
            // Example: on a 480 by 270 GUI, a point at (0, 0.5) maps to x 240 and y (1 - 0.75) *
            // 270 = 67.
            int anchorY = (int) ((1.0D - (screenPoint.y * 0.5D + 0.5D)) * screenHeight);
            if (anchorX < -margin || anchorX > screenWidth + margin || anchorY < -margin || anchorY > screenHeight + margin) {
                continue;
            }

            // A null title or detail is drawn as empty text; an empty detail also drops the panel
            // to 22 px with the title centred at y 7.
            String title = label.title() == null ? "" : label.title().getString();
            String detail = label.detail() == null ? "" : label.detail().getString();
            boolean hasDetail = !detail.isEmpty();
            // Base sizes: 3 px strip, 16 px icon with 5 px around it, text from x 26, 6 px right
            // padding.
            int panelWidth = 26 + Math.max(client.font.width(title), client.font.width(detail)) + 6;
            int panelHeight = hasDetail ? 26 : 22;
            int actualWidth = HudRenderHelper.scaledPixels(hudScale, panelWidth);
            int actualHeight = HudRenderHelper.scaledPixels(hudScale, panelHeight);
            // Centred over the point and lifted 4 px above it, then kept 4 px inside the screen.
            int panelX = Math.max(4, Math.min(anchorX - actualWidth / 2, screenWidth - actualWidth - 4));
            int panelY = Math.max(4, Math.min(anchorY - actualHeight - 4, screenHeight - actualHeight - 4));
            // The accent arrives as RGB; the strip is drawn opaque.
            int accent = 0xFF000000 | (label.accentColor() & 0xFFFFFF);

            HudRenderHelper.pushScaled(guiGraphics, panelX, panelY, hudScale);
            guiGraphics.fill(0, 0, panelWidth, panelHeight, uiConfig.panelColor());
            guiGraphics.fill(0, 0, 3, panelHeight, accent);
            if (label.icon() != null && !label.icon().isEmpty()) {
                // (panelHeight - 16) / 2 centres the 16 px icon: y 5 with a detail line, 3
                // without.
                guiGraphics.item(label.icon(), 6, (panelHeight - 16) / 2);
            }
            guiGraphics.text(client.font, title, 26, hasDetail ? 4 : 7, 0xFFFFFFFF, true);
            if (hasDetail) {
                guiGraphics.text(client.font, detail, 26, 15, 0xFFE7EDF2, false);
            }
            HudRenderHelper.popScaled(guiGraphics);
        }
    }

    /**
     * accentColor is read as RGB; any alpha in its top byte is discarded when drawn.
     */
    public record ProjectedLabel(Vec3 worldPos, ItemStack icon, Component title, Component detail, int accentColor) {
    }
}
