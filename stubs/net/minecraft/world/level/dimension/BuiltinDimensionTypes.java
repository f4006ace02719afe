// Stand-in of Minecraft: the vanilla dimension types (keys and values).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD = key("overworld");
    public static final ResourceKey<DimensionType> NETHER = key("the_nether");
    public static final ResourceKey<DimensionType> END = key("the_end");

    private BuiltinDimensionTypes() {
    }

    private static ResourceKey<DimensionType> key(String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace(name));
    }

    /**
     * Each call builds a new registry with three fixed entries, whereas Minecraft loads dimension
     * types from data packs.
     */
    public static MappedRegistry<DimensionType> bootstrap() {
        MappedRegistry<DimensionType> registry = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        registry.register(OVERWORLD, new DimensionType(OptionalLong.empty(), true, false, -64, 384, 0.0F));
        registry.register(NETHER, new DimensionType(OptionalLong.of(18000L), false, true, 0, 256, 0.1F));
        registry.register(END, new DimensionType(OptionalLong.of(6000L), false, false, 0, 256, 0.0F));
        return registry;
    }
}
