/*
 * Remembers the last non-Realm multiplayer server and reconnects to it on demand or automatically
 * while the disconnected screen is shown. trackCurrentServer must run while connected to record
 * the server. tick starts a countdown whenever a new DisconnectedScreen instance appears and calls
 * reconnectToLastServer when the countdown reaches zero. The delay is 3, 5 or 10 seconds (default
 * 5), chosen by a settings action and saved as delayIndex, and labels expose the countdown to
 * screens.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public final class ReconnectModule extends BaseUtilityModule {
    private static final int[] RECONNECT_DELAY_TICKS = {60, 100, 200};
    private static final String[] RECONNECT_DELAY_LABELS = {"Fast", "Default", "Careful"};

    private ServerData lastServer;
    /**
     * The disconnect screen the current countdown belongs to; a different screen instance restarts
     * the count.
     */
    private Screen countdownScreen;
    /**
     * -1 means no countdown is running, and countdownLabel shows nothing in that state.
     */
    private int countdownTicks = -1;
    private int delayIndex = 1;

    public ReconnectModule() {
        super(
                "reconnect",
                Component.translatable("module.gardevia.reconnect"),
                Component.literal("Reconnects to the last multiplayer server and can auto-retry after disconnects.")
        );
    }

    public void trackCurrentServer(Minecraft client) {
        ServerData currentServer = client.getCurrentServer();
        if (currentServer == null || currentServer.isRealm()) {
            return;
        }

        // Stores its own copy, so later changes to the client's current server entry don't alter
        // the remembered one.
        ServerData copy = new ServerData(currentServer.name, currentServer.ip, currentServer.type());
        copy.copyFrom(currentServer);
        lastServer = copy;
    }

    @Override
    public void tick(Minecraft client) {
        // Any other screen, or no remembered server, cancels the countdown.
        if (!(client.screen instanceof DisconnectedScreen) || lastServer == null) {
            countdownScreen = null;
            countdownTicks = -1;
            return;
        }

        // The tick that first sees a disconnect screen only arms the countdown. With the Default
        // preset, 100 more ticks pass before reconnecting, about 5 seconds at 20 ticks per second.
        if (client.screen != countdownScreen) {
            countdownScreen = client.screen;
            countdownTicks = autoReconnectDelayTicks();
            return;
        }

        if (countdownTicks > 0) {
            countdownTicks--;
            // reconnectToLastServer resets the countdown, so if the new connection fails and shows
            // another disconnect screen, a fresh countdown starts.
            if (countdownTicks == 0) {
                reconnectToLastServer(client, client.screen);
            }
        }
    }

    public boolean reconnectToLastServer(Minecraft client, Screen parent) {
        if (lastServer == null) {
            return false;
        }

        // The connect screen gets a fresh copy rather than the remembered entry itself.
        ServerData reconnectServer = new ServerData(lastServer.name, lastServer.ip, lastServer.type());
        reconnectServer.copyFrom(lastServer);
        ConnectScreen.startConnecting(
                parent,
                client,
                ServerAddress.parseString(reconnectServer.ip),
                reconnectServer,
                false,
                new TransferState(Map.of(), Map.of(), false)
        );
        countdownScreen = null;
        countdownTicks = -1;
        return true;
    }

    public boolean hasLastServer() {
        return lastServer != null;
    }

    public int countdownTicks() {
        return countdownTicks;
    }

    public Component reconnectButtonLabel() {
        if (lastServer == null) {
            return Component.literal("Reconnect Now");
        }
        return Component.translatable("screen.gardevia.reconnect_now", lastServer.name);
    }

    public Component countdownLabel() {
        if (lastServer == null || countdownTicks < 0) {
            return Component.empty();
        }

        // Ticks are shown as seconds with one decimal; for example, 58 ticks shows as 2.9.
        return Component.translatable(
                "screen.gardevia.reconnect_countdown",
                lastServer.name,
                String.format(Locale.ROOT, "%.1f", countdownTicks / 20.0D)
        );
    }

    public String lastServerName() {
        return lastServer == null ? "" : lastServer.name;
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        if (settings.has("delayIndex")) {
            // Clamped to 0 through 2, so a stored 5 selects Careful and a negative value selects
            // Fast.
            delayIndex = Math.max(0, Math.min(RECONNECT_DELAY_TICKS.length - 1, settings.get("delayIndex").getAsInt()));
        } else {
            delayIndex = 1;
        }
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("delayIndex", delayIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        delayIndex = 1;
        // Also cancels any running countdown. Because countdownScreen is cleared, the next tick on
        // a disconnect screen restarts the count with the default delay.
        countdownTicks = -1;
        countdownScreen = null;
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
                new ModuleSettingAction(
                        Component.literal("Auto Reconnect Delay: " + RECONNECT_DELAY_LABELS[delayIndex] + " (" + autoReconnectDelaySecondsLabel() + "s)"),
                        this::cycleDelay
                )
        );
    }

    private void cycleDelay(Minecraft client) {
        delayIndex = (delayIndex + 1) % RECONNECT_DELAY_TICKS.length;
        // A running countdown is shortened to the new delay but never lengthened; for example, 150
        // ticks left and a switch to Fast leaves 60.
        if (countdownTicks >= 0) {
            countdownTicks = Math.min(countdownTicks, autoReconnectDelayTicks());
        }
        notifyConfigChanged(client);
    }

    private int autoReconnectDelayTicks() {
        return RECONNECT_DELAY_TICKS[delayIndex];
    }

    private String autoReconnectDelaySecondsLabel() {
        return String.format(Locale.ROOT, "%.1f", autoReconnectDelayTicks() / 20.0D);
    }
}
