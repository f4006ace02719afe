/*
 * Each tick, this code measures the player's horizontal and vertical speed from the position
 * change over the elapsed wall-clock time, and shows those speeds with altitude as a HUD line.
 * When an elytra is worn, a second line adds its remaining durability, the number of firework
 * rockets in the inventory and a glide ratio. The stored motion sample is cleared when the player
 * or level is missing, on disable, on world change, on load and on reset, so no speed is measured
 * across those breaks. The display mode setting decides when the lines appear.
 */
package com.gardevia.client.module.impl;

import com.google.gson.JsonObject;
import com.gardevia.client.module.BaseUtilityModule;
import com.gardevia.client.module.ModuleSettingAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class TravelHudModule extends BaseUtilityModule {
    private static final String[] DISPLAY_MODE_LABELS = {"Elytra Only", "While Moving", "Always"};
    /**
     * Speed in blocks per second, horizontal or vertical, at or above which mode 1 treats the
     * player as moving.
     */
    private static final double MOVEMENT_DISPLAY_THRESHOLD = 0.15;

    /**
     * Previous sample; a null position or a zero time means there is no sample yet.
     */
    private Vec3 lastPosition;
    private long lastUpdateNanos;
    private double horizontalSpeed;
    private double verticalSpeed;
    /**
     * Index into DISPLAY_MODE_LABELS, with 1 ("While Moving") as the default; shouldDisplay
     * switches on it.
     */
    private int displayModeIndex = 1;

    public TravelHudModule() {
        super(
            "travel_hud",
            Component.translatable("module.gardevia.travel_hud"),
            Component.literal("Shows speed, altitude, and elytra travel details while you move around the world.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            resetMotion();
            return;
        }

        Vec3 currentPosition = client.player.position();
        long now = System.nanoTime();
        // The first tick after a reset only records a sample, so the speeds stay at zero for that
        // tick.
        if (lastPosition != null && lastUpdateNanos != 0L) {
            // The elapsed time is clamped to between 1 ms and 250 ms so that a stall does not
            // shrink the speed. For example, moving 2 blocks over a 1 s pause is read as 0.25 s,
            // giving 8 m/s instead of 2.
            double deltaSeconds = Math.max(0.001, Math.min(0.25, (now - lastUpdateNanos) / 1_000_000_000.0));
            Vec3 delta = currentPosition.subtract(lastPosition);
            // Horizontal speed uses only X and Z. Vertical speed keeps its sign and is negative
            // while descending.
            horizontalSpeed = Math.sqrt(delta.x * delta.x + delta.z * delta.z) / deltaSeconds;
            verticalSpeed = delta.y / deltaSeconds;
        }
        lastPosition = currentPosition;
        lastUpdateNanos = now;
    }

    @Override
    protected void onDisabled(Minecraft client) {
        resetMotion();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        resetMotion();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null || !shouldDisplay(client)) {
            return List.of();
        }

        List<Component> lines = new ArrayList<>();
        // Locale.ROOT keeps the decimal separator a dot, and %+ always prints the sign of the
        // vertical speed.
        lines.add(Component.literal(String.format(Locale.ROOT, "Travel: %.1f m/s | %+.1f y/s | Alt %.0f", horizontalSpeed, verticalSpeed, client.player.getY())));

        ItemStack chestStack = client.player.getItemBySlot(EquipmentSlot.CHEST);
        if (isElytra(chestStack)) {
            // Clamped at zero so the durability shown is never negative.
            int durability = Math.max(0, chestStack.getMaxDamage() - chestStack.getDamageValue());
            int rockets = countFireworks(client);
            // The ratio appears only while sinking faster than 0.2 blocks per second; for example,
            // 20 m/s forward and -2 y/s gives "10.0:1".
            String glideRatio = verticalSpeed < -0.2
                ? String.format(Locale.ROOT, "%.1f:1", horizontalSpeed / Math.max(0.2, -verticalSpeed))
                : "--";
            lines.add(Component.literal("Elytra: " + durability + " dura | Rockets " + rockets + " | Glide " + glideRatio));
        }

        // Returns an unmodifiable copy of the built list.
        return List.copyOf(lines);
    }

    @Override
    public void loadSettings(Minecraft client, JsonObject settings) {
        displayModeIndex = clampIndex(settings, "displayModeIndex", DISPLAY_MODE_LABELS.length, 1);
        resetMotion();
    }

    @Override
    public void saveSettings(JsonObject settings) {
        settings.addProperty("displayModeIndex", displayModeIndex);
    }

    @Override
    public void resetSettings(Minecraft client) {
        displayModeIndex = 1;
        resetMotion();
        notifyConfigChanged(client);
    }

    @Override
    public List<ModuleSettingAction> settingActions(Minecraft client) {
        return List.of(
            new ModuleSettingAction(Component.literal("Display Mode: " + DISPLAY_MODE_LABELS[displayModeIndex]), this::cycleDisplayMode)
        );
    }

    private void cycleDisplayMode(Minecraft client) {
        displayModeIndex = (displayModeIndex + 1) % DISPLAY_MODE_LABELS.length;
        notifyConfigChanged(client);
    }

    private boolean shouldDisplay(Minecraft client) {
        ItemStack chestStack = client.player.getItemBySlot(EquipmentSlot.CHEST);
        // Mode 0 shows the lines only while gliding or wearing an elytra. Mode 1 also shows them
        // while riding or moving at 0.15 blocks per second or more in either axis. Any other index
        // always shows them.
        return switch (displayModeIndex) {
            case 0 -> client.player.isFallFlying() || isElytra(chestStack);
            case 1 -> client.player.isFallFlying() || client.player.getVehicle() != null || isElytra(chestStack) || horizontalSpeed >= MOVEMENT_DISPLAY_THRESHOLD || Math.abs(verticalSpeed) >= MOVEMENT_DISPLAY_THRESHOLD;
            default -> true;
        };
    }

    /**
     * Sums stack sizes over every slot of the player's inventory container, so rockets split
     * across several stacks are all counted.
     */
    private int countFireworks(Minecraft client) {
        int count = 0;
        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (stack.is(Items.FIREWORK_ROCKET)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private void resetMotion() {
        lastPosition = null;
        lastUpdateNanos = 0L;
        horizontalSpeed = 0.0;
        verticalSpeed = 0.0;
    }

    private static boolean isElytra(ItemStack stack) {
        return !stack.isEmpty() && stack.is(Items.ELYTRA);
    }

    /**
     * A missing key gives the fallback, and stored values are clamped to the range 0 to size-1;
     * for example, 7 with size 3 becomes 2.
     */
    private static int clampIndex(JsonObject settings, String key, int size, int fallback) {
        if (!settings.has(key)) {
            return fallback;
        }
        return Math.max(0, Math.min(size - 1, settings.get(key).getAsInt()));
    }
}
