/*
 * Builds HUD lines for the entity under the crosshair: its name and distance from the player, plus
 * health, max health and armor for living entities. Nothing shows when the module is disabled,
 * there is no player, or the crosshair hit is not an entity.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

public final class EntityInfoHudModule extends BaseUtilityModule
{
    public EntityInfoHudModule()
    {
        super("entity_info_hud", Component.translatable("module.gardevia.entity_info_hud"), Component.literal("Shows information about the entity currently under your crosshair."));
    }

    @Override
    public List<Component> getHudLines(Minecraft client)
    {
        // The pattern match checks that the hit is an entity and binds it; a null hitResult also
        // fails instanceof.
        if (!this.isEnabled() || client.player == null || !(client.hitResult instanceof EntityHitResult hitResult))
        {
            return List.of();
        }

        Entity entity = hitResult.getEntity();
        List<Component> lines = new ArrayList<>();
        // Locale.ROOT keeps a period as the decimal point whatever the system locale, and distance
        // shows one decimal place.
        lines.add(Component.literal(String.format(Locale.ROOT, "Entity: %s | %.1fm", entity.getName().getString(), client.player.distanceTo(entity))));
        if (entity instanceof LivingEntity livingEntity)
        {
            lines.add(Component.literal(String.format(Locale.ROOT, "HP: %.1f/%.1f | Armor: %d", livingEntity.getHealth(), livingEntity.getMaxHealth(), livingEntity.getArmorValue())));
        }
        return lines;
    }
}
