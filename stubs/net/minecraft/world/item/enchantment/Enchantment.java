// Stand-in of Minecraft: an enchantment (data driven: lives in the level's registry access).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        return enchantment.value().description().copy().append(" ").append(Component.translatable("enchantment.level." + level));
    }
}
