/*
 * Declares the mod's client key mappings, each with a translation key, a default keyboard key and
 * one shared category, and hands them to a registration function that the caller supplies. The
 * mappings are static constants created when the class initializes, so feature code reads key
 * state straight from these fields. register discards what the registrar returns, so the constants
 * themselves are the objects that get registered and must be the ones polled.
 */
package com.gardevia.client.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.gardevia.Gardevia;

import java.util.function.Function;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class GardeviaKeyBindings {
	/**
	 * Registered once, when the class initializes, under the mod's "utilities" id; every mapping
	 * below passes it, so all of them are grouped together in the controls list.
	 */
	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Gardevia.id("utilities"));

	/**
	 * Each translation key has the form key.gardevia.<action> and needs an entry in the language
	 * file, or the controls screen shows the raw string. KEYSYM marks the default as a keyboard
	 * key rather than a mouse button; players can rebind any of these.
	 */
	public static final KeyMapping OPEN_MENU = new KeyMapping(
			"key.gardevia.open_menu",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_U,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_AUTO_TOOL = new KeyMapping(
			"key.gardevia.toggle_auto_tool",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_J,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_AUTO_SPRINT = new KeyMapping(
			"key.gardevia.toggle_auto_sprint",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_K,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_AUTO_TOTEM = new KeyMapping(
			"key.gardevia.toggle_auto_totem",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_H,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_SHIELD_COOLDOWN = new KeyMapping(
			"key.gardevia.toggle_shield_cooldown",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_B,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_SAFE_WALK = new KeyMapping(
			"key.gardevia.toggle_safe_walk",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_L,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_HOTBAR_RESTOCK = new KeyMapping(
			"key.gardevia.toggle_hotbar_restock",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_SEMICOLON,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_DURABILITY_ALERTS = new KeyMapping(
			"key.gardevia.toggle_durability_alerts",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_P,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_COORDINATES_HUD = new KeyMapping(
			"key.gardevia.toggle_coordinates_hud",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_APOSTROPHE,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_BIOME_HUD = new KeyMapping(
			"key.gardevia.toggle_biome_hud",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_N,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_FPS_HUD = new KeyMapping(
			"key.gardevia.toggle_fps_hud",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_M,
			CATEGORY
	);

	public static final KeyMapping OPEN_WAYPOINTS = new KeyMapping(
			"key.gardevia.open_waypoints",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_I,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_WAYPOINTS = new KeyMapping(
			"key.gardevia.toggle_waypoints",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_O,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_TEMPORARY_WAYPOINT = new KeyMapping(
			"key.gardevia.toggle_temporary_waypoint",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_V,
			CATEGORY
	);

	/**
	 * The quick deposit and quick restock defaults sit on the neighbouring EQUAL and MINUS keys.
	 */
	public static final KeyMapping CONTAINER_QUICK_DEPOSIT = new KeyMapping(
			"key.gardevia.container_quick_deposit",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_EQUAL,
			CATEGORY
	);

	public static final KeyMapping CONTAINER_QUICK_RESTOCK = new KeyMapping(
			"key.gardevia.container_quick_restock",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_MINUS,
			CATEGORY
	);

	/**
	 * F6 through F10 hold the inventory search, slot pin and hotbar profile actions in one
	 * consecutive run of function keys.
	 */
	public static final KeyMapping TOGGLE_INVENTORY_SEARCH = new KeyMapping(
			"key.gardevia.toggle_inventory_search",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_F6,
			CATEGORY
	);

	public static final KeyMapping PIN_HOVERED_SLOT = new KeyMapping(
			"key.gardevia.pin_hovered_slot",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_F7,
			CATEGORY
	);

	public static final KeyMapping CYCLE_HOTBAR_PROFILE = new KeyMapping(
			"key.gardevia.cycle_hotbar_profile",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_F8,
			CATEGORY
	);

	public static final KeyMapping SAVE_HOTBAR_PROFILE = new KeyMapping(
			"key.gardevia.save_hotbar_profile",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_F9,
			CATEGORY
	);

	public static final KeyMapping LOAD_HOTBAR_PROFILE = new KeyMapping(
			"key.gardevia.load_hotbar_profile",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_F10,
			CATEGORY
	);

	public static final KeyMapping HOLD_ZOOM = new KeyMapping(
			"key.gardevia.hold_zoom",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_C,
			CATEGORY
	);

	public static final KeyMapping CYCLE_ZOOM_PRESET = new KeyMapping(
			"key.gardevia.cycle_zoom_preset",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_X,
			CATEGORY
	);

	/**
	 * The translation key says excavator_first_corner, which differs from the field name; a search
	 * for either name alone will not find both.
	 */
	public static final KeyMapping SET_FIRST_CORNER = new KeyMapping(
			"key.gardevia.excavator_first_corner",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_LEFT_BRACKET,
			CATEGORY
	);

	public static final KeyMapping SET_SECOND_CORNER = new KeyMapping(
			"key.gardevia.excavator_second_corner",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_RIGHT_BRACKET,
			CATEGORY
	);

	public static final KeyMapping TOGGLE_EXCAVATOR = new KeyMapping(
			"key.gardevia.toggle_excavator",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_BACKSLASH,
			CATEGORY
	);

	/**
	 * Clearing defaults to BACKSPACE here, while clearing the ruler below uses DELETE.
	 */
	public static final KeyMapping CLEAR_EXCAVATOR = new KeyMapping(
			"key.gardevia.clear_excavator",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_BACKSPACE,
			CATEGORY
	);

	/**
	 * The ruler's two point keys are R and Y rather than adjacent keys, because of the chat key
	 * noted below.
	 */
	public static final KeyMapping SET_RULER_FIRST_POINT = new KeyMapping(
			"key.gardevia.ruler_first_point",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_R,
			CATEGORY
	);

	public static final KeyMapping SET_RULER_SECOND_POINT = new KeyMapping(
			"key.gardevia.ruler_second_point",
			InputConstants.Type.KEYSYM,
			// Not T: that is the vanilla chat key, whose screen drops this click.
			GLFW.GLFW_KEY_Y,
			CATEGORY
	);

	public static final KeyMapping CLEAR_RULER = new KeyMapping(
			"key.gardevia.clear_ruler",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_DELETE,
			CATEGORY
	);

	/**
	 * A holder of constants only; it is never instantiated.
	 */
	private GardeviaKeyBindings() {
	}

	/**
	 * Every constant above is passed exactly once. A mapping that is declared but not added here
	 * is never registered, so it never appears in the controls screen and never receives input.
	 */
	public static void register(Function<KeyMapping, KeyMapping> registrar) {
		registrar.apply(OPEN_MENU);
		registrar.apply(TOGGLE_AUTO_TOOL);
		registrar.apply(TOGGLE_AUTO_SPRINT);
		registrar.apply(TOGGLE_AUTO_TOTEM);
		registrar.apply(TOGGLE_SHIELD_COOLDOWN);
		registrar.apply(TOGGLE_SAFE_WALK);
		registrar.apply(TOGGLE_HOTBAR_RESTOCK);
		registrar.apply(TOGGLE_DURABILITY_ALERTS);
		registrar.apply(TOGGLE_COORDINATES_HUD);
		registrar.apply(TOGGLE_BIOME_HUD);
		registrar.apply(TOGGLE_FPS_HUD);
		registrar.apply(OPEN_WAYPOINTS);
		registrar.apply(TOGGLE_WAYPOINTS);
		registrar.apply(TOGGLE_TEMPORARY_WAYPOINT);
		registrar.apply(CONTAINER_QUICK_DEPOSIT);
		registrar.apply(CONTAINER_QUICK_RESTOCK);
		registrar.apply(TOGGLE_INVENTORY_SEARCH);
		registrar.apply(PIN_HOVERED_SLOT);
		registrar.apply(CYCLE_HOTBAR_PROFILE);
		registrar.apply(SAVE_HOTBAR_PROFILE);
		registrar.apply(LOAD_HOTBAR_PROFILE);
		registrar.apply(HOLD_ZOOM);
		registrar.apply(CYCLE_ZOOM_PRESET);
		registrar.apply(SET_FIRST_CORNER);
		registrar.apply(SET_SECOND_CORNER);
		registrar.apply(TOGGLE_EXCAVATOR);
		registrar.apply(CLEAR_EXCAVATOR);
		registrar.apply(SET_RULER_FIRST_POINT);
		registrar.apply(SET_RULER_SECOND_POINT);
		registrar.apply(CLEAR_RULER);
	}
}
