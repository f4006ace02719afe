/*
 * Records a death waypoint the first time the player is seen dead or dying, and while the player
 * is alive, periodically marks nearby death waypoints as recovered and trims the history by count
 * and age. tick drives both paths. A dead player triggers one save through the waypoint manager,
 * guarded by recordedCurrentDeath. An alive player clears that flag and calls runMaintenance,
 * which throttles itself with maintenanceCooldown. The three setting indices pick entries from the
 * option arrays; they are stored as indices, cycled by the setting actions and clamped on load.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.client.waypoint.Waypoint;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class DeathWaypointModule extends BaseUtilityModule
{
    /**
     * Each index field selects one entry from these arrays. EXPIRY_OPTIONS and EXPIRY_LABELS are
     * parallel, so they must keep the same length and order. Expiry values are in milliseconds,
     * with 0 labelled Never.
     */
    private static final int[] HISTORY_LIMIT_OPTIONS = {1, 3, 5, 8};
    private static final long[] EXPIRY_OPTIONS = {0L, 60L * 60L * 1000L, 6L * 60L * 60L * 1000L, 24L * 60L * 60L * 1000L, 7L * 24L * 60L * 60L * 1000L};
    private static final String[] EXPIRY_LABELS = {"Never", "1 Hour", "6 Hours", "1 Day", "7 Days"};
    private static final int[] RECOVERY_RADIUS_OPTIONS = {3, 5, 8, 12};

    private final WaypointManager waypointManager;
    private final WaypointsModule waypointsModule;

    /**
     * True once the current death has been saved. It is cleared whenever the player or level is
     * absent, the player is alive, or the world changes, so the next death saves again.
     */
    private boolean recordedCurrentDeath;
    /**
     * Defaults 2 and 1 select a history of 5 and a 5-block radius, and expiryIndex starts at 0
     * (Never). resetSettings and loadSettings use the same defaults.
     */
    private int historyLimitIndex = 2;
    private int expiryIndex;
    private int recoveryRadiusIndex = 1;
    /**
     * Counts calls left before runMaintenance works again; zero lets the next alive tick run it at
     * once.
     */
    private int maintenanceCooldown;

    public DeathWaypointModule(WaypointManager waypointManager, WaypointsModule waypointsModule)
    {
        super("death_waypoint", Component.translatable("module.gardevia.death_waypoint"), Component.literal("Creates a Last Death waypoint, keeps a recoverable death history, and prunes old markers automatically."));
        this.waypointManager = waypointManager;
        this.waypointsModule = waypointsModule;
    }

    @Override
    public void tick(Minecraft client)
    {
        // With no player or level there is nothing to track, and clearing the flag stops a stale
        // true from carrying over.
        if (client.player == null || client.level == null)
        {
            this.recordedCurrentDeath = false;
            return;
        }

        // Health at or below zero counts as dead even if isDeadOrDying does not report it yet.
        boolean deadOrDying = client.player.getHealth() <= 0.0F || client.player.isDeadOrDying();
        if (!deadOrDying)
        {
            this.recordedCurrentDeath = false;
            // Maintenance runs only while alive, so recovery checks use a living player's
            // position.
            this.runMaintenance(client);
            return;
        }

        // Only record a single waypoint per death
        if (this.recordedCurrentDeath)
        {
            return;
        }

        BlockPos deathPos = client.player.blockPosition();
        // Saves at the player's block at the moment of death and passes the current limit to the
        // manager.
        this.waypointManager.saveDeathWaypoint(client, deathPos, this.historyLimit());
        // Forces the waypoints module on, even if it had been disabled.
        this.waypointsModule.setEnabled(client, true);
        ScreenNotifier.show(client, "Saved death waypoint history at " + deathPos.getX() + ", " + deathPos.getY() + ", " + deathPos.getZ() + ".");
        this.recordedCurrentDeath = true;
    }

    @Override
    public void onWorldChanged(Minecraft client)
    {
        // Zeroing the cooldown makes maintenance run on the first alive tick in the new world.
        this.recordedCurrentDeath = false;
        this.maintenanceCooldown = 0;
    }

    @Override
    public List<Component> getHudLines(Minecraft client)
    {
        if (!this.isEnabled() || client.player == null || client.level == null)
        {
            return List.of();
        }

        // History is fetched twice: once for its size and once to count recovered entries.
        int totalHistory = this.waypointManager.deathHistory(client).size();
        long recoveredCount = this.waypointManager.deathHistory(client).stream().filter(Waypoint::recovered).count();
        // When a last-death waypoint exists, the line shows its status plus counts. Otherwise a
        // counts-only line appears, but only if history is non-empty; an empty history gives no
        // line.
        return this.waypointManager.deathWaypoint(client)
            .map(waypoint -> List.<Component>of(Component.literal("Last Death: " + this.statusLabel(client, waypoint) + " | History " + totalHistory + " | Recovered " + recoveredCount)))
            .orElseGet(() -> totalHistory > 0 ? List.<Component>of(Component.literal("Death History: " + totalHistory + " saved | Recovered " + recoveredCount)) : List.<Component>of());
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings)
    {
        // Stored indices out of range are clamped rather than rejected, and missing keys fall back
        // to the same defaults as the field initialisers.
        this.historyLimitIndex = clampIndex(settings, "historyLimitIndex", HISTORY_LIMIT_OPTIONS.length, 2);
        this.expiryIndex = clampIndex(settings, "expiryIndex", EXPIRY_OPTIONS.length, 0);
        this.recoveryRadiusIndex = clampIndex(settings, "recoveryRadiusIndex", RECOVERY_RADIUS_OPTIONS.length, 1);
    }

    @Override
    public void saveSettings(JsonObject settings)
    {
        settings.addProperty("historyLimitIndex", this.historyLimitIndex);
        settings.addProperty("expiryIndex", this.expiryIndex);
        settings.addProperty("recoveryRadiusIndex", this.recoveryRadiusIndex);
    }

    @Override
    public void resetSettings(Minecraft client)
    {
        this.historyLimitIndex = 2;
        this.expiryIndex = 0;
        this.recoveryRadiusIndex = 1;
        // Zeroing the cooldown lets the next alive tick run maintenance with the restored
        // defaults.
        this.maintenanceCooldown = 0;
        this.notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client)
    {
        // Each label shows the current value, and each action advances its index. The
        // history-limit and expiry actions also trim immediately.
        return List.of(
            new ModuleSettingAction(Component.literal("Death History Limit: " + this.historyLimit()), this::cycleHistoryLimit),
            new ModuleSettingAction(Component.literal("History Expiry: " + EXPIRY_LABELS[this.expiryIndex]), this::cycleExpiry),
            new ModuleSettingAction(Component.literal("Recovery Radius: " + RECOVERY_RADIUS_OPTIONS[this.recoveryRadiusIndex] + " blocks"), this::cycleRecoveryRadius),
            new ModuleSettingAction(Component.literal("Clear Death History"), this::clearDeathHistory)
        );
    }

    private String statusLabel(Minecraft client, Waypoint waypoint)
    {
        // In another dimension the distance means nothing, so the label shows the dimension path
        // instead; for example, minecraft:the_nether becomes the nether.
        if (!waypoint.dimensionId().equals(client.level.dimension().identifier().toString()))
        {
            return this.dimensionLabel(waypoint.dimensionId());
        }

        // distanceToSqr gives the squared distance, hence the square root.
        double distance = Math.sqrt(waypoint.center().distanceToSqr(client.player.position()));
        String recoveryLabel = waypoint.recovered() ? "Recovered" : "Active";
        return this.formatDistance(distance) + " | " + recoveryLabel;
    }

    private String formatDistance(double distance)
    {
        // Example: 1534.2 gives 1.5km, and 842.6 gives 843m.
        if (distance >= 1000.0)
        {
            return String.format(Locale.ROOT, "%.1fkm", distance / 1000.0);
        }
        return String.format(Locale.ROOT, "%.0fm", distance);
    }

    private String dimensionLabel(String dimensionId)
    {
        // Drops a namespace prefix up to the first colon; an id without a colon is used whole.
        int separator = dimensionId.indexOf(':');
        String path = separator >= 0 ? dimensionId.substring(separator + 1) : dimensionId;
        return path.replace('_', ' ');
    }

    private void runMaintenance(Minecraft client)
    {
        // After a run sets the cooldown to 20, the next 20 calls only decrement it, so the checks
        // run on every 21st alive tick.
        if (this.maintenanceCooldown > 0)
        {
            this.maintenanceCooldown--;
            return;
        }

        // Run recovery and pruning checks once every 20 ticks
        this.maintenanceCooldown = 20;
        // Recovery is checked before trimming, using the selected radius around the player's
        // current block.
        int newlyRecovered = this.waypointManager.markNearbyDeathWaypointsRecovered(client, client.player.blockPosition(), RECOVERY_RADIUS_OPTIONS[this.recoveryRadiusIndex]);
        // Each pass applies both the count limit and the expiry age.
        int removed = this.waypointManager.trimDeathWaypointHistory(client, this.historyLimit(), this.historyExpiryMillis());

        if (newlyRecovered > 0)
        {
            ScreenNotifier.show(client, "Recovered " + newlyRecovered + " death waypoint" + (newlyRecovered == 1 ? "." : "s."));
        }

        if (removed > 0)
        {
            ScreenNotifier.show(client, "Pruned " + removed + " expired death waypoint" + (removed == 1 ? "." : "s."));
        }
    }

    private void cycleHistoryLimit(Minecraft client)
    {
        // Wraps after the last option, so 8 goes back to 1. A lower limit takes effect at once
        // through the trim below, which shows no notice.
        this.historyLimitIndex = (this.historyLimitIndex + 1) % HISTORY_LIMIT_OPTIONS.length;
        this.waypointManager.trimDeathWaypointHistory(client, this.historyLimit(), this.historyExpiryMillis());
        this.notifyConfigChanged(client);
    }

    private void cycleExpiry(Minecraft client)
    {
        this.expiryIndex = (this.expiryIndex + 1) % EXPIRY_OPTIONS.length;
        this.waypointManager.trimDeathWaypointHistory(client, this.historyLimit(), this.historyExpiryMillis());
        this.notifyConfigChanged(client);
    }

    private void cycleRecoveryRadius(Minecraft client)
    {
        // Changing the radius needs no trim; the new value applies on the next maintenance pass.
        this.recoveryRadiusIndex = (this.recoveryRadiusIndex + 1) % RECOVERY_RADIUS_OPTIONS.length;
        this.notifyConfigChanged(client);
    }

    private void clearDeathHistory(Minecraft client)
    {
        // The manager's removed count chooses between a count message and an already-empty
        // message.
        int removed = this.waypointManager.clearDeathHistory(client);
        ScreenNotifier.show(client, removed > 0 ? "Cleared " + removed + " death history waypoint" + (removed == 1 ? "." : "s.") : "Death history was already empty.");
    }

    private int historyLimit()
    {
        return HISTORY_LIMIT_OPTIONS[this.historyLimitIndex];
    }

    private long historyExpiryMillis()
    {
        return EXPIRY_OPTIONS[this.expiryIndex];
    }

    /**
     * Clamps rather than wraps: a stored 9 with size 4 gives 3, and -1 gives 0.
     */
    private static int clampIndex(JsonObject settings, String key, int size, int fallback)
    {
        if (!settings.has(key))
        {
            return fallback;
        }
        int value = settings.get(key).getAsInt();
        return Math.max(0, Math.min(size - 1, value));
    }
}
