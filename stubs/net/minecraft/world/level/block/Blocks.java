// Stand-in of Minecraft: the game's blocks (those the mod and tests meet) with vanilla hardness, light and tags.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private static final Map<String, String> ENGLISH_NAMES = Map.of(
        "wheat", "Wheat Crops",
        "redstone_wire", "Redstone Wire",
        "beetroots", "Beetroots",
        "cocoa", "Cocoa"
    );

    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable());
    public static final Block STONE = register("stone", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F));
    public static final Block COBBLESTONE = register("cobblestone", Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of().strength(2.0F, 3.0F));
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, Fluids.FLOWING_WATER, p),
        Properties.of().noCollision().strength(100.0F).replaceable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, Fluids.FLOWING_LAVA, p),
        Properties.of().noCollision().strength(100.0F).replaceable().liquid().lightLevel(state -> 15));
    public static final Block GRAVEL = register("gravel", Properties.of().strength(0.6F));
    public static final Block IRON_ORE = register("iron_ore", Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block COAL_ORE = register("coal_ore", Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Properties.of().strength(30.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2.0F));
    public static final Block GLASS = register("glass", Properties.of().strength(0.3F).noOcclusion());
    public static final Block GOLD_BLOCK = register("gold_block", Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block IRON_BLOCK = register("iron_block", Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DIAMOND_BLOCK = register("diamond_block", Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block NETHERITE_BLOCK = register("netherite_block", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block TORCH = register("torch", TorchBlock::new, Properties.of().noCollision().instabreak().lightLevel(state -> 14));
    public static final Block SOUL_TORCH = register("soul_torch", TorchBlock::new, Properties.of().noCollision().instabreak().lightLevel(state -> 10));
    public static final Block CHEST = register("chest", Properties.of().strength(2.5F).noOcclusion());
    public static final Block REDSTONE_WIRE = register("redstone_wire", RedStoneWireBlock::new, Properties.of().noCollision().instabreak());
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of().strength(0.6F).noOcclusion());
    public static final Block LEVER = register("lever", LeverBlock::new, Properties.of().noCollision().strength(0.5F));
    public static final Block REDSTONE_TORCH = register("redstone_torch", RedstoneTorchBlock::new,
        Properties.of().noCollision().instabreak().lightLevel(state -> state.getValue(RedstoneTorchBlock.LIT) ? 7 : 0));
    public static final Block CACTUS = register("cactus", CactusBlock::new, Properties.of().strength(0.4F).noOcclusion());
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, Properties.of().noCollision().instabreak());
    public static final Block NETHERRACK = register("netherrack", Properties.of().strength(0.4F).requiresCorrectToolForDrops());
    public static final Block SOUL_SAND = register("soul_sand", SoulSandBlock::new, Properties.of().strength(0.5F));
    public static final Block GLOWSTONE = register("glowstone", Properties.of().strength(0.3F).lightLevel(state -> 15));
    public static final Block REPEATER = register("repeater", RepeaterBlock::new, Properties.of().instabreak());
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new, Properties.of().noCollision().instabreak());
    public static final Block REDSTONE_LAMP = register("redstone_lamp", RedstoneLampBlock::new,
        Properties.of().strength(0.3F).lightLevel(state -> state.getValue(RedstoneLampBlock.LIT) ? 15 : 0));
    public static final Block COCOA = register("cocoa", CocoaBlock::new, Properties.of().strength(0.2F, 3.0F).noOcclusion());
    public static final Block BEACON = register("beacon", Properties.of().strength(3.0F).lightLevel(state -> 15).noOcclusion());
    public static final Block CARROTS = register("carrots", CarrotBlock::new, Properties.of().noCollision().instabreak());
    public static final Block POTATOES = register("potatoes", PotatoBlock::new, Properties.of().noCollision().instabreak());
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block SHULKER_BOX = register("shulker_box", ShulkerBoxBlock::new, Properties.of().strength(2.0F).noOcclusion());
    public static final Block BEETROOTS = register("beetroots", BeetrootBlock::new, Properties.of().noCollision().instabreak());
    /**
     * Kelp and kelp plant are plain Blocks in this stub, so they lack the growth and water rules
     * of vanilla KelpBlock and KelpPlantBlock.
     */
    public static final Block KELP = register("kelp", Block::new, Properties.of().noCollision().instabreak());
    public static final Block KELP_PLANT = register("kelp_plant", Block::new, Properties.of().noCollision().instabreak());
    /**
     * A plain Block here, so unlike vanilla BambooStalkBlock it does not grow and a sword does not
     * break it instantly.
     */
    public static final Block BAMBOO = register("bamboo", Block::new, Properties.of().strength(1.0F).noOcclusion());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", SweetBerryBushBlock::new, Properties.of().noCollision());

    static {
        MappedRegistry<Block> registry = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        Block[] needsDiamond = {OBSIDIAN, ANCIENT_DEBRIS, NETHERITE_BLOCK};
        Block[] needsIron = {DIAMOND_ORE, GOLD_BLOCK, DIAMOND_BLOCK};
        Block[] needsStone = {IRON_ORE, IRON_BLOCK};
        registry.bindTag(BlockTags.MINEABLE_WITH_PICKAXE, concat(needsDiamond, needsIron, needsStone, new Block[] {STONE, COBBLESTONE,
            COAL_ORE, NETHERRACK, REDSTONE_BLOCK, SHULKER_BOX}));
        registry.bindTag(BlockTags.MINEABLE_WITH_AXE, OAK_PLANKS, OAK_LOG, CHEST, COCOA, BAMBOO);
        registry.bindTag(BlockTags.MINEABLE_WITH_SHOVEL, GRASS_BLOCK, DIRT, GRAVEL, FARMLAND, SOUL_SAND);
        registry.bindTag(BlockTags.NEEDS_STONE_TOOL, needsStone);
        registry.bindTag(BlockTags.NEEDS_IRON_TOOL, needsIron);
        registry.bindTag(BlockTags.NEEDS_DIAMOND_TOOL, needsDiamond);
        registry.bindTag(BlockTags.INCORRECT_FOR_WOODEN_TOOL, concat(needsDiamond, needsIron, needsStone));
        registry.bindTag(BlockTags.INCORRECT_FOR_GOLD_TOOL, concat(needsDiamond, needsIron, needsStone));
        registry.bindTag(BlockTags.INCORRECT_FOR_STONE_TOOL, concat(needsDiamond, needsIron));
        registry.bindTag(BlockTags.INCORRECT_FOR_IRON_TOOL, needsDiamond);
        registry.bindTag(BlockTags.BEACON_BASE_BLOCKS, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, NETHERITE_BLOCK);
        // Vanilla's sword_efficient tag also holds the crops and sugar cane, so wheat, carrots,
        // potatoes, beetroots and sugar cane are missing from it only in this stub.
        registry.bindTag(BlockTags.SWORD_EFFICIENT, COCOA, SWEET_BERRY_BUSH);
    }

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block[] concat(Block[]... groups) {
        return java.util.Arrays.stream(groups).flatMap(java.util.Arrays::stream).toArray(Block[]::new);
    }

    private static Block register(String name, Properties properties) {
        return register(name, Block::new, properties);
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = factory.apply(properties.setId(key));
        Language.registerGameName(block.getDescriptionId(), ENGLISH_NAMES.getOrDefault(name, englishName(name)));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    /** Title case of an id path, as the vanilla English names read ("totem_of_undying" -> "Totem of Undying"). */
    public static String englishName(String path) {
        StringBuilder builder = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            boolean minor = builder.length() > 0 && (word.equals("of") || word.equals("and") || word.equals("the") || word.equals("on") || word.equals("with"));
            builder.append(minor ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return builder.toString();
    }
}
