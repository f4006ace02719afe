// Stand-in of Minecraft: an enchantment (data driven: lives in the level's registry access).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
}
