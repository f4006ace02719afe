// Stand-in of Minecraft: the attribute bonuses an item gives when worn/held (armor, toughness, attack).
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double armor, double armorToughness, double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0.0, 0.0, 0.0, 0.0);
}
