/*
 * Draws the potion panel in two passes: it first builds and measures every row's label and time
 * text, then draws a box sized to fit them under the pushed scale. render returns the scaled
 * height it used so the caller can move topY down for the next panel; levelLabel and durationLabel
 * format the two columns.
 */
package com.gardevia.client.render;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.PotionHudModule;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Draws the potion panel: one row per active effect with its name, level and time left, stacked
 * under the panels already drawn at the top left.
 */
public final class PotionHudRenderer {
    /**
     * Covers levels 1 to 10; levelLabel falls back to digits outside that range.
     */
    private static final String[] ROMAN_LEVELS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private static final int LEFT_X = 8;

    private PotionHudRenderer() {
    }

    /**
     * Returns the scaled height used plus a 6-pixel gap so the caller can stack the next panel, or
     * 0 when the module is off or no effect is active.
     */
    public static int render(GuiGraphicsExtractor guiGraphics, Minecraft client, PotionHudModule module, int topY) {
        if (!module.isEnabled() || client.player == null) {
            return 0;
        }

        List<MobEffectInstance> effects = module.activeEffects(client);
        if (effects.isEmpty()) {
            return 0;
        }

        UiConfigManager uiConfig = GardeviaClient.uiConfigManager();
        float hudScale = uiConfig.hudScale();
        // Compact mode shrinks rows, title and padding by 2 px, 2 px and 1 px.
        int rowHeight = uiConfig.compactMode() ? 10 : 12;
        int titleHeight = uiConfig.compactMode() ? 10 : 12;
        int padding = uiConfig.compactMode() ? 5 : 6;
        int columnGap = 10;

        // Names and times are measured first so the time column lines up on the right.
        List<String> names = new ArrayList<>();
        List<String> times = new ArrayList<>();
        // Starting at the title's width keeps the box wide enough for "Effects" even when every
        // name is shorter.
        int nameWidth = client.font.width("Effects");
        int timeWidth = 0;
        for (MobEffectInstance effect : effects) {
            String name = effect.getEffect().value().getDisplayName().getString() + " " + levelLabel(effect.getAmplifier());
            String time = durationLabel(effect);
            names.add(name);
            times.add(time);
            nameWidth = Math.max(nameWidth, client.font.width(name));
            timeWidth = Math.max(timeWidth, client.font.width(time));
        }

        // The 3 is the accent strip. Example, normal mode: names up to 80 px and times up to 24 px
        // give 12 + 3 + 80 + 10 + 24 = 129; three effects give a height of 12 + 12 + 36 = 60.
        int boxWidth = padding * 2 + 3 + nameWidth + columnGap + timeWidth;
        int boxHeight = padding * 2 + titleHeight + effects.size() * rowHeight;
        int actualBoxHeight = HudRenderHelper.scaledPixels(hudScale, boxHeight);

        HudRenderHelper.pushScaled(guiGraphics, LEFT_X, topY, hudScale);
        guiGraphics.fill(0, 0, boxWidth, boxHeight, uiConfig.panelColor());
        guiGraphics.fill(0, 0, 3, boxHeight, uiConfig.accentColor(255));
        guiGraphics.text(client.font, Component.literal("Effects"), padding + 1, padding, 0xFFFFFFFF, true);

        int rowY = padding + titleHeight;
        // Times are left-aligned at one x, so the widest ends exactly padding pixels from the
        // right edge.
        int timeX = boxWidth - padding - timeWidth;
        for (int i = 0; i < effects.size(); i++) {
            guiGraphics.text(client.font, names.get(i), padding + 1, rowY, 0xFFFFFFFF, true);
            // Effects about to run out (under 10 seconds) show their time in red.
            MobEffectInstance effect = effects.get(i);
            // 200 ticks are the 10 seconds at 20 ticks a second; infinite effects never turn red.
            int timeColor = !effect.isInfiniteDuration() && effect.getDuration() < 200 ? 0xFFFF6B6B : 0xFFE7EDF2;
            guiGraphics.text(client.font, times.get(i), timeX, rowY, timeColor, false);
            rowY += rowHeight;
        }
        HudRenderHelper.popScaled(guiGraphics);

        return actualBoxHeight + HudRenderHelper.scaledPixels(hudScale, 6);
    }

    /**
     * Amplifier 0 is level I. Levels I to X use Roman numerals, higher ones plain numbers.
     */
    static String levelLabel(int amplifier) {
        // A negative amplifier gives level 0 or less, which the range check sends to digits; for
        // example -2 gives "-1".
        int level = amplifier + 1;
        return level >= 1 && level <= ROMAN_LEVELS.length ? ROMAN_LEVELS[level - 1] : Integer.toString(level);
    }

    /**
     * Time left as m:ss (20 ticks a second), or ** for an infinite effect. Example: 1250 ticks give
     * 1:02.
     */
    static String durationLabel(MobEffectInstance effect) {
        if (effect.isInfiniteDuration()) {
            return "**";
        }
        // Negative durations clamp to 0 and show as 0:00; partial seconds are dropped, so 39 ticks
        // show 0:01.
        int totalSeconds = Math.max(0, effect.getDuration()) / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }
}
