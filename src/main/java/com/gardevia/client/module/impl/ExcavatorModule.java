package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.screen.UtilitiesMenuScreen;
import com.gardevia.client.util.ToolSelection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Mines a two-corner box top-down: a queue of mineable positions is built once at start, and each
 * tick it either walks toward the current target or mines it.
 */
public final class ExcavatorModule extends BaseUtilityModule {
    /**
     * Caps how many blocks can be finished in one tick. The loop only moves on to another target
     * when the current one turned empty this tick, so only instantly broken blocks chain.
     */
    private static final int MAX_CHAINED_TARGETS_PER_TICK = 4;
    /**
     * Compared against squared distance, so each tick must cut the squared eye-to-target distance
     * by more than 0.025 to count as progress.
     */
    private static final double NAVIGATION_PROGRESS_EPSILON = 0.025;
    /**
     * The target is skipped once the stuck counter exceeds this, so it takes 51 consecutive ticks
     * without progress.
     */
    private static final int MAX_STUCK_TICKS = 50;

    private BlockPos firstCorner;
    private BlockPos secondCorner;
    private final Deque<BlockPos> queuedBlocks = new ArrayDeque<>();
    private BlockPos currentTarget;
    private boolean running;
    private boolean startedCurrentBlock;
    private boolean autoWalking;
    @Nullable
    private ForcedMovement forcedMovement;
    private int navigationStuckTicks;
    /**
     * MAX_VALUE makes the first navigation tick always count as progress.
     */
    private double lastNavigationDistanceSqr = Double.MAX_VALUE;
    /**
     * The solid count is recomputed on corner capture and start, then decremented per mined block,
     * so it can drift from the world in between.
     */
    private SelectionStats selectionStats = SelectionStats.empty();

    public ExcavatorModule() {
        super(
                "excavator",
                Component.translatable("module.gardevia.excavator"),
                Component.literal("Selects two corners, walks over, and mines the selection automatically.")
        );
    }

    public void captureFirstCorner(Minecraft client) {
        captureCorner(client, true);
    }

    public void captureSecondCorner(Minecraft client) {
        captureCorner(client, false);
    }

    public void clearSelection(Minecraft client) {
        firstCorner = null;
        secondCorner = null;
        selectionStats = SelectionStats.empty();
        stopExcavation(client);
        sendMessage(client, "Excavator selection cleared.");
    }

    public BlockPos getFirstCorner() {
        return firstCorner;
    }

    public BlockPos getSecondCorner() {
        return secondCorner;
    }

    public BlockPos getCurrentTarget() {
        return currentTarget;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isAutoWalking() {
        return autoWalking;
    }

    @Nullable
    public ForcedMovement getForcedMovement() {
        // Exposed only while running and walking, so a leftover value never drives input after a
        // stop.
        return running && autoWalking ? forcedMovement : null;
    }

    public void toggleExcavation(Minecraft client) {
        if (running) {
            stopExcavation(client);
            sendMessage(client, "Excavator stopped.");
            return;
        }

        if (client.player == null || client.level == null) {
            return;
        }

        setEnabled(client, true);
        if (firstCorner == null || secondCorner == null) {
            sendMessage(client, "Set both Excavator corners first.");
            return;
        }

        // Recount before arming so the per-block decrement starts from the current world state.
        refreshSelectionStats(client);
        List<BlockPos> queue = buildQueue(client);
        if (queue.isEmpty()) {
            sendMessage(client, "No breakable blocks were found in the current selection.");
            return;
        }

        queuedBlocks.clear();
        queuedBlocks.addAll(queue);
        currentTarget = null;
        resetAutomationState(client);
        running = true;
        sendMessage(client, "Excavator armed for " + queue.size() + " blocks.");
    }

    @Override
    public void tick(Minecraft client) {
        if (!running || client.player == null || client.level == null || client.gameMode == null) {
            return;
        }

        // While this menu is open, any partial break is cancelled and walking stops, but the queue
        // is kept. Mining resumes with a fresh startDestroyBlock once it closes.
        if (client.screen instanceof UtilitiesMenuScreen) {
            resetAutomationState(client);
            return;
        }

        if (firstCorner == null || secondCorner == null) {
            stopExcavation(client);
            sendMessage(client, "Excavator stopped because the selection is incomplete.");
            return;
        }

        // Creative mode passes even with an empty hand.
        if (!hasUsableTool(client.player)) {
            stopExcavation(client);
            sendMessage(client, "Excavator stopped because no usable tool is held.");
            return;
        }

        for (int chainedTargets = 0; chainedTargets < MAX_CHAINED_TARGETS_PER_TICK; chainedTargets++) {
            // Mine top-down: put the current target back if a higher layer still has blocks.
            int highestRemainingY = getHighestRemainingY(client);
            // Only a mineable queued block above the target's layer triggers this. The requeued
            // target goes to the back.
            if (currentTarget != null
                    && isMineableTarget(client, currentTarget)
                    && highestRemainingY > currentTarget.getY()) {
                queuedBlocks.addLast(currentTarget);
                currentTarget = null;
                resetAutomationState(client);
            }

            // A target that became air or unbreakable is dropped, not requeued.
            if (currentTarget == null || !isMineableTarget(client, currentTarget)) {
                currentTarget = pollNextTarget(client);
                resetAutomationState(client);
                if (currentTarget == null) {
                    stopExcavation(client);
                    sendMessage(client, "Excavator finished the queued blocks.");
                    return;
                }
            }

            // Prefer a block on the same layer that is already within reach over walking.
            if (!canReachTarget(client.player, currentTarget)) {
                // This can only return a block on the current target's layer, because the search
                // is seeded with that layer.
                BlockPos reachableTarget = pollReachableTarget(client);
                if (reachableTarget != null) {
                    queuedBlocks.addLast(currentTarget);
                    currentTarget = reachableTarget;
                    resetAutomationState(client);
                }
            }

            if (!canReachTarget(client.player, currentTarget)) {
                navigateTowardsTarget(client, currentTarget);
                // A walking tick never mines.
                return;
            }

            // Reaching the target ends walking and resets the stuck tracking, so the next walk
            // starts with a clean counter.
            clearMovementOverride(client.player);
            autoWalking = false;
            navigationStuckTicks = 0;
            lastNavigationDistanceSqr = Double.MAX_VALUE;

            BlockState state = client.level.getBlockState(currentTarget);
            ToolSelection.equipBestHotbarTool(client, state);
            Direction direction = getMiningDirection(client.player, currentTarget);

            // startDestroyBlock is sent once per target; continueDestroyBlock then accumulates
            // progress every tick. Any reset clears the flag, so an interrupted break starts over.
            if (!startedCurrentBlock) {
                client.gameMode.startDestroyBlock(currentTarget, direction);
                startedCurrentBlock = true;
            }

            client.gameMode.continueDestroyBlock(currentTarget, direction);
            client.player.swing(InteractionHand.MAIN_HAND);
            // Not broken yet: keep the same target next tick. Once it is empty, the loop picks the
            // next target within this tick.
            if (!client.level.isEmptyBlock(currentTarget)) {
                return;
            }

            // Clamped at zero. The count includes non-air blocks that cannot be broken, so it may
            // stay above zero when the queue finishes.
            selectionStats = selectionStats.withSolidBlocks(Math.max(0, selectionStats.solidBlocks() - 1));
            currentTarget = null;
            startedCurrentBlock = false;
        }
    }

    @Override
    protected void onDisabled(Minecraft client) {
        stopExcavation(client);
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        // Skips the reset, and its stopDestroyBlock call, when there is nothing to clear.
        if (firstCorner != null || secondCorner != null || running) {
            firstCorner = null;
            secondCorner = null;
            selectionStats = SelectionStats.empty();
            stopExcavation(client);
        }
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() && firstCorner == null && secondCorner == null && !running) {
            return List.of();
        }

        ArrayList<Component> lines = new ArrayList<>();
        String state = running && autoWalking
                ? "Walking"
                : running
                        ? "Mining"
                        : firstCorner != null && secondCorner != null
                                ? "Ready"
                                : "Idle";

        lines.add(Component.literal("Excavator: " + state));
        if (firstCorner != null) {
            lines.add(Component.literal("P1: " + formatPos(firstCorner)));
        }
        if (secondCorner != null) {
            lines.add(Component.literal("P2: " + formatPos(secondCorner)));
        }
        if (firstCorner != null && secondCorner != null) {
            lines.add(Component.literal(
                    "Size: " + selectionStats.sizeLabel() + " | Volume: " + selectionStats.volume()
            ));
            lines.add(Component.literal(
                    "Solid: " + selectionStats.solidBlocks() + " | Layers: " + selectionStats.layerLabel()
            ));
        }
        if (running) {
            // Counts the current target, which has already been polled out of the queue.
            int remaining = queuedBlocks.size() + (currentTarget != null ? 1 : 0);
            int activeLayer = currentTarget != null ? currentTarget.getY() : getHighestRemainingY(client);
            // MIN_VALUE means no mineable queued block is left.
            if (activeLayer != Integer.MIN_VALUE) {
                lines.add(Component.literal(
                        "Remaining: " + remaining + " | Layer " + activeLayer + ": " + remainingOnLayer(activeLayer)
                ));
            } else {
                lines.add(Component.literal("Remaining: " + remaining));
            }
        }
        return lines;
    }

    private void captureCorner(Minecraft client, boolean first) {
        if (client.player == null || client.level == null) {
            return;
        }

        HitResult hitResult = client.hitResult;
        // The pattern match also rejects a null hit result; a miss (looking at the sky) is a
        // BlockHitResult too, so its type is checked.
        if (!(hitResult instanceof BlockHitResult blockHitResult) || hitResult.getType() != HitResult.Type.BLOCK) {
            sendMessage(client, "Look at a block before setting an Excavator corner.");
            return;
        }

        BlockPos targetPos = blockHitResult.getBlockPos();
        if (!client.player.isWithinBlockInteractionRange(targetPos, 0.0)) {
            sendMessage(client, "That block is outside your interaction range.");
            return;
        }

        setEnabled(client, true);
        // Any running job is aborted, since its queue was built for the old box.
        stopExcavation(client);
        // Store a new BlockPos rather than the hit result's own instance.
        BlockPos savedPos = new BlockPos(targetPos.getX(), targetPos.getY(), targetPos.getZ());
        if (first) {
            firstCorner = savedPos;
            refreshSelectionStats(client);
            sendMessage(client, "Excavator first corner set to " + formatPos(savedPos) + ".");
        } else {
            secondCorner = savedPos;
            refreshSelectionStats(client);
            sendMessage(client, "Excavator second corner set to " + formatPos(savedPos) + ".");
        }
    }

    private List<BlockPos> buildQueue(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null || firstCorner == null || secondCorner == null) {
            return List.of();
        }

        int minX = Math.min(firstCorner.getX(), secondCorner.getX());
        int minY = Math.min(firstCorner.getY(), secondCorner.getY());
        int minZ = Math.min(firstCorner.getZ(), secondCorner.getZ());
        int maxX = Math.max(firstCorner.getX(), secondCorner.getX());
        int maxY = Math.max(firstCorner.getY(), secondCorner.getY());
        int maxZ = Math.max(firstCorner.getZ(), secondCorner.getZ());

        ArrayList<BlockPos> queue = new ArrayList<>();
        // Visits every position in the box, e.g. corners (0,60,0) and (9,64,9) give 10x5x10 = 500
        // lookups.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (isMineableTarget(client, pos)) {
                        queue.add(pos);
                    }
                }
            }
        }

        // Highest layer first, then nearest to the player's eyes.
        queue.sort(Comparator
                .<BlockPos>comparingInt(Vec3i::getY)
                .reversed()
                .thenComparingDouble(pos -> distanceToEyeSqr(player, pos)));
        return queue;
    }

    private BlockPos pollNextTarget(Minecraft client) {
        BlockPos reachable = pollReachableTarget(client);
        return reachable != null ? reachable : pollBestQueuedTarget(client, false);
    }

    private BlockPos pollReachableTarget(Minecraft client) {
        return pollBestQueuedTarget(client, true);
    }

    /**
     * Returns the nearest mineable block on the highest remaining layer and removes it from the
     * queue. Stale entries are pruned as a side effect. Returns null when no candidate exists.
     */
    private BlockPos pollBestQueuedTarget(Minecraft client, boolean reachableOnly) {
        LocalPlayer player = client.player;
        if (player == null) {
            return null;
        }

        ArrayList<BlockPos> invalidTargets = new ArrayList<>();
        // Seeding with the current target's layer means a valid current target limits the search
        // to its own layer. No queued block can be higher because of the top-down check in tick.
        int highestRemainingY = currentTarget != null && isMineableTarget(client, currentTarget)
                ? currentTarget.getY()
                : Integer.MIN_VALUE;

        for (BlockPos queuedPos : queuedBlocks) {
            if (!isMineableTarget(client, queuedPos)) {
                invalidTargets.add(queuedPos);
                continue;
            }

            highestRemainingY = Math.max(highestRemainingY, queuedPos.getY());
        }

        if (!invalidTargets.isEmpty()) {
            queuedBlocks.removeAll(invalidTargets);
        }

        if (highestRemainingY == Integer.MIN_VALUE) {
            return null;
        }

        BlockPos bestTarget = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos queuedPos : queuedBlocks) {
            if (queuedPos.getY() != highestRemainingY) {
                continue;
            }

            if (reachableOnly && !canReachTarget(player, queuedPos)) {
                continue;
            }

            double distance = distanceToEyeSqr(player, queuedPos);
            // Strict comparison keeps the first of equally distant blocks.
            if (distance >= bestDistance) {
                continue;
            }

            bestDistance = distance;
            bestTarget = queuedPos;
        }

        if (bestTarget != null) {
            queuedBlocks.remove(bestTarget);
        }
        return bestTarget;
    }

    private int getHighestRemainingY(Minecraft client) {
        int highestY = currentTarget != null && isMineableTarget(client, currentTarget)
                ? currentTarget.getY()
                : Integer.MIN_VALUE;
        for (BlockPos queuedPos : queuedBlocks) {
            if (isMineableTarget(client, queuedPos)) {
                highestY = Math.max(highestY, queuedPos.getY());
            }
        }
        return highestY;
    }

    /**
     * A target must lie inside the box, be non-air, and have positive destroy progress for this
     * player. That last rule excludes blocks that cannot be broken.
     */
    private boolean isMineableTarget(Minecraft client, BlockPos pos) {
        if (client.player == null || client.level == null || firstCorner == null || secondCorner == null) {
            return false;
        }

        if (!isInsideSelection(pos)) {
            return false;
        }

        BlockState state = client.level.getBlockState(pos);
        return !state.isAir() && state.getDestroyProgress(client.player, client.level, pos) > 0.0F;
    }

    private boolean canReachTarget(LocalPlayer player, BlockPos pos) {
        return player.isWithinBlockInteractionRange(pos, 0.0);
    }

    private boolean isInsideSelection(BlockPos pos) {
        if (firstCorner == null || secondCorner == null) {
            return false;
        }

        int minX = Math.min(firstCorner.getX(), secondCorner.getX());
        int minY = Math.min(firstCorner.getY(), secondCorner.getY());
        int minZ = Math.min(firstCorner.getZ(), secondCorner.getZ());
        int maxX = Math.max(firstCorner.getX(), secondCorner.getX());
        int maxY = Math.max(firstCorner.getY(), secondCorner.getY());
        int maxZ = Math.max(firstCorner.getZ(), secondCorner.getZ());

        return pos.getX() >= minX && pos.getX() <= maxX
                && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    /**
     * Counts every non-air block in the box, breakable or not.
     */
    private void refreshSelectionStats(Minecraft client) {
        if (client.level == null || firstCorner == null || secondCorner == null) {
            selectionStats = SelectionStats.empty();
            return;
        }

        int minX = Math.min(firstCorner.getX(), secondCorner.getX());
        int minY = Math.min(firstCorner.getY(), secondCorner.getY());
        int minZ = Math.min(firstCorner.getZ(), secondCorner.getZ());
        int maxX = Math.max(firstCorner.getX(), secondCorner.getX());
        int maxY = Math.max(firstCorner.getY(), secondCorner.getY());
        int maxZ = Math.max(firstCorner.getZ(), secondCorner.getZ());

        int solidBlocks = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (!client.level.getBlockState(new BlockPos(x, y, z)).isAir()) {
                        solidBlocks++;
                    }
                }
            }
        }

        selectionStats = new SelectionStats(minX, minY, minZ, maxX, maxY, maxZ, solidBlocks);
    }

    private int remainingOnLayer(int y) {
        int remaining = 0;
        if (currentTarget != null && currentTarget.getY() == y) {
            remaining++;
        }
        for (BlockPos queuedPos : queuedBlocks) {
            if (queuedPos.getY() == y) {
                remaining++;
            }
        }
        return remaining;
    }

    private void stopExcavation(Minecraft client) {
        queuedBlocks.clear();
        currentTarget = null;
        running = false;
        resetAutomationState(client);
    }

    /**
     * Cancels any partial break and forced movement. The queue and current target are left
     * untouched.
     */
    private void resetAutomationState(Minecraft client) {
        startedCurrentBlock = false;
        autoWalking = false;
        forcedMovement = null;
        navigationStuckTicks = 0;
        lastNavigationDistanceSqr = Double.MAX_VALUE;
        if (client.player != null) {
            clearMovementOverride(client.player);
        }
        if (client.gameMode != null) {
            client.gameMode.stopDestroyBlock();
        }
    }

    /**
     * Steers one step per tick toward the target's center and tracks whether the distance shrinks.
     */
    private void navigateTowardsTarget(Minecraft client, BlockPos targetPos) {
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }

        Vec3 eyePosition = player.getEyePosition();
        Vec3 targetCenter = new Vec3(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5);
        Vec3 delta = targetCenter.subtract(eyePosition);
        double horizontalDistance = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        double distanceSqr = delta.x * delta.x + delta.y * delta.y + delta.z * delta.z;

        // Count ticks without meaningful progress towards the target.
        if (distanceSqr + NAVIGATION_PROGRESS_EPSILON < lastNavigationDistanceSqr) {
            navigationStuckTicks = 0;
        } else {
            navigationStuckTicks++;
        }
        lastNavigationDistanceSqr = distanceSqr;

        // The stuck target was already polled out of the queue, so clearing it drops that block
        // for good.
        if (navigationStuckTicks > MAX_STUCK_TICKS) {
            clearMovementOverride(player);
            autoWalking = false;
            currentTarget = null;
            startedCurrentBlock = false;
            navigationStuckTicks = 0;
            lastNavigationDistanceSqr = Double.MAX_VALUE;
            sendMessage(client, "Excavator skipped a block because it got stuck walking to it.");
            return;
        }

        // atan2 measures from +X, while yaw 0 faces +Z, hence the -90. Example: a target straight
        // along +Z gives atan2(1,0) = 90, so yaw is 0.
        float targetYaw = (float) (Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0);
        // Upward targets give negative pitch. The 0.001 floor keeps pitch just short of ±90 when
        // the target is straight above or below.
        float targetPitch = (float) -Math.toDegrees(Math.atan2(delta.y, Math.max(horizontalDistance, 0.001)));

        // Turns at most 12 degrees of yaw and 8 of pitch per tick.
        player.setYRot(smoothRotation(player.getYRot(), targetYaw, 12.0F));
        player.setYHeadRot(player.getYRot());
        player.setYBodyRot(player.getYRot());
        player.setXRot(smoothRotation(player.getXRot(), targetPitch, 8.0F));

        float yawDelta = Mth.wrapDegrees(targetYaw - player.getYRot());
        // Moves forward only when facing within 70 degrees of the target; otherwise it turns in
        // place first.
        boolean forward = Math.abs(yawDelta) < 70.0F;
        // Jumps when blocked sideways, or when the target's center is over 0.9 above the eyes and
        // within 2.25 horizontally.
        boolean jump = player.onGround()
                && (player.horizontalCollision || (delta.y > 0.9 && horizontalDistance < 2.25));

        // The sprint key is always set; actual sprinting is set below from forward.
        forcedMovement = ForcedMovement.create(forward, false, false, false, jump, false, true);
        autoWalking = true;
        player.setSprinting(forward);
        player.setJumping(jump);
        // Moving invalidates any break in progress, so mining starts over after arrival.
        startedCurrentBlock = false;
    }

    private void clearMovementOverride(LocalPlayer player) {
        forcedMovement = null;
        player.setSprinting(false);
        player.setJumping(false);
    }

    private boolean hasUsableTool(LocalPlayer player) {
        // Any non-empty main hand counts; the item type is not checked.
        return player.isCreative() || !player.getMainHandItem().isEmpty();
    }

    private static Direction getMiningDirection(LocalPlayer player, BlockPos pos) {
        Vec3 eyePosition = player.getEyePosition();
        Vec3 toBlock = new Vec3(
                pos.getX() + 0.5 - eyePosition.x,
                pos.getY() + 0.5 - eyePosition.y,
                pos.getZ() + 0.5 - eyePosition.z
        );
        // The face is approximated from the eye-to-center vector.
        return Direction.getApproximateNearest(toBlock);
    }

    /**
     * Squared distance, used only for comparisons.
     */
    private static double distanceToEyeSqr(LocalPlayer player, BlockPos pos) {
        Vec3 eyePosition = player.getEyePosition();
        double dx = pos.getX() + 0.5 - eyePosition.x;
        double dy = pos.getY() + 0.5 - eyePosition.y;
        double dz = pos.getZ() + 0.5 - eyePosition.z;
        return dx * dx + dy * dy + dz * dz;
    }

    private static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /**
     * Steps along the shorter arc, clamped to maxStep. Example: current 170, target -170 gives a
     * wrapped delta of 20, clamped to 12, so the result is 182.
     */
    private static float smoothRotation(float current, float target, float maxStep) {
        float delta = Mth.wrapDegrees(target - current);
        return current + Mth.clamp(delta, -maxStep, maxStep);
    }

    private void sendMessage(Minecraft client, String message) {
        ScreenNotifier.show(client, message);
    }

    private record SelectionStats(
            int minX,
            int minY,
            int minZ,
            int maxX,
            int maxY,
            int maxZ,
            int solidBlocks
    ) {
        /**
         * All-zero bounds describe a 1x1x1 box. The HUD shows stats only when both corners are
         * set, so this is never displayed.
         */
        private static SelectionStats empty() {
            return new SelectionStats(0, 0, 0, 0, 0, 0, 0);
        }

        private int width() {
            return maxX - minX + 1;
        }

        private int height() {
            return maxY - minY + 1;
        }

        private int depth() {
            return maxZ - minZ + 1;
        }

        /**
         * Example: a 10x5x10 box has a volume of 500.
         */
        private int volume() {
            return width() * height() * depth();
        }

        private String sizeLabel() {
            return width() + "x" + height() + "x" + depth();
        }

        private String layerLabel() {
            return minY + "-" + maxY;
        }

        private SelectionStats withSolidBlocks(int solidBlocks) {
            return new SelectionStats(minX, minY, minZ, maxX, maxY, maxZ, solidBlocks);
        }
    }

    /**
     * Holds key states plus a movement vector with x as strafe and y as forward.
     */
    public record ForcedMovement(Input keyPresses, Vec2 moveVector) {
        private static ForcedMovement create(
                boolean forward,
                boolean backward,
                boolean left,
                boolean right,
                boolean jump,
                boolean shift,
                boolean sprint
        ) {
            float forwardImpulse = calculateImpulse(forward, backward);
            float sideImpulse = calculateImpulse(left, right);
            Vec2 moveVector = new Vec2(sideImpulse, forwardImpulse);
            // A diagonal input is normalized to length 1. A zero vector is kept as zero rather
            // than normalized.
            moveVector = moveVector.lengthSquared() > 1.0E-5F ? moveVector.normalized() : Vec2.ZERO;

            return new ForcedMovement(
                    new Input(forward, backward, left, right, jump, shift, sprint),
                    moveVector
            );
        }

        private static float calculateImpulse(boolean positive, boolean negative) {
            // Both keys or neither key cancel out to 0.
            if (positive == negative) {
                return 0.0F;
            }
            return positive ? 1.0F : -1.0F;
        }
    }
}
