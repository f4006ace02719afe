// Stand-in of Minecraft: a status effect type (speed, haste, poison...).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            // An unregistered effect gets effect.minecraft.unknown here, where the game's id
            // helper gives effect.unregistered_sadface.
            descriptionId = id == null ? "effect.minecraft.unknown" : id.toLanguageKey("effect");
        }
        return descriptionId;
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
