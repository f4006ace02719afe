// Stand-in of Minecraft: the game's items (those the mod and tests meet) with vanilla stacks, durability, food, tools.
package net.minecraft.world.item;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final Map<String, String> ENGLISH_NAMES = Map.of(
        "cooked_beef", "Steak", "redstone", "Redstone Dust", "experience_bottle", "Bottle o' Enchanting");

    public static final Item AIR = registerBlock(Blocks.AIR, AirItem::new);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item ANCIENT_DEBRIS = registerBlock(Blocks.ANCIENT_DEBRIS);
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK);
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item DIAMOND_BLOCK = registerBlock(Blocks.DIAMOND_BLOCK);
    public static final Item NETHERITE_BLOCK = registerBlock(Blocks.NETHERITE_BLOCK);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item TORCH = registerBlock(Blocks.TORCH);
    public static final Item SOUL_TORCH = registerBlock(Blocks.SOUL_TORCH);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item LEVER = registerBlock(Blocks.LEVER);
    public static final Item REDSTONE_TORCH = registerBlock(Blocks.REDSTONE_TORCH);
    public static final Item REDSTONE_BLOCK = registerBlock(Blocks.REDSTONE_BLOCK);
    public static final Item REPEATER = registerBlock(Blocks.REPEATER);
    public static final Item SOUL_SAND = registerBlock(Blocks.SOUL_SAND);
    public static final Item BEACON = registerBlock(Blocks.BEACON);
    public static final Item SHULKER_BOX = registerBlock(Blocks.SHULKER_BOX,
        new Item.Properties().stacksTo(1).component(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
    public static final Item REDSTONE = registerItem("redstone", Blocks.REDSTONE_WIRE, new Item.Properties());
    public static final Item WHEAT_SEEDS = registerItem("wheat_seeds", Blocks.WHEAT, new Item.Properties());
    public static final Item BEETROOT_SEEDS = registerItem("beetroot_seeds", Blocks.BEETROOTS, new Item.Properties());
    public static final Item NETHER_WART = registerItem("nether_wart", Blocks.NETHER_WART, new Item.Properties());
    public static final Item CARROT = registerItem("carrot", Blocks.CARROTS, new Item.Properties().food(food(3, 0.6F)));
    public static final Item POTATO = registerItem("potato", Blocks.POTATOES, new Item.Properties().food(food(1, 0.3F)));

    public static final Item WOODEN_PICKAXE = registerItem("wooden_pickaxe", new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item WOODEN_AXE = registerItem("wooden_axe", AxeItem::new, new Item.Properties().axe(ToolMaterial.WOOD, 6.0F, -3.2F));
    public static final Item STONE_PICKAXE = registerItem("stone_pickaxe", new Item.Properties().pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    public static final Item STONE_AXE = registerItem("stone_axe", AxeItem::new, new Item.Properties().axe(ToolMaterial.STONE, 7.0F, -3.2F));
    public static final Item IRON_SWORD = registerItem("iron_sword", new Item.Properties().sword(ToolMaterial.IRON, 3.0F, -2.4F));
    public static final Item IRON_SHOVEL = registerItem("iron_shovel", new Item.Properties().shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item IRON_AXE = registerItem("iron_axe", AxeItem::new, new Item.Properties().axe(ToolMaterial.IRON, 6.0F, -3.1F));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item DIAMOND_SHOVEL = registerItem("diamond_shovel", new Item.Properties().shovel(ToolMaterial.DIAMOND, 1.5F, -3.0F));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item DIAMOND_AXE = registerItem("diamond_axe", AxeItem::new, new Item.Properties().axe(ToolMaterial.DIAMOND, 5.0F, -3.0F));
    public static final Item NETHERITE_PICKAXE = registerItem("netherite_pickaxe", new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant());

    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorType.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorType.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorType.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorType.BOOTS);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorType.HELMET);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorType.CHESTPLATE);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorType.LEGGINGS);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorType.BOOTS);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorType.CHESTPLATE);
    /**
     * Minecraft's elytra also carries a glider component that lets the wearer glide; this stub
     * gives it only durability and the chest slot, so nothing marks it as a glider.
     */
    public static final Item ELYTRA = registerItem("elytra", new Item.Properties().durability(432).equippable(EquipmentSlot.CHEST));
    public static final Item SHIELD = registerItem("shield", new Item.Properties().durability(336)
        .equippableUnswappable(EquipmentSlot.OFFHAND).component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, 1.0F)));
    /**
     * Minecraft's totem carries a death-protection component that saves its holder from dying;
     * this stub only limits the stack to one, so nothing here makes it act as a totem.
     */
    public static final Item TOTEM_OF_UNDYING = registerItem("totem_of_undying", new Item.Properties().stacksTo(1));

    public static final Item BOW = registerItem("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = registerItem("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item ARROW = registerItem("arrow", ArrowItem::new, new Item.Properties());
    /**
     * These throwables are plain items in this stub, so using one does nothing special, unlike
     * Minecraft, where their item classes throw the projectile and use up the stack.
     */
    public static final Item SNOWBALL = registerItem("snowball", new Item.Properties().stacksTo(16));
    public static final Item EGG = registerItem("egg", new Item.Properties().stacksTo(16));
    public static final Item BLUE_EGG = registerItem("blue_egg", new Item.Properties().stacksTo(16));
    public static final Item BROWN_EGG = registerItem("brown_egg", new Item.Properties().stacksTo(16));
    public static final Item ENDER_PEARL = registerItem("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = registerItem("experience_bottle", new Item.Properties());
    public static final Item WIND_CHARGE = registerItem("wind_charge", new Item.Properties());
    public static final Item SPLASH_POTION = registerItem("splash_potion", new Item.Properties().stacksTo(1));
    public static final Item LINGERING_POTION = registerItem("lingering_potion", new Item.Properties().stacksTo(1));
    public static final Item FIREWORK_ROCKET = registerItem("firework_rocket", new Item.Properties());
    public static final Item COMPASS = registerItem("compass", new Item.Properties());
    public static final Item RECOVERY_COMPASS = registerItem("recovery_compass", new Item.Properties());
    public static final Item ECHO_SHARD = registerItem("echo_shard", new Item.Properties());
    public static final Item RED_BANNER = registerItem("red_banner", new Item.Properties().stacksTo(16));

    public static final Item DIAMOND = registerItem("diamond", new Item.Properties());
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item.Properties());
    public static final Item APPLE = registerItem("apple", new Item.Properties().food(food(4, 0.3F)));
    public static final Item BREAD = registerItem("bread", new Item.Properties().food(food(5, 0.6F)));
    public static final Item COOKED_BEEF = registerItem("cooked_beef", new Item.Properties().food(food(8, 0.8F)));
    public static final Item GOLDEN_CARROT = registerItem("golden_carrot", new Item.Properties().food(food(6, 1.2F)));
    /**
     * Minecraft's golden apple also grants regeneration and absorption when eaten; this stub keeps
     * only its nutrition, saturation and always-edible flag, with no effects.
     */
    public static final Item GOLDEN_APPLE = registerItem("golden_apple",
        new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F).alwaysEdible().build()));

    private Items() {
    }

    public static void bootstrap() {
    }

    private static FoodProperties food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build();
    }

    private static Item armor(String name, net.minecraft.world.item.equipment.ArmorMaterial material, ArmorType type) {
        return registerItem(name, new Item.Properties().humanoidArmor(material, type));
    }

    private static Item registerBlock(Block block) {
        return registerBlock(block, new Item.Properties());
    }

    private static Item registerBlock(Block block, Item.Properties properties) {
        return registerBlock(block, props -> new BlockItem(block, props), properties);
    }

    private static Item registerBlock(Block block, Function<Item.Properties, Item> factory) {
        return registerBlock(block, factory, new Item.Properties());
    }

    private static Item registerBlock(Block block, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id, factory, properties.useBlockDescriptionPrefix(), block);
    }

    /** A block item with its own item name (seeds, carrot, redstone dust...). */
    private static Item registerItem(String name, Block block, Item.Properties properties) {
        return register(Identifier.withDefaultNamespace(name), props -> new BlockItem(block, props), properties, block);
    }

    private static Item registerItem(String name, Item.Properties properties) {
        return registerItem(name, Item::new, properties);
    }

    private static Item registerItem(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return register(Identifier.withDefaultNamespace(name), factory, properties, null);
    }

    private static Item register(Identifier id, Function<Item.Properties, Item> factory, Item.Properties properties, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Item item = factory.apply(properties.setId(key));
        if (item.getDescriptionId().startsWith("item.")) {
            Language.registerGameName(item.getDescriptionId(), ENGLISH_NAMES.getOrDefault(id.getPath(), Blocks.englishName(id.getPath())));
        }
        if (block != null) {
            Item.BY_BLOCK.put(block, item);
        }
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /** The empty item. */
    private static final class AirItem extends Item {
        AirItem(Item.Properties properties) {
            super(properties);
        }
    }
}
