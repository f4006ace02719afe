/*
 * Generates setters for ClientInput's keyPresses and moveVector. KeyboardInputMixin uses them to
 * replace the player's movement input after each tick.
 */
package com.gardevia.mixin.client;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientInput.class)
public interface ClientInputAccessor {
    @Accessor("keyPresses")
    void gardevia$setKeyPresses(Input keyPresses);

    @Accessor("moveVector")
    void gardevia$setMoveVector(Vec2 moveVector);
}
