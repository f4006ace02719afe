// Stand-in of Minecraft: a registry that answers unknown lookups with its default entry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getDefaultKey();
}
