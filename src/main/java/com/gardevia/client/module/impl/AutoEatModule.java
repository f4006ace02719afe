/*
 * Eats the highest-scoring food in the hotbar once the player's food level drops to the chosen
 * trigger. It skips slots that the shared PinnedSlotsModule reports as pinned. When eating, it
 * switches to the food slot, starts the use, and holds the use key across ticks until the use
 * ends. It then returns to the earlier slot and waits a cooldown. The fields forcingUse,
 * previousSelectedSlot and cooldownTicks carry this sequence from one tick to the next.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public final class AutoEatModule extends BaseUtilityModule {
	private static final int EAT_COOLDOWN_TICKS = 12;
	/**
	 * These are food levels out of 20, paired by index with the labels. The default index 1 eats
	 * at 16 or below.
	 */
	private static final int[] TRIGGER_HUNGER_VALUES = new int[] { 18, 16, 14, 10 };
	private static final String[] TRIGGER_HUNGER_LABELS = new String[] { "Early", "Balanced", "Late", "Emergency" };

	private final PinnedSlotsModule pinnedSlots;
	private int cooldownTicks;
	/**
	 * This is true only while this module is holding the use key down for an eat it started.
	 */
	private boolean forcingUse;
	/**
	 * -1 means there is no hotbar slot to switch back to.
	 */
	private int previousSelectedSlot = -1;
	private int triggerHungerIndex = 1;

	public AutoEatModule(PinnedSlotsModule pinnedSlots) {
		super(
				"auto_eat",
				Component.translatable("module.gardevia.auto_eat"),
				Component.literal("Automatically eats the best hotbar food when your hunger drops."));
		this.pinnedSlots = pinnedSlots;
	}

	@Override
	public void tick(Minecraft client) {
		LocalPlayer player = client.player;
		// stopAutoEating also resets the cooldown. So while a screen stays open, the cooldown is
		// set back to 12 every tick, and eating can only start 12 ticks after the screen closes.
		if (player == null || client.gameMode == null || client.screen != null) {
			stopAutoEating(client, player, false);
			return;
		}

		// Holding the key keeps the game continuing the item use. Without it the eat would stop
		// after the first tick.
		if (player.isUsingItem()) {
			if (forcingUse) {
				client.options.keyUse.setDown(true);
			}
			return;
		}

		// The use has ended, either finished or interrupted. The key is released and the earlier
		// slot restored.
		if (forcingUse) {
			stopAutoEating(client, player, true);
			return;
		}

		if (cooldownTicks > 0) {
			cooldownTicks--;
			return;
		}

		// The player can't eat when not hungry enough. With the trigger at 16, a food level of 16
		// eats and 17 waits.
		if (!player.canEat(false) || player.getFoodData().getFoodLevel() > triggerHunger()) {
			return;
		}

		int bestSlot = findBestHotbarFoodSlot(player);
		if (bestSlot < 0) {
			return;
		}

		// The slot is remembered only when it actually changes, so restoring never moves away from
		// a slot the player already held.
		if (player.getInventory().getSelectedSlot() != bestSlot) {
			previousSelectedSlot = player.getInventory().getSelectedSlot();
			player.getInventory().setSelectedSlot(bestSlot);
		} else {
			previousSelectedSlot = -1;
		}

		InteractionResult result = client.gameMode.useItem(player, InteractionHand.MAIN_HAND);
		// If the use is not accepted, the slot is restored and a cooldown is set, so the attempt
		// is not repeated every tick.
		if (result.consumesAction()) {
			player.startUsingItem(InteractionHand.MAIN_HAND);
			client.options.keyUse.setDown(true);
			forcingUse = true;
		} else {
			restorePreviousSlot(player);
			cooldownTicks = EAT_COOLDOWN_TICKS;
		}
	}

	@Override
	protected void onDisabled(Minecraft client) {
		stopAutoEating(client, client.player, false);
	}

	@Override
	public void onWorldChanged(Minecraft client) {
		stopAutoEating(client, client.player, false);
		cooldownTicks = 0;
	}

	@Override
	public List<Component> getHudLines(Minecraft client) {
		if (!isEnabled() || client.player == null) {
			return List.of();
		}

		int hunger = client.player.getFoodData().getFoodLevel();
		int bestSlot = findBestHotbarFoodSlot(client.player);
		String nextFood = bestSlot >= 0
				? client.player.getInventory().getItem(bestSlot).getHoverName().getString()
				: "None";
		String status = (!forcingUse && !client.player.isUsingItem()) ? "Ready" : "Eating";
		return List.of(Component.literal("Auto Eat: " + hunger + "/20 | " + status + " | Trigger " + triggerHunger() + " | Next " + nextFood));
	}

	private void stopAutoEating(Minecraft client, LocalPlayer player, boolean restorePreviousSlot) {
		// The key is released only if this module pressed it, so a use key the player is holding
		// is not cleared.
		if (forcingUse) {
			client.options.keyUse.setDown(false);
		}
		forcingUse = false;
		if (restorePreviousSlot && player != null) {
			restorePreviousSlot(player);
		} else {
			previousSelectedSlot = -1;
		}
		// The cooldown is set on every stop, including when nothing was being eaten.
		cooldownTicks = EAT_COOLDOWN_TICKS;
	}

	private void restorePreviousSlot(LocalPlayer player) {
		// The range check guards against restoring a slot outside the hotbar. The saved slot is
		// always cleared afterwards.
		if (previousSelectedSlot >= 0 && previousSelectedSlot < PlayerInventorySlots.HOTBAR_SIZE) {
			player.getInventory().setSelectedSlot(previousSelectedSlot);
		}
		previousSelectedSlot = -1;
	}

	private int findBestHotbarFoodSlot(LocalPlayer player) {
		int bestSlot = -1;
		float bestScore = -1.0f;

		for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
			if (pinnedSlots.isPinnedContainerSlot(slot)) {
				continue;
			}

			ItemStack stack = player.getInventory().getItem(slot);
			FoodProperties food = stack.get(DataComponents.FOOD);
			if (stack.isEmpty() || food == null) {
				continue;
			}

			// The score is nutrition plus saturation. Because the comparison is strict, ties go to
			// the lowest slot: if slots 2 and 5 both score 11.0, slot 2 is chosen.
			float score = food.nutrition() + food.saturation();
			if (score > bestScore) {
				bestScore = score;
				bestSlot = slot;
			}
		}

		return bestSlot;
	}

	@Override
	public void loadSettings(Minecraft client, JsonObject settings) {
		if (settings.has("triggerHungerIndex")) {
			// An out-of-range saved index is clamped to 0..3. A missing key restores the default
			// index 1.
			triggerHungerIndex = Math.max(0, Math.min(TRIGGER_HUNGER_VALUES.length - 1, settings.get("triggerHungerIndex").getAsInt()));
		} else {
			triggerHungerIndex = 1;
		}
	}

	@Override
	public void saveSettings(JsonObject settings) {
		settings.addProperty("triggerHungerIndex", triggerHungerIndex);
	}

	@Override
	public void resetSettings(Minecraft client) {
		triggerHungerIndex = 1;
		notifyConfigChanged(client);
	}

	@Override
	public List<ModuleSettingAction> settingActions(Minecraft client) {
		return List.of(
				new ModuleSettingAction(Component.literal("Eat Trigger: " + TRIGGER_HUNGER_LABELS[triggerHungerIndex] + " (" + triggerHunger() + " hunger)"), this::cycleTriggerHunger));
	}

	private void cycleTriggerHunger(Minecraft client) {
		// The index wraps from 3 ("Emergency") back to 0 ("Early").
		triggerHungerIndex = (triggerHungerIndex + 1) % TRIGGER_HUNGER_VALUES.length;
		notifyConfigChanged(client);
	}

	private int triggerHunger() {
		return TRIGGER_HUNGER_VALUES[triggerHungerIndex];
	}
}
