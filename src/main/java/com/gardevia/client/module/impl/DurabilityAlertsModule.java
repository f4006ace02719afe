/*
 * Warns once per equipment slot when a damageable item's remaining durability falls to a
 * threshold, and lists low items on the HUD. tick checks six slots through monitorStack, which
 * records warned slot names in warnedSlots so a notice is not repeated. A name is removed when its
 * slot empties, holds something undamageable, or climbs more than 12 above the threshold.
 * getHudLines works from current equipment without touching that set. Both paths use
 * warningThreshold.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class DurabilityAlertsModule extends BaseUtilityModule
{
    /**
     * Keys are the slot labels passed from tick, so each label must stay unique per slot.
     */
    private final Set<String> warnedSlots = new HashSet<>();

    public DurabilityAlertsModule()
    {
        super("durability_alerts", Component.translatable("module.gardevia.durability_alerts"), Component.literal("Warns you when tools, armor, or offhand gear are getting close to breaking."));
    }

    @Override
    public void tick(Minecraft client)
    {
        // Without a player the warned set is cleared, so warnings fire afresh when a player
        // returns.
        if (client.player == null)
        {
            this.resetTracking();
            return;
        }

        // The numbers are the minimum threshold and the divisor. getHudLines passes the same pair
        // for each slot, so both paths agree on what counts as low.
        this.monitorStack(client, "Main hand", client.player.getMainHandItem(), 24, 10);
        this.monitorStack(client, "Offhand", client.player.getOffhandItem(), 36, 6);
        this.monitorStack(client, "Helmet", client.player.getItemBySlot(EquipmentSlot.HEAD), 30, 7);
        this.monitorStack(client, "Chestplate", client.player.getItemBySlot(EquipmentSlot.CHEST), 30, 7);
        this.monitorStack(client, "Leggings", client.player.getItemBySlot(EquipmentSlot.LEGS), 30, 7);
        this.monitorStack(client, "Boots", client.player.getItemBySlot(EquipmentSlot.FEET), 24, 7);
    }

    @Override
    public List<Component> getHudLines(Minecraft client)
    {
        if (!this.isEnabled() || client.player == null)
        {
            return List.of();
        }

        ArrayList<Component> lines = new ArrayList<>();
        ItemStack mainHand = client.player.getMainHandItem();
        if (!mainHand.isEmpty() && mainHand.isDamageableItem())
        {
            // Example: a 250-max item with 230 damage has 20 left; the threshold is max(24, 25) =
            // 25, so it shows LOW.
            int remainingDurability = mainHand.getMaxDamage() - mainHand.getDamageValue();
            String suffix = remainingDurability <= this.warningThreshold(mainHand, 24, 10) ? " LOW" : "";
            lines.add(Component.literal("Durability: " + remainingDurability + " / " + mainHand.getMaxDamage() + suffix));
        }

        // The main hand has its own line above, so only the other slots go here, with shorter
        // labels than the notices use.
        ArrayList<String> lowItems = new ArrayList<>();
        this.appendLowItem(lowItems, "Offhand", client.player.getOffhandItem(), 36, 6);
        this.appendLowItem(lowItems, "Helmet", client.player.getItemBySlot(EquipmentSlot.HEAD), 30, 7);
        this.appendLowItem(lowItems, "Chest", client.player.getItemBySlot(EquipmentSlot.CHEST), 30, 7);
        this.appendLowItem(lowItems, "Legs", client.player.getItemBySlot(EquipmentSlot.LEGS), 30, 7);
        this.appendLowItem(lowItems, "Boots", client.player.getItemBySlot(EquipmentSlot.FEET), 24, 7);

        if (!lowItems.isEmpty())
        {
            lines.add(Component.literal("Low gear: " + String.join(", ", lowItems)));
        }

        return lines;
    }

    @Override
    public void onWorldChanged(Minecraft client)
    {
        this.resetTracking();
    }

    private void monitorStack(Minecraft client, String slotName, ItemStack stack, int minimumThreshold, int divisor)
    {
        if (stack.isEmpty() || !stack.isDamageableItem())
        {
            // Clearing here means swapping in a fresh item or emptying the slot lets it warn again
            // later.
            this.warnedSlots.remove(slotName);
            return;
        }

        int threshold = this.warningThreshold(stack, minimumThreshold, divisor);
        int remainingDurability = stack.getMaxDamage() - stack.getDamageValue();
        // Re-arm the warning only once durability is well above the threshold again
        if (remainingDurability > threshold + 12)
        {
            this.warnedSlots.remove(slotName);
            return;
        }

        // Set.add returns false when the slot was already warned, so each slot notifies once until
        // re-armed. Between the threshold and threshold + 12 nothing changes; with threshold 30,
        // re-arming needs more than 42.
        if (remainingDurability <= threshold && this.warnedSlots.add(slotName))
        {
            ScreenNotifier.show(client, slotName + " " + stack.getHoverName().getString() + " is low: " + remainingDurability + " durability left.");
        }
    }

    private void appendLowItem(List<String> lowItems, String label, ItemStack stack, int minimumThreshold, int divisor)
    {
        if (stack.isEmpty() || !stack.isDamageableItem())
        {
            return;
        }

        int remainingDurability = stack.getMaxDamage() - stack.getDamageValue();
        if (remainingDurability <= this.warningThreshold(stack, minimumThreshold, divisor))
        {
            lowItems.add(label + " " + remainingDurability);
        }
    }

    /**
     * Uses integer division: max 1561 with divisor 10 gives max(24, 156) = 156, while small items
     * fall back to the minimum.
     */
    private static int warningThreshold(ItemStack stack, int minimumThreshold, int divisor)
    {
        return Math.max(minimumThreshold, stack.getMaxDamage() / divisor);
    }

    private void resetTracking()
    {
        this.warnedSlots.clear();
    }
}
