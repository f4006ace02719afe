/*
 * Each tick while no screen is open, this code checks the ground the player is walking toward, and
 * also the ground under the player once they have fallen more than 3 blocks. A spot counts as
 * hazardous if it has lava, or if it has no solid block across 33 layers down, stopping at the
 * world's minimum height. A hazard ahead stops sprinting, and any hazard shows a notice such as
 * "Lava ahead" at most once per 24 ticks. The current hazard is also kept for a HUD line.
 * Detection scans every block column under a probe box from the top down and stops at the first
 * block with a collision shape.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public final class VoidLavaSafetyModule extends BaseUtilityModule {
    /**
     * Layers below the probe's bottom row that are scanned before a column is called a void drop.
     */
    private static final int LOOKDOWN_DEPTH = 32;
    private static final int WARNING_COOLDOWN_TICKS = 24;

    private HazardState currentHazard = HazardState.NONE;
    /**
     * Ticks left before another notice may show; 0 means a notice can show now.
     */
    private int warningCooldown;

    public VoidLavaSafetyModule() {
        super(
            "void_lava_safety",
            Component.translatable("module.gardevia.void_lava_safety"),
            Component.literal("Warns when you drift toward lava pools or deep void drops and lightly brakes your sprint.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null || client.screen != null) {
            reset();
            return;
        }

        if (warningCooldown > 0) {
            warningCooldown--;
        }

        HazardState hazardAhead = detectProjectedHazard(client, player);
        // The check below the player only runs once they are already falling more than 3 blocks.
        HazardState hazardBelow = player.fallDistance > 3.0
            ? detectCurrentHazard(client.level, player.getBoundingBox())
            : HazardState.NONE;
        // A hazard ahead takes priority over one below, both for the HUD and for the notice
        // wording.
        currentHazard = hazardAhead != HazardState.NONE ? hazardAhead : hazardBelow;

        if (hazardAhead != HazardState.NONE) {
            // Only a hazard ahead stops sprinting; a hazard below only warns.
            player.setSprinting(false);
        }

        // The flag chooses the word "ahead" or "below", and the cooldown then blocks further
        // notices for 24 ticks.
        if (currentHazard != HazardState.NONE && warningCooldown == 0) {
            ScreenNotifier.show(client, currentHazard.warningMessage(hazardAhead != HazardState.NONE));
            warningCooldown = WARNING_COOLDOWN_TICKS;
        }
    }

    @Override
    protected void onDisabled(Minecraft client) {
        reset();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        reset();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || currentHazard == HazardState.NONE) {
            return List.of();
        }
        return List.of(Component.literal("Hazard: " + currentHazard.label()));
    }

    private HazardState detectProjectedHazard(Minecraft client, LocalPlayer player) {
        // The probe ahead only applies while walking on the ground, so riding, gliding, flying or
        // holding jump skips it.
        if (!player.onGround() || player.isPassenger() || player.isFallFlying() || player.getAbilities().flying || client.options.keyJump.isDown()) {
            return HazardState.NONE;
        }

        Vec2 moveVector = player.input != null ? player.input.getMoveVector() : Vec2.ZERO;
        if (moveVector.lengthSquared() < 0.0001F) {
            return HazardState.NONE;
        }

        // The input vector is rotated by the player's yaw into world X and Z and scaled to 0.55
        // blocks, giving the offset of the spot that is checked.
        Vec3 projectedMove = new Vec3(moveVector.x, 0.0, moveVector.y)
            .yRot(-player.getYRot() * ((float) Math.PI / 180.0F))
            .scale(0.55);

        // Thin box just below the feet at the position the player is moving towards.
        AABB bounds = player.getBoundingBox();
        // The box spans from 0.05 to 0.55 below the feet and is inset by 0.05 on each side, so an
        // edge lying exactly on a block boundary does not pull in the next column.
        AABB supportProbe = new AABB(
            bounds.minX + projectedMove.x + 0.05,
            bounds.minY - 0.55,
            bounds.minZ + projectedMove.z + 0.05,
            bounds.maxX + projectedMove.x - 0.05,
            bounds.minY - 0.05,
            bounds.maxZ + projectedMove.z - 0.05
        );

        // Any collision inside the probe means there is support at that spot, so no hazard is
        // reported.
        if (!client.level.noCollision(player, supportProbe)) {
            return HazardState.NONE;
        }

        return detectCurrentHazard(client.level, supportProbe);
    }

    private HazardState detectCurrentHazard(ClientLevel level, AABB probe) {
        int minX = Mth.floor(probe.minX);
        // Taking 0.0001 off before flooring keeps an edge that lies exactly on a boundary from
        // adding a column; for example, maxX 11.0 gives 10. Math.max keeps at least one column.
        int maxX = Math.max(minX, Mth.floor(probe.maxX - 0.0001));
        int minZ = Mth.floor(probe.minZ);
        int maxZ = Math.max(minZ, Mth.floor(probe.maxZ - 0.0001));
        int startY = Mth.floor(probe.minY);
        // For example, startY 62 scans down to 30, unless the dimension's minimum height is
        // higher.
        int minimumY = Math.max(level.dimensionType().minY(), startY - LOOKDOWN_DEPTH);
        boolean voidDrop = false;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                HazardState columnHazard = detectColumnHazard(level, x, z, startY, minimumY);
                // Lava in any column returns at once, while a void result needs every column to
                // have been scanned.
                if (columnHazard == HazardState.LAVA) {
                    return HazardState.LAVA;
                }
                if (columnHazard == HazardState.VOID) {
                    voidDrop = true;
                }
            }
        }

        return voidDrop ? HazardState.VOID : HazardState.NONE;
    }

    private HazardState detectColumnHazard(ClientLevel level, int x, int z, int startY, int minimumY) {
        // On each layer the lava test runs before the solid test, and the first block with a
        // collision shape ends the column as supported.
        for (int y = startY; y >= minimumY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getFluidState(pos).is(FluidTags.LAVA)) {
                return HazardState.LAVA;
            }

            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty()) {
                return HazardState.NONE;
            }
        }

        // Reaching minimumY with neither lava nor a solid block found counts as a void drop.
        return HazardState.VOID;
    }

    /**
     * Clearing the cooldown lets the next hazard warn immediately.
     */
    private void reset() {
        currentHazard = HazardState.NONE;
        warningCooldown = 0;
    }

    private enum HazardState {
        NONE(""),
        LAVA("Lava"),
        VOID("Void");

        private final String label;

        HazardState(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        /**
         * For example, VOID with ahead false gives "Void below".
         */
        public Component warningMessage(boolean ahead) {
            return Component.literal(label + (ahead ? " ahead" : " below"));
        }
    }
}
