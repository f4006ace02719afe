/*
 * Each tick this counts six kinds of supplies in the player's inventory and compares each count
 * with the chosen preset's threshold. Supplies at or below it go into the list that warnings()
 * hands out for icon drawing. A screen notice fires once when a supply first drops low.
 * warnedSupplies remembers which supplies were announced and forgets one only after its count
 * climbs past threshold plus its recovery buffer. Disabling, changing worlds, loading settings and
 * resetting settings all clear both the list and that memory.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LowSuppliesAlertsModule extends BaseUtilityModule {
    /**
     * Array order matches the index stored in settings: 0 is tight, 1 is balanced and 2 is extra
     * safe, so the default index 1 picks balanced.
     */
    private static final ThresholdPreset[] THRESHOLD_PRESETS = {
            ThresholdPreset.TIGHT, ThresholdPreset.BALANCED, ThresholdPreset.EXTRA_SAFE
    };

    /**
     * Supplies already announced in the current low spell; without this a supply that stays low
     * would raise a notice on every tick.
     */
    private final Set<SupplyType> warnedSupplies = new HashSet<>();

    private List<SupplyWarning> warnings = List.of();
    /**
     * Kept within 0..2: loadSettings clamps it, the cycle action wraps it with modulo and reset
     * sets it to 1.
     */
    private int thresholdPresetIndex = 1;

    public LowSuppliesAlertsModule() {
        super(
                "low_supplies_alerts",
                Component.translatable("module.gardevia.low_supplies_alerts"),
                Component.literal("Turns low resources into compact hotbar-friendly icons instead of another paragraph judging your inventory.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        // Clearing the memory here means a supply that is still low when the module comes back
        // gets a fresh notice.
        if (!isEnabled() || client.player == null) {
            this.warnings = List.of();
            this.warnedSupplies.clear();
            return;
        }

        ThresholdPreset preset = THRESHOLD_PRESETS[this.thresholdPresetIndex];
        ArrayList<SupplyWarning> currentWarnings = new ArrayList<>();

        for (SupplyType type : SupplyType.values()) {
            int count = countSupply(client, type);
            int threshold = preset.threshold(type);

            // Example with the balanced preset, rockets (threshold 16, buffer 6): 16 or fewer
            // warns, 17 to 22 neither warns nor re-arms, and 23 or more re-arms the notice.
            if (count <= threshold) {
                currentWarnings.add(new SupplyWarning(type, count, threshold));
                // Set.add returns true only when the type was absent, so the notice shows once
                // until the type is re-armed.
                if (this.warnedSupplies.add(type)) {
                    ScreenNotifier.show(client, type.label + " running low: " + count + " left.");
                }
            } else if (count > threshold + type.recoverBuffer) {
                // Only re-arm the notification once the supply has recovered past a buffer.
                this.warnedSupplies.remove(type);
            }
        }

        // Published as an unmodifiable snapshot, replaced whole on each tick rather than edited in
        // place.
        this.warnings = List.copyOf(currentWarnings);
    }

    @Override
    protected void onDisabled(Minecraft client) {
        this.warnings = List.of();
        this.warnedSupplies.clear();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        this.warnings = List.of();
        this.warnedSupplies.clear();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        // A missing key gives 1, and stored values outside the range are pulled in, for example 7
        // becomes 2 and -3 becomes 0.
        this.thresholdPresetIndex = clampIndex(settings, "thresholdPresetIndex", THRESHOLD_PRESETS.length, 1);
        this.warnings = List.of();
        this.warnedSupplies.clear();
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("thresholdPresetIndex", this.thresholdPresetIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        this.thresholdPresetIndex = 1;
        this.warnings = List.of();
        this.warnedSupplies.clear();
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
                new ModuleSettingAction(Component.literal("Warning Level: " + THRESHOLD_PRESETS[this.thresholdPresetIndex].label), this::cycleThresholdPreset)
        );
    }

    public List<SupplyWarning> warnings() {
        return this.warnings;
    }

    private void cycleThresholdPreset(Minecraft client) {
        // Wraps from the last preset back to the first, so 2 becomes 0.
        this.thresholdPresetIndex = (this.thresholdPresetIndex + 1) % THRESHOLD_PRESETS.length;
        notifyConfigChanged(client);
    }

    /**
     * Sums the stack counts of every inventory slot the type matches, the offhand (slot 40) included.
     */
    private int countSupply(Minecraft client, SupplyType type) {
        // Counts items, not their worth: for FOOD, 3 steak and 5 bread give 8.
        int total = 0;
        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (type.matches(stack)) {
                total += stack.getCount();
            }
        }

        return total;
    }

    private static int clampIndex(JsonObject settings, String key, int size, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }
        // Clamps the stored integer into 0..size-1.
        return Math.max(0, Math.min(size - 1, settings.get(key).getAsInt()));
    }

    public record SupplyWarning(SupplyType type, int count, int threshold) {
        public ItemStack icon() {
            // A fresh single stack of the type's icon item, not one of the matched stacks.
            return new ItemStack(this.type.iconItem);
        }
    }

    public enum SupplyType {
        /**
         * Columns are the label, icon item, tight, balanced and extra-safe thresholds, then the
         * recovery buffer.
         */
        ROCKETS("Rockets", Items.FIREWORK_ROCKET, 8, 16, 32, 6),
        FOOD("Food", Items.COOKED_BEEF, 6, 12, 24, 4),
        BLOCKS("Blocks", Items.STONE, 48, 96, 192, 24),
        TORCHES("Torches", Items.TORCH, 12, 24, 48, 8),
        PEARLS("Pearls", Items.ENDER_PEARL, 2, 6, 12, 2),
        ARROWS("Arrows", Items.ARROW, 12, 24, 48, 8);

        private final String label;
        private final Item iconItem;
        private final int tightThreshold;
        private final int balancedThreshold;
        private final int extraSafeThreshold;
        private final int recoverBuffer;

        SupplyType(String label, Item iconItem, int tightThreshold, int balancedThreshold, int extraSafeThreshold, int recoverBuffer) {
            this.label = label;
            this.iconItem = iconItem;
            this.tightThreshold = tightThreshold;
            this.balancedThreshold = balancedThreshold;
            this.extraSafeThreshold = extraSafeThreshold;
            this.recoverBuffer = recoverBuffer;
        }

        private boolean matches(ItemStack stack) {
            if (stack.isEmpty()) {
                return false;
            }

            return switch (this) {
                case ROCKETS -> stack.is(Items.FIREWORK_ROCKET);
                // Any item with a food component counts, not just the beef used as the icon.
                case FOOD -> stack.get(DataComponents.FOOD) != null;
                // Torches are block items too, so excluding them keeps torches out of the block
                // count; block items that stack to fewer than 32 are also left out.
                case BLOCKS -> stack.getItem() instanceof BlockItem && stack.getMaxStackSize() >= 32 && !TORCHES.matches(stack);
                case TORCHES -> stack.is(Items.TORCH) || stack.is(Items.SOUL_TORCH);
                case PEARLS -> stack.is(Items.ENDER_PEARL);
                // Any ArrowItem counts, subclasses included.
                case ARROWS -> stack.getItem() instanceof ArrowItem;
            };
        }
    }

    private enum ThresholdPreset {
        TIGHT("Tight"),
        BALANCED("Balanced"),
        EXTRA_SAFE("Prepper");

        private final String label;

        ThresholdPreset(String label) {
            this.label = label;
        }

        /**
         * Picks this preset's column from the supply type's three thresholds.
         */
        private int threshold(SupplyType type) {
            return switch (this) {
                case TIGHT -> type.tightThreshold;
                case BALANCED -> type.balancedThreshold;
                case EXTRA_SAFE -> type.extraSafeThreshold;
            };
        }
    }
}
