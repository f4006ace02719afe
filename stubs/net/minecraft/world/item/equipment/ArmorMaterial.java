// Stand-in of Minecraft: an armor material (durability factor, defense per piece, toughness).
package net.minecraft.world.item.equipment;

import java.util.Map;

public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, float toughness) {
}
