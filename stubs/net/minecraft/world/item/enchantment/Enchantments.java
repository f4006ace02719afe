// Stand-in of Minecraft: the keys of the vanilla enchantments, and their registry contents.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // Besides building the key, this also records an English display name through
        // Language.registerGameName, a side effect the game's own enchantment keys do not have.
        Language.registerGameName(key.identifier().toLanguageKey("enchantment"), Blocks.englishName(name));
        return key;
    }

    /** Fills the enchantment registry as the vanilla data pack does. */
    public static MappedRegistry<Enchantment> bootstrap() {
        MappedRegistry<Enchantment> registry = new MappedRegistry<>(Registries.ENCHANTMENT);
        register(registry, PROTECTION, 4);
        register(registry, FEATHER_FALLING, 4);
        register(registry, SHARPNESS, 5);
        register(registry, EFFICIENCY, 5);
        register(registry, SILK_TOUCH, 1);
        register(registry, UNBREAKING, 3);
        register(registry, FORTUNE, 3);
        register(registry, POWER, 5);
        register(registry, INFINITY, 1);
        register(registry, MENDING, 1);
        return registry;
    }

    private static void register(MappedRegistry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        String descriptionId = key.identifier().toLanguageKey("enchantment");
        registry.register(key, new Enchantment(Component.translatable(descriptionId), maxLevel));
    }
}
