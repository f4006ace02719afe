// Stand-in of Minecraft: a level of the integrated server, as far as the client reaches it (dimension and world seed).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel {
    private final ResourceKey<Level> dimension;
    private final long seed;

    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        this.dimension = dimension;
        this.seed = seed;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getSeed() {
        return seed;
    }
}
