// Stand-in of Minecraft: the static registries of game content (blocks, items, fluids, effects, sounds).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Fluid> FLUID = boot(new DefaultedMappedRegistry<>("empty", Registries.FLUID));
    public static final DefaultedRegistry<Block> BLOCK = boot(new DefaultedMappedRegistry<>("air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = boot(new DefaultedMappedRegistry<>("air", Registries.ITEM));
    public static final Registry<MobEffect> MOB_EFFECT = boot(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<SoundEvent> SOUND_EVENT = boot(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = boot(new DefaultedMappedRegistry<>("pig", Registries.ENTITY_TYPE));

    private BuiltInRegistries() {
    }

    private static <R extends MappedRegistry<?>> R boot(R registry) {
        // Every registry gets the same hook, so whichever is read first runs bootstrap() for all
        // six; the game instead fills them once in its own bootstrap and then freezes them.
        registry.bootstrapOnFirstRead(BuiltInRegistries::bootstrap);
        return registry;
    }

    /** Loads the content classes, which register themselves (as the game's Bootstrap does). */
    public static void bootstrap() {
        Fluids.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        MobEffects.bootstrap();
        SoundEvents.bootstrap();
        EntityType.bootstrap();
    }
}
