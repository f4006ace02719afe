// Stand-in of Minecraft: one game option value with its caption; set() runs the option's update hook.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final String captionKey;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, T initialValue) {
        this(captionKey, initialValue, value -> { });
    }

    public OptionInstance(String captionKey, T initialValue, Consumer<T> onValueUpdate) {
        this.captionKey = captionKey;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() {
        return value;
    }

    /**
     * Any non-null value is kept unchecked; the game validates values against the option's value
     * set rather than throwing.
     */
    public void set(T value) {
        if (value == null) {
            throw new IllegalArgumentException("Option " + captionKey + " cannot be null");
        }
        if (!value.equals(this.value)) {
            this.value = value;
            onValueUpdate.accept(value);
        }
    }

    public Component caption() {
        return Component.translatable(captionKey);
    }

    @Override
    public String toString() {
        return captionKey;
    }
}
