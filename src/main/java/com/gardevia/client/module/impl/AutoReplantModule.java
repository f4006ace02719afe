/*
 * Replants a fully grown crop or nether wart where the player just broke it, using a matching seed
 * from the offhand or hotbar. onDestroyAttempt records a PendingReplant, but only when the
 * targeted block is ripe and a matching seed is held. Each tick then waits a fixed number of ticks
 * for that spot to turn to air above farmland or soul sand. It picks a hand, switching the hotbar
 * selection if needed, sends a use-on-block at the soil's top face, and switches the selection
 * back. The pendingReplant and restoreSelectedSlot fields carry this state between calls, and
 * clearPending restores the slot before it drops the entry.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class AutoReplantModule extends BaseUtilityModule {
    /**
     * Number of ticks a recorded break stays eligible for replanting before it is dropped.
     */
    private static final int REPLANT_WINDOW_TICKS = 16;

    /**
     * Null when nothing is waiting. Only one break is tracked at a time, so a newer ripe break
     * replaces the older entry.
     */
    @Nullable
    private PendingReplant pendingReplant;
    /**
     * Hotbar index to switch back to after planting, or -1 when the module has not changed the
     * selected slot.
     */
    private int restoreSelectedSlot = -1;

    public AutoReplantModule() {
        super("auto_replant", Component.translatable("module.gardevia.auto_replant"), Component.literal("Automatically replants harvested crops and nether wart when matching seeds are available in your hotbar or offhand."));
    }

    /**
     * Must run while the broken block is still in place, because fromState reads the current block
     * state to decide the crop type and whether it is ripe.
     */
    public void onDestroyAttempt(final Minecraft client, final BlockPos pos) {
        if (!this.isEnabled() || client == null || client.player == null || client.level == null || client.screen != null) {
            return;
        }

        // The dimension is stored as a string so tick can cancel the entry if the player changes
        // dimension before the crop is gone.
        final PendingReplant candidate = PendingReplant.fromState(client.level.getBlockState(pos), pos, client.level.dimension().identifier().toString());
        // A break with no matching seed, or of an unripe block, returns here and leaves any
        // earlier entry as it was.
        if (candidate == null || !this.hasPlantingItem(client.player, candidate)) {
            return;
        }

        this.pendingReplant = candidate;
    }

    @Override
    public void tick(final Minecraft client) {
        if (this.pendingReplant == null) {
            return;
        }

        if (client.player == null || client.level == null || client.gameMode == null) {
            this.clearPending(client != null ? client.player : null);
            return;
        }

        // Moving to another dimension cancels the replant, because cropPos would point into a
        // different world.
        if (!this.pendingReplant.dimensionId.equals(client.level.dimension().identifier().toString())) {
            this.clearPending(client.player);
            return;
        }

        // Post-decrement: starting at 16, the checks pass while the value reads 16 down to 1. The
        // entry is cleared on the tick it reads 0, so there are at most 16 planting attempts.
        if (this.pendingReplant.ticksRemaining-- <= 0) {
            this.clearPending(client.player);
            return;
        }

        final BlockState currentState = client.level.getBlockState(this.pendingReplant.cropPos);
        // The ripe crop is still standing because the break has not reached the client yet, so
        // keep waiting; the countdown still runs.
        if (this.pendingReplant.isOriginalRipeCrop(currentState)) {
            return;
        }

        // If the spot holds some other block now, give up. If it is air but the soil is wrong,
        // keep waiting until the countdown runs out.
        if (!this.pendingReplant.canPlant(client.level)) {
            if (!currentState.isAir()) {
                this.clearPending(client.player);
            }
            return;
        }

        // Null means no matching seed is held right now. The entry stays, and the next tick tries
        // again.
        final InteractionHand plantingHand = this.preparePlantingHand(client, this.pendingReplant);
        if (plantingHand == null) {
            return;
        }

        // The hit result aims at the soil's upper face, so the item goes into the block above it,
        // which is cropPos.
        final InteractionResult result = client.gameMode.useItemOn(client.player, plantingHand, this.pendingReplant.hitResult());
        // The previous hotbar slot is restored in the same tick as the use, so a temporary switch
        // lasts only for this one interaction.
        this.restoreSelectedSlot(client.player);

        if (result.consumesAction()) {
            client.player.swing(plantingHand);
        }

        // Stop once the use succeeded or the spot is filled. Otherwise, another attempt is made
        // next tick while the window lasts.
        if (result.consumesAction() || !client.level.getBlockState(this.pendingReplant.cropPos).isAir()) {
            this.clearPending(client.player);
        }
    }

    @Override
    protected void onDisabled(final Minecraft client) {
        this.clearPending(client != null ? client.player : null);
    }

    @Override
    public void onWorldChanged(final Minecraft client) {
        this.clearPending(client != null ? client.player : null);
    }

    @Override
    public List<Component> getHudLines(final Minecraft client) {
        if (!this.isEnabled()) {
            return List.of();
        }

        if (this.pendingReplant != null) {
            return List.of(Component.literal("Auto Replant: pending " + this.pendingReplant.label));
        }

        return List.of(Component.literal("Auto Replant: hotbar seeds ready"));
    }

    /**
     * Searches the offhand, then hotbar slots 0 to HOTBAR_SIZE-1. This is the same set
     * preparePlantingHand searches, so a true result here means a hand can be found at that
     * moment.
     */
    private boolean hasPlantingItem(final LocalPlayer player, final PendingReplant pendingReplant) {
        if (pendingReplant.matchesSeed(player.getOffhandItem())) {
            return true;
        }

        for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
            if (pendingReplant.matchesSeed(player.getInventory().getItem(slot))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Order of choice: the offhand, then the selected slot (no switch), then the first matching
     * hotbar slot. Example: selected slot 2 and seeds in slot 5 give restoreSelectedSlot = 2 and a
     * selection of 5, and restoreSelectedSlot later switches back to 2.
     */
    @Nullable
    private InteractionHand preparePlantingHand(final Minecraft client, final PendingReplant pendingReplant) {
        final LocalPlayer player = client.player;
        if (player == null) {
            return null;
        }

        // Reset first so that a stale value from an earlier call cannot trigger a restore when no
        // switch happens this time.
        this.restoreSelectedSlot = -1;
        if (pendingReplant.matchesSeed(player.getOffhandItem())) {
            return InteractionHand.OFF_HAND;
        }

        final int selectedSlot = player.getInventory().getSelectedSlot();
        if (pendingReplant.matchesSeed(player.getInventory().getItem(selectedSlot))) {
            return InteractionHand.MAIN_HAND;
        }

        for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
            if (pendingReplant.matchesSeed(player.getInventory().getItem(slot))) {
                this.restoreSelectedSlot = selectedSlot;
                player.getInventory().setSelectedSlot(slot);
                return InteractionHand.MAIN_HAND;
            }
        }

        return null;
    }

    /**
     * Only a valid hotbar index is restored. The field always goes back to -1, so a repeated call
     * does nothing.
     */
    private void restoreSelectedSlot(@Nullable final LocalPlayer player) {
        if (player != null && this.restoreSelectedSlot >= 0 && this.restoreSelectedSlot < PlayerInventorySlots.HOTBAR_SIZE) {
            player.getInventory().setSelectedSlot(this.restoreSelectedSlot);
        }
        this.restoreSelectedSlot = -1;
    }

    private void clearPending(@Nullable final LocalPlayer player) {
        this.restoreSelectedSlot(player);
        this.pendingReplant = null;
    }

    /**
     * Snapshot of one ripe break: the crop spot, the block below it, the seed item to match, the
     * HUD label, the dimension and the kind of crop. ticksRemaining is the only field that
     * changes.
     */
    private static final class PendingReplant {
        private final BlockPos cropPos;
        private final BlockPos soilPos;
        private final ItemStack seedTemplate;
        private final String label;
        private final String dimensionId;
        private final Type type;
        private int ticksRemaining = REPLANT_WINDOW_TICKS;

        private PendingReplant(
                final BlockPos cropPos,
                final BlockPos soilPos,
                final ItemStack seedTemplate,
                final String label,
                final String dimensionId,
                final Type type
        ) {
            this.cropPos = cropPos;
            this.soilPos = soilPos;
            this.seedTemplate = seedTemplate;
            this.label = label;
            this.dimensionId = dimensionId;
            this.type = type;
        }

        /**
         * Only wheat, carrots, potatoes and beetroots at maximum age, or nether wart at age 3 or
         * more, produce an entry; anything else gives null. Carrots and potatoes use the crop item
         * itself as the seed.
         */
        @Nullable
        private static PendingReplant fromState(final BlockState state, final BlockPos cropPos, final String dimensionId) {
            if (state.is(Blocks.WHEAT) && state.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(state)) {
                return new PendingReplant(cropPos, cropPos.below(), new ItemStack(Items.WHEAT_SEEDS), "wheat", dimensionId, Type.FARMLAND_CROP);
            }

            if (state.is(Blocks.CARROTS) && state.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(state)) {
                return new PendingReplant(cropPos, cropPos.below(), new ItemStack(Items.CARROT), "carrots", dimensionId, Type.FARMLAND_CROP);
            }

            if (state.is(Blocks.POTATOES) && state.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(state)) {
                return new PendingReplant(cropPos, cropPos.below(), new ItemStack(Items.POTATO), "potatoes", dimensionId, Type.FARMLAND_CROP);
            }

            if (state.is(Blocks.BEETROOTS) && state.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(state)) {
                return new PendingReplant(cropPos, cropPos.below(), new ItemStack(Items.BEETROOT_SEEDS), "beetroot", dimensionId, Type.FARMLAND_CROP);
            }

            if (state.is(Blocks.NETHER_WART) && state.getValue(NetherWartBlock.AGE) >= 3) {
                return new PendingReplant(cropPos, cropPos.below(), new ItemStack(Items.NETHER_WART), "nether wart", dimensionId, Type.NETHER_WART);
            }

            return null;
        }

        /**
         * Both stacks are compared at count 1, so stack size is ignored while item and components
         * must match. For example, 37 wheat seeds match, but a renamed stack does not; an empty
         * stack never matches.
         */
        private boolean matchesSeed(final ItemStack stack) {
            return !stack.isEmpty() && ItemStack.isSameItemSameComponents(stack.copyWithCount(1), this.seedTemplate.copyWithCount(1));
        }

        /**
         * For farmland crops, any CropBlock at maximum age counts as still standing, not just the
         * crop type that was recorded.
         */
        private boolean isOriginalRipeCrop(final BlockState state) {
            return switch (this.type) {
                case FARMLAND_CROP -> state.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(state);
                case NETHER_WART -> state.is(Blocks.NETHER_WART) && state.getValue(NetherWartBlock.AGE) >= 3;
            };
        }

        /**
         * The crop spot must be air, and the block below must be farmland for field crops or soul
         * sand for nether wart.
         */
        private boolean canPlant(final ClientLevel level) {
            if (!level.getBlockState(this.cropPos).isAir()) {
                return false;
            }

            return switch (this.type) {
                case FARMLAND_CROP -> level.getBlockState(this.soilPos).is(Blocks.FARMLAND);
                case NETHER_WART -> level.getBlockState(this.soilPos).is(Blocks.SOUL_SAND);
            };
        }

        /**
         * The hit is centred on the soil block just below its top, with face UP and inside false,
         * so placement lands on the block above the soil.
         */
        private BlockHitResult hitResult() {
            final Vec3 hitVec = new Vec3(this.soilPos.getX() + 0.5D, this.soilPos.getY() + 0.98D, this.soilPos.getZ() + 0.5D);
            return new BlockHitResult(hitVec, Direction.UP, this.soilPos, false);
        }
    }

    /**
     * Chooses which ripeness check and which soil block apply to a pending replant.
     */
    private enum Type {
        FARMLAND_CROP,
        NETHER_WART
    }
}
