/*
 * Builds two HUD lines: the real local time as HH:mm and, when a level is loaded, the in-game day
 * and clock taken from the overworld time, with each 24000-tick day mapped onto a 24-hour clock.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClockHudModule extends BaseUtilityModule {
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);

    public ClockHudModule() {
        super(
            "clock_hud",
            Component.translatable("module.gardevia.clock_hud"),
            Component.literal("Shows the local clock together with the current Minecraft day and time.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }

        Component localTimeLine = Component.literal("Local Time: " + LocalTime.now().format(TIME_FORMAT));
        if (client.level == null) {
            return List.of(localTimeLine);
        }

        long dayTime = client.level.getOverworldClockTime();
        // Days are numbered from 1, so time 0 through 23999 is Day 1.
        long day = (dayTime / 24_000L) + 1L;
        long tickOfDay = dayTime % 24_000L;
        // Tick 0 of a day reads as 06:00. For example, tick 18000 gives (18 + 6) mod 24 = 00:00.
        int hour = (int) ((tickOfDay / 1_000L + 6L) % 24L);
        // Each hour spans 1000 ticks, so tick 500 within the hour becomes minute 30.
        int minute = (int) ((tickOfDay % 1_000L) * 60L / 1_000L);
        Component worldTimeLine = Component.literal(
            String.format(Locale.ROOT, "World Time: Day %d | %02d:%02d", day, hour, minute)
        );
        return List.of(localTimeLine, worldTimeLine);
    }
}
