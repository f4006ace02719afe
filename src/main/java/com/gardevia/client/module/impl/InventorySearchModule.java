/*
 * Holds the state of a typed item filter for container screens. toggleSearch opens or closes it,
 * handleKeyPressed edits the lowercase query, and matches tests a stack's display name or registry
 * id against that query. tick clears the state whenever the current screen is not a container
 * screen, and disabling clears it too, so a query does not outlive its screen. matches is true
 * only while search is active and the query is not blank.
 */
package com.gardevia.client.module.impl;

import com.mojang.blaze3d.platform.InputConstants;
import com.gardevia.client.ScreenNotifier;
import com.gardevia.client.module.BaseUtilityModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class InventorySearchModule extends BaseUtilityModule {
    private boolean searchActive;
    private String query = "";

    public InventorySearchModule() {
        super(
                "inventory_search",
                Component.translatable("module.gardevia.inventory_search"),
                Component.literal("Adds a live item-name search box to container screens.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        if (!(client.screen instanceof AbstractContainerScreen<?>)) {
            this.searchActive = false;
            this.query = "";
        }
    }

    @Override
    protected void onDisabled(Minecraft client) {
        this.searchActive = false;
        this.query = "";
    }

    public boolean toggleSearch(Minecraft client) {
        if (!isEnabled()) {
            return false;
        }

        this.searchActive = !this.searchActive;
        if (!this.searchActive) {
            this.query = "";
        }

        ScreenNotifier.show(
                client,
                this.searchActive ? "Inventory search ready. Type to filter items." : "Inventory search closed."
        );
        return true;
    }

    public boolean handleKeyPressed(KeyEvent event) {
        if (!isEnabled() || !this.searchActive) {
            return false;
        }

        // Escape or Enter closes the search but keeps the query text. hasQuery turns false because
        // the search is inactive, and the text is cleared later by toggling or by leaving the
        // screen.
        if (event.isEscape() || event.isConfirmation()) {
            this.searchActive = false;
            return true;
        }
        // Backspace on an empty query is still consumed, so it does nothing else while the search
        // is active.
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!this.query.isEmpty()) {
                this.query = this.query.substring(0, this.query.length() - 1);
            }
            return true;
        }

        char typedCharacter = resolveCharacter(event);
        // A key that maps to no accepted character returns false, so the caller can pass it on.
        if (typedCharacter == '\0') {
            return false;
        }

        this.query = this.query + Character.toLowerCase(typedCharacter);
        return true;
    }

    public boolean isSearchActive() {
        return isEnabled() && this.searchActive;
    }

    public boolean hasQuery() {
        return isSearchActive() && !this.query.isBlank();
    }

    public String query() {
        return this.query;
    }

    public String queryLabel() {
        return this.query.isBlank() ? "Type to search..." : this.query;
    }

    public boolean matches(ItemStack stack) {
        if (!hasQuery() || stack.isEmpty()) {
            return false;
        }

        // The item id includes its namespace, such as minecraft:white_wool, which is why ':' and
        // '_' are accepted as typed characters. Trimming means a query of " wool " still matches
        // "White Wool".
        String normalizedQuery = this.query.trim().toLowerCase(Locale.ROOT);
        String displayName = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase(Locale.ROOT);
        return displayName.contains(normalizedQuery) || itemId.contains(normalizedQuery);
    }

    private char resolveCharacter(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_SPACE) {
            return ' ';
        }

        // The character comes from the key's display name, so only keys whose name is a single
        // character are typed, and names such as "Enter" or "Tab" are rejected.
        String keyName = InputConstants.getKey(event).getDisplayName().getString();
        if (keyName.length() != 1) {
            return '\0';
        }

        char character = keyName.charAt(0);
        if (Character.isLetterOrDigit(character)
                || character == ' '
                || character == '-'
                || character == '_'
                || character == ':') {
            return character;
        }

        return '\0';
    }
}
