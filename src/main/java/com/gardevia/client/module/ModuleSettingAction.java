/*
 * Pairs a display label with a callback; press hands the given client straight to that callback.
 */
package com.gardevia.client.module;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public record ModuleSettingAction(Component label, Consumer<Minecraft> onPress) {
    public void press(Minecraft client) {
        onPress.accept(client);
    }
}
