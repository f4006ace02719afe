/*
 * Lets a render state store and read a separate shield tint color for each arm.
 */
package com.gardevia.client.render;

import net.minecraft.world.entity.HumanoidArm;

public interface ShieldTintStateAccess {
    void gardevia$setShieldTint(HumanoidArm arm, int tintColor);

    int gardevia$getShieldTint(HumanoidArm arm);
}
