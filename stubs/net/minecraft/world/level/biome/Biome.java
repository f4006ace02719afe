// Stand-in of Minecraft: a biome (data driven; named by its key).
package net.minecraft.world.level.biome;

/**
 * Vanilla biomes also carry effects, mob spawns and generation settings.
 */
public final class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
    }
}
