/*
 * Adds one HUD line with the player's latency from the connection's player list entry, but only
 * while the module is enabled and a player exists.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public final class PingHudModule extends BaseUtilityModule {
    public PingHudModule() {
        super(
                "ping_hud",
                Component.translatable("module.gardevia.ping_hud"),
                Component.literal("Shows the current server latency on the HUD.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        String value;
        // With no connection, or no player-info entry for the player's own UUID, the line shows
        // the local-world text instead of a number.
        if (client.getConnection() == null) {
            value = "Ping: Local world";
        } else {
            PlayerInfo playerInfo = client.getConnection().getPlayerInfo(client.player.getUUID());
            value = playerInfo == null
                    ? "Ping: Local world"
                    : "Ping: " + playerInfo.getLatency() + " ms";
        }

        return List.of(Component.literal(value));
    }
}
