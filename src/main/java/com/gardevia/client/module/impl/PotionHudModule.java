/*
 * Gives PotionHudRenderer a sorted snapshot of the player's effects; whether the module is enabled
 * is checked by the renderer, not by activeEffects.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Supplies the player's active effects to the potion panel drawn by PotionHudRenderer. It adds no
 * module HUD line.
 */
public final class PotionHudModule extends BaseUtilityModule {
    public PotionHudModule() {
        super(
                "potion_hud",
                Component.translatable("module.gardevia.potion_hud"),
                Component.literal("Shows your active potion effects with their level and remaining time.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    /**
     * The player's active effects, longest remaining first (infinite ones at the top); empty without
     * a player.
     */
    public List<MobEffectInstance> activeEffects(Minecraft client) {
        if (client.player == null) {
            return List.of();
        }

        // Sorting a copy leaves the player's own effect collection untouched.
        List<MobEffectInstance> effects = new ArrayList<>(client.player.getActiveEffects());
        // Booleans order false before true, so reversing puts infinite effects first; among the
        // rest the tick count descends. Example: durations 600, infinite and 1200 come out as
        // infinite, 1200, 600.
        effects.sort(Comparator
                .comparing(MobEffectInstance::isInfiniteDuration).reversed()
                .thenComparing(MobEffectInstance::getDuration, Comparator.reverseOrder()));
        // The returned list is unmodifiable.
        return List.copyOf(effects);
    }
}
