// Stand-in of Minecraft: which equipment slot an item goes to.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, boolean swappable) {
    public static Equippable of(EquipmentSlot slot) {
        return new Equippable(slot, true);
    }
}
