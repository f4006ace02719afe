// Stand-in of Minecraft: an entity with health, equipment, effects, item use and walking physics.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float maxHealth;
    public float yBodyRot;
    public float yHeadRot;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    public int hurtTime;
    public int deathTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Max health is fixed from the type's default, unlike Minecraft, which reads the
        // max-health attribute, so modifiers and effects can change it there.
        this.maxHealth = type.getDefaultMaxHealth();
        this.health = maxHealth;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
    }

    // Health.

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return isAlive();
    }

    /** Natural armor plus the armor of what is worn. */
    public int getArmorValue() {
        // Minecraft instead floors the armor attribute, so armor from other modifiers counts
        // there, not only pieces whose Equippable slot matches.
        double armor = getType().getDefaultArmor();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                ItemStack stack = getItemBySlot(slot);
                ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
                Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
                if (modifiers != null && equippable != null && equippable.slot() == slot) {
                    armor += modifiers.armor();
                }
            }
        }
        return Mth.floor(armor);
    }

    // Equipment and hands.

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    public HumanoidArm getMainArm() {
        // Always the right arm here; Minecraft leaves this abstract in LivingEntity, and its Mob
        // can be left-handed.
        return HumanoidArm.RIGHT;
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // Item use (eating, blocking, drawing a bow).

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
            usedItemHand = hand;
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (isUsingItem()) {
            InteractionHand hand = usedItemHand;
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) {
                setItemInHand(hand, result);
            }
            stopUsingItem();
        }
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        ItemStack inHand = getItemInHand(usedItemHand);
        if (!ItemStack.isSameItem(inHand, useItem)) {
            stopUsingItem();
            return;
        }
        useItem = inHand;
        // The item's per-tick use hook is never called here, unlike Minecraft, which calls it
        // every tick while the item is in use.
        if (--useItemRemaining == 0) {
            completeUsingItem();
        }
    }

    public ItemStack getItemBlockingWith() {
        if (!isUsingItem()) {
            return null;
        }
        BlocksAttacks blocksAttacks = useItem.get(DataComponents.BLOCKS_ATTACKS);
        return blocksAttacks != null && getTicksUsingItem() >= blocksAttacks.blockDelayTicks() ? useItem : null;
    }

    public boolean isBlocking() {
        return getItemBlockingWith() != null;
    }

    // Effects.

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        // There is no check that the effect can apply to this entity, unlike Minecraft, which
        // rejects such an effect and returns false.
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
            return true;
        }
        return existing.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
    }

    // Movement.

    public boolean isFallFlying() {
        return fallFlying;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getSpeed() {
        float speed = getType().getDefaultMovementSpeed();
        return isSprinting() ? speed * 1.3F : speed;
    }

    @Override
    public float maxUpStep() {
        // Fixed here, where Minecraft reads the step-height attribute, whose default is also 0.6.
        return 0.6F;
    }

    @Override
    public double getGravity() {
        return isNoGravity() ? 0.0 : 0.08;
    }

    protected float getJumpPower() {
        return 0.42F;
    }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(getJumpPower(), motion.y), motion.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
    }

    protected float getFlyingSpeed() {
        return 0.02F;
    }

    /** Vanilla walking: input accelerates, ground friction 0.546, air drag 0.91, gravity 0.08. */
    public void travel(Vec3 input) {
        if (isInWater() || isInLava()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 motion = getDeltaMovement().scale(isInWater() ? 0.8 : 0.5);
            setDeltaMovement(motion.x, motion.y - getGravity() / 4.0, motion.z);
            return;
        }
        // Ground friction is always 0.6 here, where Minecraft reads the friction of the block
        // below, so ice and slime act like stone.
        float blockFriction = onGround() ? 0.6F : 1.0F;
        float friction = blockFriction * 0.91F;
        float speed = onGround() ? getSpeed() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : getFlyingSpeed();
        moveRelative(speed, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double dy = motion.y - getGravity();
        setDeltaMovement(motion.x * friction, dy * 0.98F, motion.z * friction);
    }

    public void aiStep() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(Math.abs(motion.x) < 0.003 ? 0.0 : motion.x, Math.abs(motion.y) < 0.003 ? 0.0 : motion.y,
            Math.abs(motion.z) < 0.003 ? 0.0 : motion.z);
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        if (isDeadOrDying()) {
            xxa = 0.0F;
            zza = 0.0F;
            jumping = false;
        }
        // Minecraft scales xxa and zza by 0.98 before travel; this stub passes them unchanged.
        travel(new Vec3(xxa, yya, zza));
    }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        tickEffects();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        if (isDeadOrDying()) {
            // Only counts up here; Minecraft removes the entity on the server once deathTime
            // reaches 20.
            deathTime++;
        } else {
            aiStep();
        }
    }

    /** Status bytes from the server: 2 hurt, 3 death, 29 shield block, 30 shield disabled by an axe. */
    @Override
    public void handleEntityEvent(byte id) {
        switch (id) {
            case 2, 33, 36, 37, 44, 57 -> hurtTime = 10;
            case 3 -> {
                if (!(this instanceof Player)) {
                    setHealth(0.0F);
                }
            }
            // Minecraft plays the shield block or break sound for these; here they do nothing.
            case 29, 30 -> {
            }
            default -> super.handleEntityEvent(id);
        }
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return false;
    }
}
