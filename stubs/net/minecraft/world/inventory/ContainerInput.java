// Stand-in of Minecraft: the kind of click on a container slot (the renamed ClickType).
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
