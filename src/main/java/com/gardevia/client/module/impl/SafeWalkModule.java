/*
 * Each tick, this module decides whether to make the player sneak so they stop at block edges. It
 * combines the real sneak key with an edge probe. shouldSafeWalk turns the movement input into a
 * world direction and checks whether a thin box just below and ahead of the feet is empty; if so,
 * the player is set to sneak. forcedSneaking records when the sneak comes from the module, so
 * releaseSneak can restore the real key state when a screen opens, the world changes or the module
 * is disabled.
 */
package com.gardevia.client.module.impl;

import com.mojang.blaze3d.platform.InputConstants;
import com.gardevia.client.module.BaseUtilityModule;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public final class SafeWalkModule extends BaseUtilityModule {
    /**
     * True only while the module, not the player's key, is causing the sneak.
     */
    private boolean forcedSneaking;

    public SafeWalkModule() {
        super(
            "safe_walk",
            Component.translatable("module.gardevia.safe_walk"),
            Component.literal("Sneaks near ledges so you do not step off blocks by accident.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        // With a screen open or no world, any forced sneak is undone and nothing else runs.
        if (player == null || client.level == null || client.screen != null) {
            releaseSneak(client);
            return;
        }

        // The real key is read from the window so the player's own press can be told apart from
        // the forced sneak.
        boolean physicalSneak = isPhysicalKeyDown(client, client.options.keyShift);
        boolean shouldSneak = shouldSafeWalk(client, player, physicalSneak);
        boolean sneakingNow = shouldSneak || physicalSneak;
        // The player sneaks if either the edge probe or the real key asks for it.
        player.setShiftKeyDown(sneakingNow);
        forcedSneaking = shouldSneak;
    }

    @Override
    protected void onDisabled(Minecraft client) {
        releaseSneak(client);
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        releaseSneak(client);
    }

    private boolean shouldSafeWalk(Minecraft client, LocalPlayer player, boolean physicalSneak) {
        // No edge check runs while airborne, already sneaking by hand, riding, gliding or flying.
        if (!player.onGround() || physicalSneak || player.isPassenger() || player.isFallFlying() || player.getAbilities().flying) {
            return false;
        }

        if (client.options.keyJump.isDown()) {
            return false;
        }

        Vec2 moveVector = player.input != null ? player.input.getMoveVector() : Vec2.ZERO;
        // Input shorter than 0.01 (squared length 0.0001) counts as standing still.
        if (moveVector.lengthSquared() < 0.0001F) {
            return false;
        }

        // Input x (strafe) and y (forward) are rotated by the negative yaw in radians into world
        // x/z, then scaled to 0.55 blocks. At yaw 0, full forward gives (0, 0, 0.55).
        Vec3 projectedMove = new Vec3(moveVector.x, 0.0, moveVector.y)
            .yRot(-player.getYRot() * (float) (Math.PI / 180.0D))
            .scale(0.55D);
        AABB bounds = player.getBoundingBox();
        // Thin box just below the feet, shifted in the movement direction
        AABB supportProbe = new AABB(
            bounds.minX + projectedMove.x + 0.05D,
            bounds.minY - 0.55D,
            bounds.minZ + projectedMove.z + 0.05D,
            bounds.maxX + projectedMove.x - 0.05D,
            bounds.minY - 0.05D,
            bounds.maxZ + projectedMove.z - 0.05D
        );

        // Sneaks when the shifted footprint, inset 0.05 per side and spanning 0.05 to 0.55 below
        // the feet, touches no collision shape.
        return client.level.noCollision(player, supportProbe);
    }

    private void releaseSneak(Minecraft client) {
        LocalPlayer player = client.player;
        // Only a sneak this module caused is undone; a sneak the player holds is left alone.
        if (!forcedSneaking || player == null) {
            return;
        }

        boolean physicalSneak = isPhysicalKeyDown(client, client.options.keyShift);
        player.setShiftKeyDown(physicalSneak);
        forcedSneaking = false;
    }

    private static boolean isPhysicalKeyDown(Minecraft client, KeyMapping keyMapping) {
        // The binding's saved name is resolved to a key. Unknown or non-keyboard bindings, such as
        // mouse buttons, fall back to the mapping's own isDown.
        InputConstants.Key key = InputConstants.getKey(keyMapping.saveString());
        if (key == InputConstants.UNKNOWN || key.getType() != InputConstants.Type.KEYSYM) {
            return keyMapping.isDown();
        }

        return InputConstants.isKeyDown(client.getWindow(), key.getValue());
    }
}
