/*
 * Carries a shield tint color per thread from the code that starts drawing a shield to the code
 * that reads red(), green() and blue() while it draws. pushForEntity asks ShieldCooldownModule for
 * the color, pushShieldTint stores a color the caller already has, and pop clears it. Callers need
 * to pop after each shield so the tint does not carry into later renders on the same thread.
 */
package com.gardevia.client.render;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.ShieldCooldownModule;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ShieldCooldownRenderState {
    /**
     * An absent value means no tint. The module's -1 result and activeColor's fallback both mean
     * the same thing.
     */
    private static final ThreadLocal<Integer> ACTIVE_COLOR = new ThreadLocal<>();

    private ShieldCooldownRenderState() {
    }

    /**
     * Every failed check removes the stored color instead of keeping an older one. A non-shield
     * stack, a missing player, a disabled module or a -1 tint therefore all render untinted.
     */
    public static void pushForEntity(LivingEntity entity, ItemStack stack) {
        if (!stack.is(Items.SHIELD)) {
            ACTIVE_COLOR.remove();
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            ACTIVE_COLOR.remove();
            return;
        }

        ShieldCooldownModule module = GardeviaClient.moduleManager().shieldCooldown();
        if (!module.isEnabled()) {
            ACTIVE_COLOR.remove();
            return;
        }

        int tintColor = module.tintColorForEntity(entity, stack);
        if (tintColor == -1) {
            ACTIVE_COLOR.remove();
            return;
        }

        ACTIVE_COLOR.set(tintColor);
    }

    public static void pushShieldTint(ItemStack stack, int tintColor) {
        if (!stack.is(Items.SHIELD) || tintColor == -1) {
            ACTIVE_COLOR.remove();
            return;
        }

        ACTIVE_COLOR.set(tintColor);
    }

    public static void pop() {
        ACTIVE_COLOR.remove();
    }

    public static boolean isActive() {
        return ACTIVE_COLOR.get() != null;
    }

    public static int activeColor() {
        Integer color = ACTIVE_COLOR.get();
        return color == null ? -1 : color;
    }

    public static float red() {
        return component(16);
    }

    public static float green() {
        return component(8);
    }

    public static float blue() {
        return component(0);
    }

    /**
     * Returns one channel in 0..1, or 1.0 when no tint is set, so multiplying by it leaves colors
     * unchanged. For example, 0xFF8040 gives red 1.0, green 128/255 ≈ 0.502 and blue 64/255 ≈
     * 0.251.
     */
    private static float component(int shift) {
        Integer color = ACTIVE_COLOR.get();
        if (color == null) {
            return 1.0F;
        }
        return ((color >>> shift) & 255) / 255.0F;
    }
}
