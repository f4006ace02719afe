/*
 * Exposes a container screen's menu, hovered slot, and left and top positions through prefixed
 * getters.
 */
package com.gardevia.client.screen;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public interface ContainerScreenAccess {
    AbstractContainerMenu gardevia$getMenu();

    Slot gardevia$getHoveredSlot();

    int gardevia$getLeftPos();

    int gardevia$getTopPos();
}
