/*
 * Produces one HUD line naming the biome at the player's block, or nothing while the module is off
 * or no player or level exists.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.biome.Biome;

/**
 * Names the biome at the player's block.
 */
public final class BiomeHudModule extends BaseUtilityModule {
    public BiomeHudModule() {
        super(
                "biome_hud",
                Component.translatable("module.gardevia.biome_hud"),
                Component.literal("Shows the biome you are standing in on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null || client.level == null) {
            return List.of();
        }

        // The lookup uses the block cell holding the player's position, not the camera's.
        BlockPos blockPos = client.player.blockPosition();
        Holder<Biome> biome = client.level.getBiome(blockPos);
        // Biome names come from the language file (biome.<namespace>.<path>); an unkeyed biome shows as Unknown.
        String biomeName = biome.unwrapKey()
                .map(key -> Component.translatable(key.identifier().toLanguageKey("biome")).getString())
                .orElse("Unknown");
        // The translated name is joined as plain text, so the language in use at the time of the
        // call decides the wording.
        return List.of(Component.literal("Biome: " + biomeName));
    }
}
