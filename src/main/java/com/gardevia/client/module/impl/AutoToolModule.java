/*
 * While the attack key is held and the crosshair is on a block that is not air, each tick passes
 * that block's state to ToolSelection.equipBestHotbarTool, which chooses the hotbar tool; nothing
 * runs while a screen is open.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.ToolSelection;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class AutoToolModule extends BaseUtilityModule {
    public AutoToolModule() {
        super("auto_tool", Component.translatable("module.gardevia.auto_tool"), Component.literal("Swaps to the best hotbar tool while you mine."));
    }

    @Override
    public void tick(final Minecraft client) {
        if (client.player == null || client.level == null || client.screen != null) {
            return;
        }
        // Tools are swapped only while attacking, not just because the player looks at a block.
        if (!client.options.keyAttack.isDown()) {
            return;
        }

        final HitResult hitResult = client.hitResult;
        if (!(hitResult instanceof BlockHitResult blockHitResult)) {
            return;
        }

        final BlockState state = client.level.getBlockState(blockHitResult.getBlockPos());
        // Air has nothing to mine, so no tool is chosen for it.
        if (state.isAir()) {
            return;
        }

        ToolSelection.equipBestHotbarTool(client, state);
    }
}
