/*
 * Builds HUD lines about damaged gear on each call, with no state kept between calls. Damaged
 * items are collected from the six equipped slots and from the hotbar slots other than the
 * selected one. Each group is sorted by priority, and the lead item is reported, with equipped
 * items preferred. A second line gives the count of damaged equipped mending items, the XP level
 * and the lead item's missing durability. A third line can suggest a hotbar mending item when the
 * player has levels and no damaged equipped item has mending.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.util.PlayerInventorySlots;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class MendingRepairHudModule extends BaseUtilityModule {
    public MendingRepairHudModule() {
        super(
                "mending_repair_hud",
                Component.translatable("module.gardevia.mending_repair_hud"),
                Component.literal("Tracks your damaged mending gear, points out the next repair target, and suggests a hotbar swap when XP is ready.")
        );
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        // Null when no level is loaded, in which case addCandidate treats every item as lacking
        // mending.
        Holder<Enchantment> mending = resolveMending(client);
        List<RepairCandidate> equipped = collectEquippedCandidates(client.player, mending);
        List<RepairCandidate> hotbar = collectHotbarCandidates(client.player, mending);
        // Equipped items win even when a hotbar item is more damaged.
        RepairCandidate primary = pickPrimaryCandidate(equipped, hotbar);

        if (primary == null) {
            // Shown when neither group holds a damaged, damageable item.
            return List.of(Component.literal("Repair: all clear"));
        }

        ArrayList<Component> lines = new ArrayList<>();
        lines.add(Component.literal(
                "Repair: " + primary.label() + " " + primary.stack().getHoverName().getString() + " " + primary.remaining() + "/" + primary.stack().getMaxDamage()
        ));

        // Only damaged equipped items are candidates, so undamaged mending gear is not counted
        // here.
        int mendingCount = 0;
        for (RepairCandidate candidate : equipped) {
            if (candidate.hasMending()) {
                mendingCount++;
            }
        }
        lines.add(Component.literal("Mending: " + mendingCount + " equipped | XP " + client.player.experienceLevel + "L | Missing " + primary.missing()));

        RepairCandidate swapSuggestion = pickHotbarSuggestion(client.player, hotbar, equipped);
        if (swapSuggestion != null) {
            lines.add(Component.literal("XP ready: switch to " + swapSuggestion.label() + " " + swapSuggestion.stack().getHoverName().getString()));
        }

        return List.copyOf(lines);
    }

    private Holder<Enchantment> resolveMending(Minecraft client) {
        if (client.level == null) {
            return null;
        }

        return client.level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.MENDING);
    }

    private List<RepairCandidate> collectEquippedCandidates(Player player, Holder<Enchantment> mending) {
        ArrayList<RepairCandidate> candidates = new ArrayList<>();
        addCandidate(candidates, "Main", player.getMainHandItem(), mending);
        addCandidate(candidates, "Offhand", player.getOffhandItem(), mending);
        addCandidate(candidates, "Helmet", player.getItemBySlot(EquipmentSlot.HEAD), mending);
        addCandidate(candidates, "Chest", player.getItemBySlot(EquipmentSlot.CHEST), mending);
        addCandidate(candidates, "Legs", player.getItemBySlot(EquipmentSlot.LEGS), mending);
        addCandidate(candidates, "Boots", player.getItemBySlot(EquipmentSlot.FEET), mending);
        candidates.sort(RepairCandidate.BY_PRIORITY);
        return List.copyOf(candidates);
    }

    private List<RepairCandidate> collectHotbarCandidates(Player player, Holder<Enchantment> mending) {
        ArrayList<RepairCandidate> candidates = new ArrayList<>();
        // The selected slot is skipped because its item is already counted as "Main".
        int selectedSlot = player.getInventory().getSelectedSlot();

        for (int slot = 0; slot < PlayerInventorySlots.HOTBAR_SIZE; slot++) {
            if (slot == selectedSlot) {
                continue;
            }

            // Labels are 1-based, so slot 0 shows as "Hotbar 1".
            addCandidate(candidates, "Hotbar " + (slot + 1), player.getInventory().getItem(slot), mending);
        }

        candidates.sort(RepairCandidate.BY_PRIORITY);
        return List.copyOf(candidates);
    }

    private void addCandidate(List<RepairCandidate> candidates, String label, ItemStack stack, Holder<Enchantment> mending) {
        // Every candidate that passes this check has at least one point of damage, so missing is
        // always 1 or more.
        if (stack.isEmpty() || !stack.isDamageableItem() || !stack.isDamaged()) {
            return;
        }

        // Example: max durability 250 with damage 100 gives remaining 150 and missing 100.
        int remaining = stack.getMaxDamage() - stack.getDamageValue();
        int missing = stack.getDamageValue();
        boolean hasMending = mending != null && stack.getEnchantments().getLevel(mending) > 0;
        candidates.add(new RepairCandidate(label, stack, remaining, missing, hasMending));
    }

    private RepairCandidate pickPrimaryCandidate(List<RepairCandidate> equipped, List<RepairCandidate> hotbar) {
        if (!equipped.isEmpty()) {
            return equipped.get(0);
        }
        if (!hotbar.isEmpty()) {
            return hotbar.get(0);
        }
        return null;
    }

    private RepairCandidate pickHotbarSuggestion(Player player, List<RepairCandidate> hotbar, List<RepairCandidate> equipped) {
        // No suggestion is made unless the player has at least one level.
        if (player.experienceLevel <= 0) {
            return null;
        }

        // Equipped is sorted with mending items first, so a lead item without mending means no
        // damaged equipped item has mending.
        if (!equipped.isEmpty() && equipped.get(0).hasMending()) {
            return null;
        }

        // Hotbar is already sorted, so the first mending item found is the highest-priority one.
        for (RepairCandidate candidate : hotbar) {
            if (candidate.hasMending()) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Booleans sort false before true, and reversed() flips only that first key. Example: mending
     * items missing 40 and 10 come before any non-mending item, in that order; on a tie in
     * missing, the one with less remaining comes first.
     */
    private record RepairCandidate(String label, ItemStack stack, int remaining, int missing, boolean hasMending) {
        // Mending items first, then the most damaged, then the least durability left.
        private static final Comparator<RepairCandidate> BY_PRIORITY = Comparator
                .comparing(RepairCandidate::hasMending).reversed()
                .thenComparing(RepairCandidate::missing, Comparator.reverseOrder())
                .thenComparing(RepairCandidate::remaining);
    }
}
