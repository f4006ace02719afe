// Stand-in of Minecraft: chat/text component (literal or translatable, with siblings).
package net.minecraft.network.chat;

import java.util.List;

/**
 * Components here carry no style, unlike Minecraft's, where each component also holds a Style for
 * colour and formatting, which equals also compares.
 */
public interface Component {
    /** Plain text: translations resolved, siblings appended. */
    String getString();

    ComponentContents getContents();

    List<Component> getSiblings();

    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(new ComponentContents.Literal(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new ComponentContents.Translatable(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new ComponentContents.Translatable(key, null, args));
    }

    static MutableComponent empty() {
        return MutableComponent.create(ComponentContents.Literal.EMPTY);
    }
}
