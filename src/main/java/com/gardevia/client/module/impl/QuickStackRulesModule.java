/*
 * Supplies two item tests for container deposit and restock helpers, plus a single HUD line while
 * enabled.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class QuickStackRulesModule extends BaseUtilityModule {
    public QuickStackRulesModule() {
        super(
                "quick_stack_rules",
                Component.translatable("module.gardevia.quick_stack_rules"),
                Component.literal("Uses smarter container deposit and restock rules that skip tools, food, and protected slots.")
        );
    }

    /**
     * Deposit is refused for empty stacks, items with a container component, damageable or
     * unstackable items, and food. For example, cobblestone passes, while a sword or bread does
     * not.
     */
    public boolean allowsQuickDeposit(ItemStack stack) {
        if (stack.isEmpty() || stack.get(DataComponents.CONTAINER) != null) {
            return false;
        }
        if (stack.isDamageableItem() || stack.getMaxStackSize() <= 1) {
            return false;
        }
        return stack.get(DataComponents.FOOD) == null;
    }

    /**
     * Food qualifies even if damageable; otherwise any non-empty, non-damageable stack qualifies,
     * including unstackable ones.
     */
    public boolean allowsQuickRestock(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.get(DataComponents.FOOD) != null) {
            return true;
        }
        return !stack.isDamageableItem();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled()) {
            return List.of();
        }
        return List.of(Component.literal("Stack Rules: Smart"));
    }
}
