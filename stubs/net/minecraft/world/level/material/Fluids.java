// Stand-in of Minecraft: the fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid("", false));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid("water", false));
    public static final Fluid WATER = register("water", new Fluid("water", true));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid("lava", false));
    public static final Fluid LAVA = register("lava", new Fluid("lava", true));

    static {
        // Binds the water and lava tags when the class loads, whereas Minecraft fills fluid tags
        // from data packs.
        MappedRegistry<Fluid> registry = (MappedRegistry<Fluid>) BuiltInRegistries.FLUID;
        registry.bindTag(FluidTags.WATER, WATER, FLOWING_WATER);
        registry.bindTag(FluidTags.LAVA, LAVA, FLOWING_LAVA);
    }

    private Fluids() {
    }

    public static void bootstrap() {
    }

    private static Fluid register(String name, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, name, fluid);
    }
}
