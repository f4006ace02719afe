/*
 * Builds two HUD lines for the block under the crosshair: its name, then the block and sky light
 * beside it with its hardness. Nothing is cached, so each call reads the level again.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class BlockInfoHudModule extends BaseUtilityModule {
    public BlockInfoHudModule() {
        super("block_info_hud", Component.translatable("module.gardevia.block_info_hud"), Component.literal("Shows the block you are looking at together with light and hardness details."));
    }

    @Override
    public List<Component> getHudLines(final Minecraft client) {
        // Shows nothing unless the crosshair's hit result is a block hit (a miss is a BlockHitResult too).
        if (!this.isEnabled() || client.level == null || !(client.hitResult instanceof BlockHitResult hitResult)
                || hitResult.getType() != HitResult.Type.BLOCK) {
            return List.of();
        }

        final BlockPos pos = hitResult.getBlockPos();
        final BlockState state = client.level.getBlockState(pos);
        // getString() gives the block's name as the client displays it.
        final String name = state.getBlock().getName().getString();
        // Block light and sky light are read separately on the targeted face's side, since a
        // solid block is dark inside.
        final BlockPos lightPos = pos.relative(hitResult.getDirection());
        final int blockLight = client.level.getBrightness(LightLayer.BLOCK, lightPos);
        final int skyLight = client.level.getBrightness(LightLayer.SKY, lightPos);
        // A negative destroy speed marks an unbreakable block. Other values use Locale.ROOT so the
        // decimal mark is always a dot; stone's 1.5 shows as "1.5".
        final float hardness = state.getDestroySpeed(client.level, pos);
        final String hardnessText = hardness < 0.0F ? "Unbreakable" : String.format(Locale.ROOT, "%.1f", hardness);

        return List.of(
                Component.literal("Block: " + name),
                Component.literal("Light: " + blockLight + " block / " + skyLight + " sky | Hardness: " + hardnessText)
        );
    }
}
