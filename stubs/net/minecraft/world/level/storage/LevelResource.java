// Stand-in of Minecraft: a named place inside a world's save folder (ROOT is the folder itself).
package net.minecraft.world.level.storage;

public final class LevelResource {
    /**
     * Only ROOT of Minecraft's constants is here.
     */
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
