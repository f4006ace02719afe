// Stand-in of Minecraft: a component that can take siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;

    MutableComponent(ComponentContents contents, List<Component> siblings) {
        this.contents = contents;
        this.siblings = siblings;
    }

    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>());
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(contents.resolve());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent c
            && contents.equals(c.contents) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return contents.hashCode() * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        // This returns the plain text, unlike Minecraft, whose toString gives a debug form naming
        // the contents, siblings and style.
        return getString();
    }
}
