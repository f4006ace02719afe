// Stand-in of Minecraft: the vanilla armor materials.
package net.minecraft.world.item.equipment;

import java.util.Map;

public final class ArmorMaterials {
    public static final ArmorMaterial LEATHER = create(5, 1, 2, 3, 1, 0.0F);
    public static final ArmorMaterial CHAINMAIL = create(15, 1, 4, 5, 2, 0.0F);
    public static final ArmorMaterial IRON = create(15, 2, 5, 6, 2, 0.0F);
    public static final ArmorMaterial GOLD = create(7, 1, 3, 5, 2, 0.0F);
    public static final ArmorMaterial DIAMOND = create(33, 3, 6, 8, 3, 2.0F);
    /**
     * Knockback resistance is not kept; Minecraft's netherite armor adds 0.1 per piece.
     */
    public static final ArmorMaterial NETHERITE = create(37, 3, 6, 8, 3, 3.0F);

    private ArmorMaterials() {
    }

    private static ArmorMaterial create(int durability, int boots, int leggings, int chestplate, int helmet, float toughness) {
        return new ArmorMaterial(durability, Map.of(
            ArmorType.BOOTS, boots, ArmorType.LEGGINGS, leggings, ArmorType.CHESTPLATE, chestplate, ArmorType.HELMET, helmet), toughness);
    }
}
