/*
 * Watches the local player while connected to a server and closes the connection when a chosen
 * danger limit is crossed. Each tick it checks health, then ping, then lava, then a void fall, and
 * disconnects with a reason naming the first check that fails. It skips singleplayer, creative and
 * spectator. The health and ping limits are stored as indexes into paired value and label arrays.
 * These indexes are saved to and loaded from JSON, and the setting actions cycle through them.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public final class AutoDisconnectSafetyModule extends BaseUtilityModule {
	/**
	 * Health is counted in half-hearts, so 4.0 is 2 hearts. healthIndex picks both this value and
	 * its label, so the two arrays must stay the same length.
	 */
	private static final float[] HEALTH_THRESHOLDS = new float[] { 4.0F, 8.0F, 12.0F };
	private static final String[] HEALTH_LABELS = new String[] { "2 Hearts", "4 Hearts", "6 Hearts" };
	/**
	 * -1 means "Off". The pingThreshold() > 0 check skips the ping test for it.
	 */
	private static final int[] PING_THRESHOLDS = new int[] { -1, 350, 600, 1000 };
	private static final String[] PING_LABELS = new String[] { "Off", "350 ms", "600 ms", "1000 ms" };

	private int healthIndex;
	private int pingIndex;
	private boolean lavaProtection = true;
	private boolean voidProtection = true;

	public AutoDisconnectSafetyModule() {
		super(
				"auto_disconnect_safety",
				Component.translatable("module.gardevia.auto_disconnect_safety"),
				Component.literal("Disconnects from multiplayer when health, ping, lava, or void danger crosses your safety limits."));
	}

	@Override
	public void tick(Minecraft client) {
		if (!isEnabled() || client.player == null || client.level == null || client.getConnection() == null) {
			return;
		}

		// A null current server entry means no multiplayer server, as in a singleplayer world, so
		// nothing is done.
		if (client.getCurrentServer() == null) {
			return;
		}

		if (client.player.isCreative() || client.player.isSpectator()) {
			return;
		}

		// The check uses <=, so health of exactly 4.0 triggers at "2 Hearts". The message rounds
		// to one decimal in hearts. For example, health 3.0 gives 3.0 / 2 * 10 = 15, rounded to
		// 15, then / 10 = 1.5 hearts.
		if (client.player.getHealth() <= HEALTH_THRESHOLDS[healthIndex]) {
			disconnect(client, "Disconnected for safety: health dropped to " + (Math.round(client.player.getHealth() / 2.0F * 10.0F) / 10.0F) + " hearts.");
			return;
		}

		if (pingThreshold() > 0) {
			// Latency comes from the player's own tab-list entry. If there is no entry yet, the
			// ping check is skipped for that tick.
			PlayerInfo playerInfo = client.getConnection().getPlayerInfo(client.player.getUUID());
			if (playerInfo != null && playerInfo.getLatency() >= pingThreshold()) {
				disconnect(client, "Disconnected for safety: ping reached " + playerInfo.getLatency() + " ms.");
				return;
			}
		}

		if (lavaProtection && client.player.isInLava()) {
			disconnect(client, "Disconnected for safety: lava detected.");
			return;
		}

		if (voidProtection && isVoidDanger(client)) {
			disconnect(client, "Disconnected for safety: void fall detected.");
		}
	}

	@Override
	public void loadSettings(Minecraft client, JsonObject settings) {
		if (settings.has("healthIndex")) {
			// An out-of-range saved index is clamped, so 7 becomes 2 and -3 becomes 0. A missing
			// key falls back to the first entry.
			healthIndex = Math.max(0, Math.min(HEALTH_LABELS.length - 1, settings.get("healthIndex").getAsInt()));
		} else {
			healthIndex = 0;
		}

		if (settings.has("pingIndex")) {
			pingIndex = Math.max(0, Math.min(PING_LABELS.length - 1, settings.get("pingIndex").getAsInt()));
		} else {
			pingIndex = 0;
		}

		// A missing key leaves protection on. Only an explicit false turns it off.
		lavaProtection = !settings.has("lavaProtection") || settings.get("lavaProtection").getAsBoolean();
		voidProtection = !settings.has("voidProtection") || settings.get("voidProtection").getAsBoolean();
	}

	@Override
	public void saveSettings(JsonObject settings) {
		settings.addProperty("healthIndex", healthIndex);
		settings.addProperty("pingIndex", pingIndex);
		settings.addProperty("lavaProtection", lavaProtection);
		settings.addProperty("voidProtection", voidProtection);
	}

	@Override
	public void resetSettings(Minecraft client) {
		healthIndex = 0;
		pingIndex = 0;
		lavaProtection = true;
		voidProtection = true;
		notifyConfigChanged(client);
	}

	@Override
	public List<ModuleSettingAction> settingActions(Minecraft client) {
		return List.of(
				new ModuleSettingAction(Component.literal("Health Threshold: " + HEALTH_LABELS[healthIndex]), this::cycleHealthThreshold),
				new ModuleSettingAction(Component.literal("Ping Threshold: " + PING_LABELS[pingIndex]), this::cyclePingThreshold),
				new ModuleSettingAction(Component.literal("Lava Protection: " + (lavaProtection ? "On" : "Off")), this::toggleLavaProtection),
				new ModuleSettingAction(Component.literal("Void Protection: " + (voidProtection ? "On" : "Off")), this::toggleVoidProtection));
	}

	@Override
	public List<Component> getHudLines(Minecraft client) {
		if (!isEnabled()) {
			return List.of();
		}

		return List.of(Component.literal("Auto Disconnect: HP " + HEALTH_LABELS[healthIndex] + " | Ping " + PING_LABELS[pingIndex]));
	}

	private void cycleHealthThreshold(Minecraft client) {
		// The index wraps after the last entry, so 2 goes back to 0 ("2 Hearts").
		healthIndex = (healthIndex + 1) % HEALTH_LABELS.length;
		notifyConfigChanged(client);
	}

	private void cyclePingThreshold(Minecraft client) {
		pingIndex = (pingIndex + 1) % PING_LABELS.length;
		notifyConfigChanged(client);
	}

	private void toggleLavaProtection(Minecraft client) {
		lavaProtection = !lavaProtection;
		notifyConfigChanged(client);
	}

	private void toggleVoidProtection(Minecraft client) {
		voidProtection = !voidProtection;
		notifyConfigChanged(client);
	}

	private int pingThreshold() {
		return PING_THRESHOLDS[pingIndex];
	}

	private boolean isVoidDanger(Minecraft client) {
		double minY = client.level.getMinY();
		// A void fall means all three are true: the player is within 8 blocks above the level's
		// minimum Y, is moving down faster than 0.15 blocks per tick, and is not on the ground.
		return client.player.getY() <= minY + 8.0
				&& client.player.getDeltaMovement().y < -0.15
				&& !client.player.onGround();
	}

	private void disconnect(Minecraft client, String reason) {
		// The connection may already be gone by the time a check fails. Then there is nothing to
		// close.
		if (client.getConnection() == null) {
			return;
		}

		client.getConnection().getConnection().disconnect(Component.literal(reason));
	}
}
