// Stand-in of Minecraft: a player: inventory and menu, food, abilities, cooldowns, game mode, reach, mining speed.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Player extends LivingEntity {
    public static final float DEFAULT_BLOCK_INTERACTION_RANGE = 4.5F;
    public static final float DEFAULT_ENTITY_INTERACTION_RANGE = 3.0F;
    private static final EntityDimensions STANDING = EntityType.PLAYER.getDimensions();
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions LOW = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);

    private final String name;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private Entity lastAttackedEntity;
    private int attackStrengthTicker;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level) {
        this(level, "Player");
    }

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    // Game mode.

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(abilities);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    // Equipment: hands and armor live in the inventory.

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.getSelectedItem();
        }
        if (Inventory.EQUIPMENT_SLOT_MAPPING.containsValue(slot)) {
            return inventory.getEquipment(slot);
        }
        return super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
        } else if (Inventory.EQUIPMENT_SLOT_MAPPING.containsValue(slot)) {
            inventory.setEquipment(slot, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    /** Ammunition for a bow or crossbow: hands first, then the inventory; creative gets an arrow. */
    public ItemStack getProjectile(ItemStack weapon) {
        // The weapon argument is ignored, so any arrow counts; Minecraft returns empty for a
        // non-projectile weapon and picks only ammunition the weapon supports, such as fireworks
        // for crossbows.
        if (getOffhandItem().getItem() instanceof ArrowItem) {
            return getOffhandItem();
        }
        if (getMainHandItem().getItem() instanceof ArrowItem) {
            return getMainHandItem();
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof ArrowItem) {
                return stack;
            }
        }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void drop(ItemStack stack, boolean thrownFromHand) {
        // The stand-in has no item entities: a dropped stack leaves the player.
    }

    /** Client side of an attack: the swing recharges; the server decides the damage. */
    public void attack(Entity target) {
        if (target.isAttackable()) {
            lastAttackedEntity = target;
        }
        resetAttackStrengthTicker();
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    // Gliding.

    public void startFallFlying() {
        setFallFlying(true);
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }

    // Reach.

    public double blockInteractionRange() {
        return isCreative() ? DEFAULT_BLOCK_INTERACTION_RANGE + 0.5 : DEFAULT_BLOCK_INTERACTION_RANGE;
    }

    public double entityInteractionRange() {
        return isCreative() ? DEFAULT_ENTITY_INTERACTION_RANGE + 2.0 : DEFAULT_ENTITY_INTERACTION_RANGE;
    }

    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    // Mining.

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelectedItem().isCorrectToolForDrops(state);
    }

    /** Vanilla mining speed: tool speed, efficiency, haste/fatigue, under water and airborne penalties. */
    public float getDestroySpeed(BlockState state) {
        ItemStack tool = inventory.getSelectedItem();
        float speed = tool.getDestroySpeed(state);
        if (speed > 1.0F) {
            int efficiency = enchantmentLevel(tool, Enchantments.EFFICIENCY);
            if (efficiency > 0) {
                speed += efficiency * efficiency + 1;
            }
        }
        // Only Haste counts here; Minecraft uses the stronger of Haste and Conduit Power.
        if (hasEffect(MobEffects.HASTE)) {
            speed *= 1.0F + (getEffect(MobEffects.HASTE).getAmplifier() + 1) * 0.2F;
        }
        if (hasEffect(MobEffects.MINING_FATIGUE)) {
            speed *= switch (getEffect(MobEffects.MINING_FATIGUE).getAmplifier()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        if (isEyeInFluid(FluidTags.WATER)) {
            // Always applied here; in Minecraft this factor comes from an attribute that Aqua
            // Affinity raises to full speed.
            speed *= 0.2F;
        }
        if (!onGround()) {
            speed /= 5.0F;
        }
        return speed;
    }

    private static int enchantmentLevel(ItemStack stack, net.minecraft.resources.ResourceKey<Enchantment> key) {
        for (var entry : stack.getEnchantments().entrySet()) {
            if (entry.getKey().is(key)) {
                return entry.getValue();
            }
        }
        return 0;
    }

    // Pose and ticking.

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            // Sleeping uses the 0.6-tall box here; in Minecraft sleeping and dying players use a
            // fixed 0.2 by 0.2 box.
            case FALL_FLYING, SWIMMING, SPIN_ATTACK, SLEEPING -> LOW;
            default -> STANDING;
        };
    }

    protected void updatePlayerPose() {
        Pose pose;
        // There are no swimming, sleeping or spin-attack poses and no check that the box fits,
        // unlike Minecraft, which also crouches or lies low when standing would collide.
        if (isFallFlying()) {
            pose = Pose.FALL_FLYING;
        } else if (isShiftKeyDown() && !abilities.flying) {
            pose = Pose.CROUCHING;
        } else {
            pose = Pose.STANDING;
        }
        setPose(pose);
    }

    @Override
    public float getSpeed() {
        float speed = abilities.getWalkingSpeed();
        return isSprinting() ? speed * 1.3F : speed;
    }

    @Override
    protected float getFlyingSpeed() {
        if (abilities.flying) {
            return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        }
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    @Override
    public double getGravity() {
        // Minecraft keeps gravity while flying and instead scales the vertical speed back to 0.6
        // of its prior value after each travel step.
        return abilities.flying ? 0.0 : super.getGravity();
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
        // Minecraft's client ends flying on landing for any player not in spectator mode, so
        // creative players land too; here mayfly keeps them flying.
        if (onGround() && abilities.flying && !abilities.mayfly) {
            abilities.flying = false;
        }
        if (onGround() && isFallFlying()) {
            stopFallFlying();
        }
        updatePlayerPose();
    }
}
