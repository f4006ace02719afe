/*
 * Stores two block positions chosen with the crosshair and reports on the HUD the centre-to-centre
 * distance, the per-axis deltas and the inclusive box size between them. captureFirstPoint and
 * captureSecondPoint share capturePoint, which checks the target and reach, turns the module on
 * and stores the point. clearMeasurement, disabling and world changes drop both points.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RulerToolModule extends BaseUtilityModule {
    /**
     * Each point stays null until captured.
     */
    private BlockPos firstPoint;
    private BlockPos secondPoint;

    public RulerToolModule() {
        super(
            "ruler_tool",
            Component.translatable("module.gardevia.ruler_tool"),
            Component.literal("Marks two blocks and measures the distance, spread, and total box size between them.")
        );
    }

    public void captureFirstPoint(Minecraft client) {
        capturePoint(client, true);
    }

    public void captureSecondPoint(Minecraft client) {
        capturePoint(client, false);
    }

    public void clearMeasurement(Minecraft client) {
        // With nothing to clear, no notification is shown.
        if (firstPoint == null && secondPoint == null) {
            return;
        }

        firstPoint = null;
        secondPoint = null;
        ScreenNotifier.show(client, "Ruler cleared.");
    }

    public BlockPos getFirstPoint() {
        return firstPoint;
    }

    public BlockPos getSecondPoint() {
        return secondPoint;
    }

    @Override
    protected void onDisabled(Minecraft client) {
        firstPoint = null;
        secondPoint = null;
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        firstPoint = null;
        secondPoint = null;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        // Returns early only when the module is disabled with no points set. When enabled with
        // neither point set, the method still ends with an empty list.
        if (!isEnabled() && firstPoint == null && secondPoint == null) {
            return List.of();
        }

        ArrayList<Component> lines = new ArrayList<>();
        if (firstPoint != null && secondPoint != null) {
            int dx = Math.abs(secondPoint.getX() - firstPoint.getX());
            int dy = Math.abs(secondPoint.getY() - firstPoint.getY());
            int dz = Math.abs(secondPoint.getZ() - firstPoint.getZ());
            // Sizes count both end blocks. For points (0,64,0) and (3,64,2): delta is 3 x 0 x 2,
            // box is 4 x 1 x 3 = 12, and distance is sqrt(9 + 4), shown as 3.61.
            int width = dx + 1;
            int height = dy + 1;
            int depth = dz + 1;
            // Measured between block centres, which gives the same straight-line length as between
            // matching corners.
            double distance = Vec3.atCenterOf(firstPoint).distanceTo(Vec3.atCenterOf(secondPoint));

            lines.add(Component.literal(String.format(Locale.ROOT, "Ruler: %.2f blocks", distance)));
            lines.add(Component.literal("Delta: " + dx + " x " + dy + " x " + dz));
            lines.add(Component.literal("Box: " + width + " x " + height + " x " + depth + " = " + (width * height * depth)));
            return lines;
        }

        if (firstPoint != null) {
            lines.add(Component.literal("Ruler: first point set"));
        }

        if (secondPoint != null) {
            lines.add(Component.literal("Ruler: second point set"));
        }

        return lines;
    }

    private void capturePoint(Minecraft client, boolean first) {
        if (client.player == null || client.level == null) {
            return;
        }

        HitResult hitResult = client.hitResult;
        // A miss (looking at the sky) is a BlockHitResult too, so its type is checked.
        if (!(hitResult instanceof BlockHitResult blockHitResult) || hitResult.getType() != HitResult.Type.BLOCK) {
            ScreenNotifier.show(client, "Look at a block before setting a ruler point.");
            return;
        }

        BlockPos targetPos = blockHitResult.getBlockPos();
        // Uses the same reach rule as normal block interaction, with no extra margin.
        if (!client.player.isWithinBlockInteractionRange(targetPos, 0.0)) {
            ScreenNotifier.show(client, "That block is outside your interaction range.");
            return;
        }

        // Builds a new BlockPos from the coordinates, so the stored point is a separate instance
        // from the hit result's.
        BlockPos savedPos = new BlockPos(targetPos.getX(), targetPos.getY(), targetPos.getZ());
        // Setting a point turns the module on, so its HUD lines are produced.
        setEnabled(client, true);

        if (first) {
            firstPoint = savedPos;
            ScreenNotifier.show(client, "Ruler first point set to " + formatPos(savedPos) + ".");
            return;
        }

        secondPoint = savedPos;
        ScreenNotifier.show(client, "Ruler second point set to " + formatPos(savedPos) + ".");
    }

    private String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}
