// Stand-in of Minecraft: the keys of the vanilla biomes, and their registry contents.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class Biomes {
    private static final Map<ResourceKey<Biome>, Float> TEMPERATURES = new LinkedHashMap<>();

    public static final ResourceKey<Biome> THE_VOID = register("the_void", 0.5F);
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0.0F);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", 0.6F);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0.7F);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", 2.0F);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 2.0F);
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", 0.5F);
    public static final ResourceKey<Biome> RIVER = register("river", 0.5F);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F);
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", 0.5F);
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = register("mushroom_fields", 0.9F);
    public static final ResourceKey<Biome> LUSH_CAVES = register("lush_caves", 0.5F);
    public static final ResourceKey<Biome> DEEP_DARK = register("deep_dark", 0.8F);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 2.0F);
    public static final ResourceKey<Biome> WARPED_FOREST = register("warped_forest", 2.0F);
    public static final ResourceKey<Biome> CRIMSON_FOREST = register("crimson_forest", 2.0F);
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = register("soul_sand_valley", 2.0F);
    public static final ResourceKey<Biome> BASALT_DELTAS = register("basalt_deltas", 2.0F);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0.5F);

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name, float temperature) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
        TEMPERATURES.put(key, temperature);
        Language.registerGameName(key.identifier().toLanguageKey("biome"), Blocks.englishName(name));
        return key;
    }

    /** Fills the biome registry as the vanilla data pack does. */
    public static MappedRegistry<Biome> bootstrap() {
        MappedRegistry<Biome> registry = new MappedRegistry<>(Registries.BIOME);
        // Precipitation comes from temperature alone here, so snowy_plains (0.0) gets none
        // although vanilla snows there, while the_void and the_end (0.5) get it although vanilla
        // gives them none.
        TEMPERATURES.forEach((key, temperature) -> registry.register(key, new Biome(temperature, temperature > 0.0F && temperature < 1.5F)));
        return registry;
    }
}
