/*
 * Builds a live placement preview for the block item held in the main hand. Each tick it picks a
 * target, which is either the anchored one or the face under the crosshair. It expands the target
 * into a sizeX by sizeY by sizeZ grid aligned to that face and sorts every cell against the world.
 * The result is published as one immutable PreviewSnapshot through preview(). The dimensions and
 * the blocked-cell toggle are persisted through the settings JSON, and setters report changes with
 * notifyConfigChanged. An anchor captured with captureAnchor freezes the target until it is
 * cleared, the module is disabled, the world changes, or settings are loaded or reset.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BuilderHelperModule extends BaseUtilityModule {
    /**
     * Dimensions are kept within 1..9 on load and through applyDimensions, and the cycle actions
     * wrap from 9 back to 1.
     */
    private static final int MIN_DIMENSION = 1;
    private static final int MAX_DIMENSION = 9;
    private static final int DEFAULT_SIZE_X = 5;
    private static final int DEFAULT_SIZE_Y = 5;
    private static final int DEFAULT_SIZE_Z = 1;

    /**
     * Replaced as a whole each tick, never mutated, so readers always see one consistent snapshot;
     * it is the shared empty instance whenever there is nothing to draw.
     */
    private PreviewSnapshot preview = PreviewSnapshot.empty();
    private int sizeX = DEFAULT_SIZE_X;
    private int sizeY = DEFAULT_SIZE_Y;
    private int sizeZ = DEFAULT_SIZE_Z;
    private boolean showBlocked = true;
    @Nullable
    private PlacementTarget anchoredTarget;

    public BuilderHelperModule() {
        super(
            "builder_helper",
            Component.translatable("module.gardevia.builder_helper"),
            Component.literal("Projects a face-aligned X/Y/Z build volume into the world using the block you are holding, with a live material count and cleaner placement preview.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        // Every early exit resets the preview so cells from an earlier tick are never left on
        // screen.
        if (!isEnabled() || client.player == null || client.level == null) {
            preview = PreviewSnapshot.empty();
            return;
        }

        ItemStack heldStack = client.player.getMainHandItem();
        // Only block items can be previewed; the pattern variable supplies the block that cells
        // are compared against below.
        if (heldStack.isEmpty() || !(heldStack.getItem() instanceof BlockItem blockItem)) {
            preview = PreviewSnapshot.empty();
            return;
        }

        PlacementTarget target = resolveTarget(client);
        if (target == null) {
            preview = PreviewSnapshot.empty();
            return;
        }

        List<BlockPos> positions = buildPositions(target);
        List<PreviewCell> cells = new ArrayList<>();
        int required = 0;
        int blocked = 0;
        int matching = 0;
        Vec3 labelAccumulator = Vec3.ZERO;
        BlockState previewState = blockItem.getBlock().defaultBlockState();

        for (BlockPos pos : positions) {
            BlockState existing = client.level.getBlockState(pos);
            CellState cellState;
            // Comparison is by block only, so a cell counts as matching whatever its block state
            // properties are; matching cells add nothing to the required count.
            if (existing.is(previewState.getBlock())) {
                cellState = CellState.MATCHING;
                matching++;
            } else if (!existing.isAir() && !existing.canBeReplaced()) {
                cellState = CellState.BLOCKED;
                blocked++;
            } else {
                cellState = CellState.PLACE;
                required++;
            }

            // Hidden blocked cells still count toward the blocked total and the accent color, but
            // they are left out of the cell list and the label centroid.
            if (cellState == CellState.BLOCKED && !showBlocked) {
                continue;
            }

            cells.add(new PreviewCell(pos, cellState));
            labelAccumulator = labelAccumulator.add(Vec3.atCenterOf(pos));
        }

        // This happens only when every cell was blocked and blocked cells are hidden.
        if (cells.isEmpty()) {
            preview = PreviewSnapshot.empty();
            return;
        }

        // Pushes the label out along the face normal, further for deeper volumes: 0.45 + 0.10 ×
        // (sizeZ − 1), so sizeZ 3 gives 0.65 blocks.
        Vec3 normalOffset = new Vec3(
            target.face().getStepX(),
            target.face().getStepY(),
            target.face().getStepZ()
        ).scale(0.45D + (0.10D * Math.max(0, sizeZ - 1)));
        // Takes the average of the visible cell centers, then adds the normal offset and lifts it
        // 0.55 blocks up.
        Vec3 labelPos = labelAccumulator.scale(1.0D / cells.size()).add(normalOffset).add(0.0D, 0.55D, 0.0D);
        // Counts across the whole inventory, held slot included, for stacks with the same item and
        // components as the held one.
        int available = countMatchingInventoryItems(client, heldStack);
        // Any blocked cell picks the first color, even when materials are enough. Otherwise the
        // second color means the available count covers the required count, and the third means it
        // falls short.
        int accentColor = blocked > 0 ? 0xFF7A7A : available >= required ? 0x5DE4A6 : 0xFFC96B;
        preview = new PreviewSnapshot(
            sizeX,
            sizeY,
            sizeZ,
            heldStack.copyWithCount(1),
            List.copyOf(cells),
            labelPos,
            required,
            available,
            blocked,
            matching,
            accentColor,
            target.face(),
            target.anchor(),
            isAnchored()
        );
    }

    @Override
    protected void onDisabled(Minecraft client) {
        anchoredTarget = null;
        preview = PreviewSnapshot.empty();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        anchoredTarget = null;
        preview = PreviewSnapshot.empty();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        sizeX = clampDimension(settings, "sizeX", DEFAULT_SIZE_X);
        sizeY = clampDimension(settings, "sizeY", DEFAULT_SIZE_Y);
        sizeZ = clampDimension(settings, "sizeZ", DEFAULT_SIZE_Z);
        // A missing key defaults to showing blocked cells.
        showBlocked = !settings.has("showBlocked") || settings.get("showBlocked").getAsBoolean();
        // Loading drops any anchor, since it may belong to a different world or layout.
        anchoredTarget = null;
        preview = PreviewSnapshot.empty();
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("sizeX", sizeX);
        settings.addProperty("sizeY", sizeY);
        settings.addProperty("sizeZ", sizeZ);
        settings.addProperty("showBlocked", showBlocked);
    }

    @Override
    public void resetSettings(Minecraft client) {
        sizeX = DEFAULT_SIZE_X;
        sizeY = DEFAULT_SIZE_Y;
        sizeZ = DEFAULT_SIZE_Z;
        showBlocked = true;
        anchoredTarget = null;
        preview = PreviewSnapshot.empty();
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
            new ModuleSettingAction(Component.literal("Width (X): " + sizeX), this::cycleSizeX),
            new ModuleSettingAction(Component.literal("Height (Y): " + sizeY), this::cycleSizeY),
            new ModuleSettingAction(Component.literal("Depth (Z): " + sizeZ), this::cycleSizeZ),
            new ModuleSettingAction(Component.literal("Blocked Cells: " + (showBlocked ? "Visible" : "Hidden")), this::toggleBlocked)
        );
    }

    public PreviewSnapshot preview() {
        return preview;
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeY() {
        return sizeY;
    }

    public int sizeZ() {
        return sizeZ;
    }

    public boolean showBlocked() {
        return showBlocked;
    }

    /**
     * Each value is clamped on its own, for example 12 becomes 9 and 0 becomes 1; the anchor is
     * kept and the change is always reported.
     */
    public void applyDimensions(Minecraft client, int sizeX, int sizeY, int sizeZ) {
        this.sizeX = clampDimension(sizeX);
        this.sizeY = clampDimension(sizeY);
        this.sizeZ = clampDimension(sizeZ);
        notifyConfigChanged(client);
    }

    /**
     * Returns without notifying when nothing changes, so no config change is reported for a no-op.
     */
    public void setShowBlocked(Minecraft client, boolean showBlocked) {
        if (this.showBlocked == showBlocked) {
            return;
        }
        this.showBlocked = showBlocked;
        notifyConfigChanged(client);
    }

    public boolean isAnchored() {
        return anchoredTarget != null;
    }

    /**
     * Returns false when there is no block under the crosshair or it is out of reach, and then
     * leaves any existing anchor as it was.
     */
    public boolean captureAnchor(Minecraft client) {
        PlacementTarget target = captureCurrentTarget(client);
        if (target == null) {
            return false;
        }

        anchoredTarget = target;
        return true;
    }

    public void clearAnchor() {
        anchoredTarget = null;
    }

    /**
     * Gives the text for the anchor state, with the locked position and face name when an anchor
     * is set.
     */
    public String anchorSummary() {
        if (anchoredTarget == null) {
            return "Floating with your crosshair";
        }

        BlockPos anchor = anchoredTarget.anchor();
        return "Locked at " + anchor.getX() + ", " + anchor.getY() + ", " + anchor.getZ()
            + " on " + anchoredTarget.face().getName();
    }

    private void cycleSizeX(Minecraft client) {
        sizeX = nextDimension(sizeX);
        notifyConfigChanged(client);
    }

    private void cycleSizeY(Minecraft client) {
        sizeY = nextDimension(sizeY);
        notifyConfigChanged(client);
    }

    private void cycleSizeZ(Minecraft client) {
        sizeZ = nextDimension(sizeZ);
        notifyConfigChanged(client);
    }

    private void toggleBlocked(Minecraft client) {
        showBlocked = !showBlocked;
        notifyConfigChanged(client);
    }

    @Nullable
    private PlacementTarget resolveTarget(Minecraft client) {
        // An anchored target is returned as stored, without checking the crosshair or reach again.
        if (anchoredTarget != null) {
            return anchoredTarget;
        }

        return captureCurrentTarget(client);
    }

    @Nullable
    private PlacementTarget captureCurrentTarget(Minecraft client) {
        if (!(client.hitResult instanceof BlockHitResult hitResult) || hitResult.getType() != HitResult.Type.BLOCK || client.player == null) {
            return null;
        }

        // The anchor is the block next to the hit face, where a placed block would land, so the
        // grid starts in open space in front of the clicked block.
        BlockPos anchor = hitResult.getBlockPos().relative(hitResult.getDirection());
        // A zero margin means the anchor must lie inside the player's normal block interaction
        // range.
        if (!client.player.isWithinBlockInteractionRange(anchor, 0.0D)) {
            return null;
        }

        Direction face = hitResult.getDirection();
        // On top or bottom faces the grid is laid flat, with its width to the right of the
        // player's facing and its height along the facing. On side faces the width runs clockwise
        // of the face and the height goes straight up.
        Direction horizontalAxis = face.getAxis().isVertical()
            ? client.player.getDirection().getClockWise()
            : face.getClockWise();
        Direction verticalAxis = face.getAxis().isVertical() ? client.player.getDirection() : Direction.UP;
        return new PlacementTarget(anchor, face, horizontalAxis, verticalAxis);
    }

    /**
     * Layers run from the anchor outward along the face normal. Within a layer, rows and columns
     * are centered on the anchor: size 5 spans −2..2 and size 4 spans −1..2. The list holds
     * exactly sizeX × sizeY × sizeZ positions, at most 729.
     */
    private List<BlockPos> buildPositions(PlacementTarget target) {
        ArrayList<BlockPos> positions = new ArrayList<>(sizeX * sizeY * sizeZ);
        int minX = -negativeSpan(sizeX);
        int maxX = positiveSpan(sizeX);
        int minY = -negativeSpan(sizeY);
        int maxY = positiveSpan(sizeY);

        for (int normalOffset = 0; normalOffset < sizeZ; normalOffset++) {
            for (int yOffset = minY; yOffset <= maxY; yOffset++) {
                for (int xOffset = minX; xOffset <= maxX; xOffset++) {
                    BlockPos pos = target.anchor()
                        .relative(target.face(), normalOffset)
                        .relative(target.horizontalAxis(), xOffset)
                        .relative(target.verticalAxis(), yOffset);
                    positions.add(pos);
                }
            }
        }

        return List.copyOf(positions);
    }

    /**
     * Goes through every inventory container slot and adds up the counts of stacks whose item and
     * components equal the reference; the count of the reference itself is ignored.
     */
    private int countMatchingInventoryItems(Minecraft client, ItemStack reference) {
        int total = 0;
        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, reference)) {
                total += stack.getCount();
            }
        }

        return total;
    }

    /**
     * A missing key returns the fallback unclamped, while a present value is clamped to the valid
     * range.
     */
    private static int clampDimension(JsonObject settings, String key, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }

        return clampDimension(settings.get(key).getAsInt());
    }

    private static int clampDimension(int value) {
        return Math.max(MIN_DIMENSION, Math.min(MAX_DIMENSION, value));
    }

    private static int nextDimension(int current) {
        // Steps up by one and wraps to the minimum after the maximum: 9 becomes 1.
        return current >= MAX_DIMENSION ? MIN_DIMENSION : current + 1;
    }

    /**
     * For even sizes this rounds down, so the extra cell goes to the positive side: size 4 gives 1
     * here and 2 from positiveSpan.
     */
    private static int negativeSpan(int size) {
        return (size - 1) / 2;
    }

    private static int positiveSpan(int size) {
        return size - 1 - negativeSpan(size);
    }

    /**
     * Bundles the anchor block, the hit face, and the two in-plane directions the grid spreads
     * along.
     */
    private record PlacementTarget(
        BlockPos anchor,
        Direction face,
        Direction horizontalAxis,
        Direction verticalAxis
    ) {
    }

    /**
     * Holds everything a renderer needs for one tick: the cells with their states, the counts, the
     * label position, the accent color and the anchor state.
     */
    public record PreviewSnapshot(
        int sizeX,
        int sizeY,
        int sizeZ,
        ItemStack icon,
        List<PreviewCell> cells,
        Vec3 labelPos,
        int requiredCount,
        int availableCount,
        int blockedCount,
        int matchingCount,
        int accentColor,
        Direction face,
        BlockPos anchorPos,
        boolean anchored
    ) {
        /**
         * Uses the default dimensions and the "enough materials" color, with no cells and no icon.
         */
        private static final PreviewSnapshot EMPTY = new PreviewSnapshot(
            DEFAULT_SIZE_X,
            DEFAULT_SIZE_Y,
            DEFAULT_SIZE_Z,
            ItemStack.EMPTY,
            List.of(),
            Vec3.ZERO,
            0,
            0,
            0,
            0,
            0x5DE4A6,
            Direction.UP,
            BlockPos.ZERO,
            false
        );

        public static PreviewSnapshot empty() {
            return EMPTY;
        }

        /**
         * True when nothing is to be drawn, either because there are no cells or because there is
         * no icon item.
         */
        public boolean isEmpty() {
            return cells.isEmpty() || icon.isEmpty();
        }

        public String dimensionsLabel() {
            return sizeX + "x" + sizeY + "x" + sizeZ;
        }
    }

    public record PreviewCell(BlockPos pos, CellState state) {
    }

    /**
     * PLACE cells add to the required count, MATCHING cells already hold the held block, and
     * BLOCKED cells hold something that cannot be replaced.
     */
    public enum CellState {
        PLACE,
        MATCHING,
        BLOCKED
    }
}
