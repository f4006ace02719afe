/*
 * Counts blocks the player mines in a session in two steps. onDestroyAttempt records the block
 * state at a position the player tries to break. Each tick then compares the current state there:
 * a changed state counts as one mined block, or also as an ore if its id matches, while an entry
 * unchanged for over five seconds is dropped. The session start time is set lazily and reset on
 * world change or on request. It drives the hourly pace shown in compact or detailed form, and the
 * detail mode is saved as a setting.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningSessionStatsModule extends BaseUtilityModule {
    private static final long PENDING_BREAK_TIMEOUT_MILLIS = 5000L;
    private static final String[] DETAIL_LABELS = {"Compact", "Detailed"};

    /**
     * Keyed by position, so repeated attempts on one block keep a single entry whose state and
     * time are overwritten by the latest attempt.
     */
    private final Map<BlockPos, PendingBreak> pendingBreaks = new LinkedHashMap<>();

    /**
     * Zero means no session has started yet; ensureSessionStarted fills it in.
     */
    private long sessionStartMillis;
    private int blocksMined;
    private int oreBlocksMined;
    private int detailModeIndex = 1;

    public MiningSessionStatsModule() {
        super(
                "mining_session_stats",
                Component.translatable("module.gardevia.mining_session_stats"),
                Component.literal("Tracks how many blocks and ores you mined this session, plus your current pace.")
        );
    }

    public void onDestroyAttempt(Minecraft client, BlockPos pos) {
        if (!isEnabled() || client.level == null || pos == null) {
            return;
        }

        BlockState state = client.level.getBlockState(pos);
        // Air is skipped; recording it would count a "mined" block as soon as anything was placed
        // there.
        if (state.isAir()) {
            return;
        }

        ensureSessionStarted();
        // Store a copy, since the caller may pass a mutable position.
        this.pendingBreaks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), new PendingBreak(state, System.currentTimeMillis()));
    }

    @Override
    public void tick(Minecraft client) {
        // Pending entries are dropped while there is no player or level, but the counters survive.
        if (client.player == null || client.level == null) {
            this.pendingBreaks.clear();
            return;
        }

        long now = System.currentTimeMillis();
        ensureSessionStarted();

        Iterator<Map.Entry<BlockPos, PendingBreak>> iterator = this.pendingBreaks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, PendingBreak> entry = iterator.next();
            BlockState currentState = client.level.getBlockState(entry.getKey());
            // Any change of state counts as a mined block, whatever caused it, and the ore check
            // uses the state recorded at the attempt.
            if (!currentState.equals(entry.getValue().originalState())) {
                registerMinedBlock(entry.getValue().originalState());
                iterator.remove();
                continue;
            }

            // Example: recorded at time t and still unchanged at t+5001 ms, the entry is removed
            // without being counted.
            if (now - entry.getValue().recordedAtMillis() > PENDING_BREAK_TIMEOUT_MILLIS) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onDisabled(Minecraft client) {
        this.pendingBreaks.clear();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        resetSession();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }

        // At least one second, so the division never hits zero. Example: 120 blocks in 600 seconds
        // gives 720 per hour.
        long elapsedSeconds = Math.max(1L, (System.currentTimeMillis() - this.sessionStartMillis) / 1000L);
        double blocksPerHour = this.blocksMined * 3600.0D / elapsedSeconds;

        // Index 0 gives one compact line, and index 1 gives two lines that add the session length
        // and the pending count.
        if (this.detailModeIndex == 0) {
            return List.of(Component.literal(String.format(Locale.ROOT, "Mining: %d blocks | %d ores | %.0f/h", this.blocksMined, this.oreBlocksMined, blocksPerHour)));
        }

        return List.of(
                Component.literal("Mining: " + this.blocksMined + " blocks | " + this.oreBlocksMined + " ores"),
                Component.literal(String.format(Locale.ROOT, "Rate: %.0f/h | Session %s | Pending %d", blocksPerHour, formatDuration(elapsedSeconds), this.pendingBreaks.size()))
        );
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // A missing key gives 1, and out-of-range values are clamped into 0..1.
        this.detailModeIndex = clampIndex(settings, "detailModeIndex", DETAIL_LABELS.length, 1);
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("detailModeIndex", this.detailModeIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        this.detailModeIndex = 1;
        resetSession();
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
                new ModuleSettingAction(Component.literal("HUD Detail: " + DETAIL_LABELS[this.detailModeIndex]), this::cycleDetailMode),
                new ModuleSettingAction(Component.literal("Reset Mining Session"), this::resetSessionAction)
        );
    }

    /**
     * Public entry point that also calls notifyConfigChanged; the private overload only clears
     * state.
     */
    public void resetSession(Minecraft client) {
        resetSession();
        notifyConfigChanged(client);
    }

    private void cycleDetailMode(Minecraft client) {
        this.detailModeIndex = (this.detailModeIndex + 1) % DETAIL_LABELS.length;
        notifyConfigChanged(client);
    }

    private void resetSessionAction(Minecraft client) {
        resetSession(client);
    }

    private void registerMinedBlock(BlockState originalState) {
        this.blocksMined++;
        if (isOreBlock(originalState)) {
            this.oreBlocksMined++;
        }
    }

    private void ensureSessionStarted() {
        if (this.sessionStartMillis == 0L) {
            this.sessionStartMillis = System.currentTimeMillis();
        }
    }

    private void resetSession() {
        this.pendingBreaks.clear();
        // Set to now rather than 0, so the rate restarts from the reset instead of waiting for the
        // next lazy start.
        this.sessionStartMillis = System.currentTimeMillis();
        this.blocksMined = 0;
        this.oreBlocksMined = 0;
    }

    /**
     * Example: 125 seconds gives "2m 5s", and 45 seconds gives "45s".
     */
    private String formatDuration(long elapsedSeconds) {
        long minutes = elapsedSeconds / 60L;
        long seconds = elapsedSeconds % 60L;
        if (minutes <= 0L) {
            return seconds + "s";
        }

        return minutes + "m " + seconds + "s";
    }

    private static boolean isOreBlock(BlockState state) {
        // Any block id path ending in "_ore" counts. ancient_debris is added by name because its
        // id has no "ore" in it.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Example: "deepslate_iron_ore" and "nether_quartz_ore" both end in "_ore" and count.
        return path.endsWith("_ore") || "ancient_debris".equals(path);
    }

    private static int clampIndex(JsonObject settings, String key, int size, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }
        return Math.max(0, Math.min(size - 1, settings.get(key).getAsInt()));
    }

    /**
     * The block state seen at the destroy attempt and the time it was recorded, used for the
     * change check and the timeout.
     */
    private record PendingBreak(BlockState originalState, long recordedAtMillis) {
    }
}
