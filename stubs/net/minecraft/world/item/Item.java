// Stand-in of Minecraft: an item type; default components come from its Properties.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;
    private static final int EAT_DURATION = 32;
    private static final int USE_DURATION_FOREVER = 72000;

    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;

    public Item(Properties properties) {
        // No validation, unlike Minecraft, which rejects an item that has durability and a stack
        // size above 1.
        this.components = Map.copyOf(properties.components);
        this.descriptionId = properties.effectiveDescriptionId();
    }

    public static Item byBlock(Block block) {
        Items.bootstrap();
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public Component getName(ItemStack stack) {
        Component itemName = stack.get(DataComponents.ITEM_NAME);
        return itemName != null ? itemName : getName();
    }

    /** Right click in the air: eat, raise a shield, draw a bow, throw, or put on armor. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (player.canEat(food.canAlwaysEat())) {
                player.startUsingItem(hand);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.FAIL;
        }
        if (stack.has(DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        // Unlike Minecraft, this swaps the whole stack, and it also swaps when the worn item is
        // identical or has the binding curse.
        if (equippable != null && equippable.swappable()) {
            ItemStack worn = player.getItemBySlot(equippable.slot());
            player.setItemSlot(equippable.slot(), stack.copy());
            player.setItemInHand(hand, worn.copy());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (entity instanceof Player player) {
                player.getFoodData().eat(food);
            }
            stack.consume(1, entity);
        }
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /**
     * Every food takes 32 ticks here; in Minecraft the time comes from the consumable, so dried
     * kelp takes 16.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        if (stack.has(DataComponents.FOOD)) {
            return EAT_DURATION;
        }
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? USE_DURATION_FOREVER : 0;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity owner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) {
            return false;
        }
        // Damages the tool on either side; Minecraft does this only when the level is not
        // client-side.
        if (state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), owner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).getPath();
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item";

        public Properties() {
            // Only the stack size is preset; Minecraft's base components also include rarity,
            // enchantments, lore and repair cost.
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.descriptionPrefix = "block";
            return this;
        }

        String effectiveDescriptionId() {
            // Falls back to an unknown key, unlike Minecraft, which throws when no id was set.
            return id == null ? descriptionPrefix + ".minecraft.unknown" : id.identifier().toLanguageKey(descriptionPrefix);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        /**
         * Empty body: Minecraft adds a DAMAGE_RESISTANT component for fire damage.
         */
        public Properties fireResistant() {
            return this;
        }

        public Properties equippable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, Equippable.of(slot));
        }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot, false));
        }

        public Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
            // Unlike Minecraft, no repair items or enchantability come from the material.
            durability(material.durability());
            component(DataComponents.TOOL, material.createToolProperties(mineable));
            return component(DataComponents.ATTRIBUTE_MODIFIERS,
                new ItemAttributeModifiers(0.0, 0.0, attackDamage + material.attackDamageBonus(), attackSpeed));
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed);
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            durability(material.durability());
            // Only the speed rule; Minecraft's sword also mines cobwebs at speed 15 with drops.
            component(DataComponents.TOOL, new Tool(java.util.List.of(Tool.Rule.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5F)), 1.0F, 2, false));
            return component(DataComponents.ATTRIBUTE_MODIFIERS,
                new ItemAttributeModifiers(0.0, 0.0, attackDamage + material.attackDamageBonus(), attackSpeed));
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(type.getDurability(material.durability()));
            component(DataComponents.EQUIPPABLE, Equippable.of(type.getSlot()));
            return component(DataComponents.ATTRIBUTE_MODIFIERS,
                new ItemAttributeModifiers(material.defense().get(type), material.toughness(), 0.0, 0.0));
        }
    }
}
