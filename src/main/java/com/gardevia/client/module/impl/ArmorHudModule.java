/*
 * Draws the player's head, chest, legs and feet armor as a bar of four slots beside the offhand
 * slot. It adds no HUD text lines, so the bar appears only when renderArmorBar is called.
 * renderArmorBar works out the bar's position from the screen size and the main arm, then
 * renderSlot draws each slot frame and its item.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class ArmorHudModule extends BaseUtilityModule {
	private static final int SLOT_SIZE = 20;
	private static final int SLOT_GAP = 2;
	private static final int ITEM_OFFSET = 2;
	private static final int SLOT_OUTER_COLOR = 0xFF333333;
	private static final int SLOT_INNER_COLOR = 0x66FFFFFF;
	private static final int SLOT_CENTER_COLOR = 0x60102010;

	public ArmorHudModule() {
		super(
				"armor_hud",
				Component.translatable("module.gardevia.armor_hud"),
				Component.literal("Shows your equipped armor in a four-slot bar beside the offhand slot."));
	}

	@Override
	public List<Component> getHudLines(Minecraft client) {
		return List.of();
	}

	public void renderArmorBar(GuiGraphicsExtractor guiGraphics, Minecraft client) {
		if (!isEnabled() || client.player == null) {
			return;
		}

		// Four 20 px slots with three 2 px gaps give 86 px.
		int barWidth = SLOT_SIZE * 4 + SLOT_GAP * 3;
		// The hotbar is 182 px wide and centered, so on a 480 px wide screen its left edge is 240
		// - 91 = 149.
		int hotbarLeft = guiGraphics.guiWidth() / 2 - 91;
		// A right-handed player has the offhand slot left of the hotbar (149 - 29 = 120 on a 480
		// px screen). A left-handed player has it 10 px past the hotbar's right edge.
		int offhandX = client.player.getMainArm() == HumanoidArm.RIGHT
				? hotbarLeft - 29
				: hotbarLeft + 182 + 10;
		int barY = guiGraphics.guiHeight() - 23;

		// Place the bar beside the offhand slot, on the side away from the hotbar (the slot is
		// 29 px wide), kept inside the screen edges
		int barX = client.player.getMainArm() == HumanoidArm.RIGHT
				? offhandX - barWidth - 2
				: offhandX + 29 + 2;
		// Keeps a 4 px margin from each screen edge. In the right-handed example, barX = 120 - 86
		// - 2 = 32 stays as it is. On a screen narrower than barWidth + 8, the min goes negative
		// and the max pins the bar at 4.
		barX = Math.max(4, Math.min(barX, guiGraphics.guiWidth() - barWidth - 4));

		ItemStack[] armorStacks = new ItemStack[] {
				client.player.getItemBySlot(EquipmentSlot.HEAD),
				client.player.getItemBySlot(EquipmentSlot.CHEST),
				client.player.getItemBySlot(EquipmentSlot.LEGS),
				client.player.getItemBySlot(EquipmentSlot.FEET)
		};

		for (int index = 0; index < armorStacks.length; index++) {
			// Each slot starts 22 px after the previous one, so the slot edges match the 86 px
			// barWidth.
			int slotX = barX + index * (SLOT_SIZE + SLOT_GAP);
			renderSlot(guiGraphics, client, slotX, barY, armorStacks[index]);
		}
	}

	private void renderSlot(GuiGraphicsExtractor guiGraphics, Minecraft client, int x, int y, ItemStack stack) {
		// These are three nested fills, each inset 1 px more than the last: a dark border, a
		// translucent light ring, and a 16x16 tinted center.
		guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, SLOT_OUTER_COLOR);
		guiGraphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, SLOT_INNER_COLOR);
		guiGraphics.fill(x + 2, y + 2, x + SLOT_SIZE - 2, y + SLOT_SIZE - 2, SLOT_CENTER_COLOR);

		// An empty armor slot still shows its frame.
		if (stack.isEmpty()) {
			return;
		}

		// The 2 px inset puts the 16 px item icon exactly over the tinted center. The decorations
		// overlay on the icon follows it at the same spot.
		guiGraphics.item(stack, x + ITEM_OFFSET, y + ITEM_OFFSET);
		guiGraphics.itemDecorations(client.font, stack, x + ITEM_OFFSET, y + ITEM_OFFSET);
	}
}
