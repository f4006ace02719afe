/*
 * Lists the menu's category filters, each holding a translation key that label turns into a new
 * translatable component on every call.
 */
package com.gardevia.client.module;

import net.minecraft.network.chat.Component;

public enum UtilityCategory {
    ALL("screen.gardevia.category.all"),
    MOVEMENT("screen.gardevia.category.movement"),
    WORLD("screen.gardevia.category.world"),
    WAYPOINTS("screen.gardevia.category.waypoints"),
    INVENTORY("screen.gardevia.category.inventory"),
    HUD("screen.gardevia.category.hud"),
    UTILITY("screen.gardevia.category.utility");

    private final String translationKey;

    UtilityCategory(String translationKey) {
        this.translationKey = translationKey;
    }

    public Component label() {
        return Component.translatable(translationKey);
    }

    /**
     * Cycles in declared order and wraps: ALL (ordinal 0) gives MOVEMENT, while UTILITY (ordinal
     * 6) gives (6 + 1) % 7 = 0, which is ALL again.
     */
    public UtilityCategory next() {
        UtilityCategory[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
