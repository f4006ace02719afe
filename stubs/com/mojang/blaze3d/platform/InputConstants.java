// Stand-in of Minecraft: input keys (type + GLFW code + "key.keyboard.x" name) and key-state queries on the Window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_LALT = 342;
    public static final int KEY_RALT = 346;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final int MOUSE_BUTTON_MIDDLE = 2;
    public static final int PRESS = 1;
    public static final int RELEASE = 0;

    private static final Map<String, Key> NAME_MAP = new HashMap<>();
    public static final Key UNKNOWN;

    static {
        // Keyboard names as the game writes them (GLFW key code -> "key.keyboard.<name>").
        String[][] named = {
            {"32", "space"}, {"39", "apostrophe"}, {"44", "comma"}, {"45", "minus"}, {"46", "period"}, {"47", "slash"},
            {"59", "semicolon"}, {"61", "equal"}, {"91", "left.bracket"}, {"92", "backslash"}, {"93", "right.bracket"},
            {"96", "grave.accent"}, {"161", "world.1"}, {"162", "world.2"}, {"256", "escape"}, {"257", "enter"},
            {"258", "tab"}, {"259", "backspace"}, {"260", "insert"}, {"261", "delete"}, {"262", "right"}, {"263", "left"},
            {"264", "down"}, {"265", "up"}, {"266", "page.up"}, {"267", "page.down"}, {"268", "home"}, {"269", "end"},
            {"280", "caps.lock"}, {"281", "scroll.lock"}, {"282", "num.lock"}, {"283", "print.screen"}, {"284", "pause"},
            {"330", "keypad.decimal"}, {"331", "keypad.divide"}, {"332", "keypad.multiply"}, {"333", "keypad.subtract"},
            {"334", "keypad.add"}, {"335", "keypad.enter"}, {"336", "keypad.equal"}, {"340", "left.shift"},
            {"341", "left.control"}, {"342", "left.alt"}, {"343", "left.win"}, {"344", "right.shift"},
            {"345", "right.control"}, {"346", "right.alt"}, {"347", "right.win"}, {"348", "menu"}
        };
        for (String[] entry : named) {
            Type.KEYSYM.getOrCreate(Integer.parseInt(entry[0]), "key.keyboard." + entry[1]);
        }
        for (int code = 48; code <= 57; code++) {
            Type.KEYSYM.getOrCreate(code, "key.keyboard." + (char) code);
        }
        for (int code = 65; code <= 90; code++) {
            Type.KEYSYM.getOrCreate(code, "key.keyboard." + Character.toLowerCase((char) code));
        }
        for (int code = 290; code <= 314; code++) {
            Type.KEYSYM.getOrCreate(code, "key.keyboard.f" + (code - 289));
        }
        for (int code = 320; code <= 329; code++) {
            Type.KEYSYM.getOrCreate(code, "key.keyboard.keypad." + (code - 320));
        }
        Type.MOUSE.getOrCreate(0, "key.mouse.left");
        Type.MOUSE.getOrCreate(1, "key.mouse.right");
        Type.MOUSE.getOrCreate(2, "key.mouse.middle");
        UNKNOWN = Type.KEYSYM.getOrCreate(-1, "key.keyboard.unknown");
        // The game's English names for them (its en_us.json): key.keyboard.page.up = Page Up, key.mouse.left = Left Button.
        for (Key key : NAME_MAP.values()) {
            StringBuilder english = new StringBuilder();
            for (String word : key.getName().substring(key.getName().indexOf('.', 4) + 1).split("\\.")) {
                english.append(english.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            String words = english.toString();
            Language.registerGameName(key.getName(), words.equals("Unknown") ? "Not Bound" : key.getType() == Type.MOUSE ? words + " Button"
                    : words.matches("Left|Right|Up|Down") ? words + " Arrow" : words);
        }
    }

    private static void bootstrap() {
        // Touching this class runs its static table first, so names are known before any lookup.
    }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public static Key getKey(KeyEvent event) {
        return getKey(event.key(), event.scancode());
    }

    public static Key getKey(String name) {
        Key known = NAME_MAP.get(name);
        if (known != null) {
            return known;
        }
        for (Type type : Type.values()) {
            if (name.startsWith(type.defaultPrefix)) {
                String suffix = name.substring(type.defaultPrefix.length() + 1);
                int value = Integer.parseInt(suffix);
                if (type == Type.MOUSE) {
                    value--;
                }
                return type.getOrCreate(value);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** Whether the key is held in the window (what glfwGetKey reports). */
    public static boolean isKeyDown(Window window, int key) {
        // Reads only the set that Window.setKeyDown fills, so a key counts as held only after a
        // handler has marked it; Minecraft instead asks GLFW for the live state of the real
        // window.
        return window.isKeyDown(key);
    }

    /** The character GLFW reports for a printable key on a US layout (glfwGetKeyName), else null. */
    public static String glfwKeyName(int key) {
        if (key >= 65 && key <= 90) {
            return String.valueOf((char) (key + 32));
        }
        if (key >= 48 && key <= 57) {
            return String.valueOf((char) key);
        }
        if (key >= 320 && key <= 329) {
            return String.valueOf((char) ('0' + key - 320));
        }
        return switch (key) {
            case 39 -> "'";
            case 44 -> ",";
            case 45 -> "-";
            case 46 -> ".";
            case 47 -> "/";
            case 59 -> ";";
            case 61 -> "=";
            case 91 -> "[";
            case 92 -> "\\";
            case 93 -> "]";
            case 96 -> "`";
            case 330 -> ".";
            case 331 -> "/";
            case 332 -> "*";
            case 333 -> "-";
            case 334 -> "+";
            case 336 -> "=";
            default -> null;
        };
    }

    public enum Type {
        KEYSYM("key.keyboard", (keyCode, name) -> {
            if ("key.keyboard.unknown".equals(name)) {
                return Component.translatable(name);
            }
            String glfwName = glfwKeyName(keyCode);
            return glfwName != null ? Component.literal(glfwName.toUpperCase(Locale.ROOT)) : Component.translatable(name);
        }),
        SCANCODE("scancode", (scanCode, name) -> Component.literal("scancode." + scanCode)),
        MOUSE("key.mouse", (button, name) -> Component.translatable(name));

        private final Map<Integer, Key> map = new HashMap<>();
        private final String defaultPrefix;
        private final BiFunction<Integer, String, Component> displayTextSupplier;

        Type(String defaultPrefix, BiFunction<Integer, String, Component> displayTextSupplier) {
            this.defaultPrefix = defaultPrefix;
            this.displayTextSupplier = displayTextSupplier;
        }

        public Key getOrCreate(int value) {
            InputConstants.bootstrap();
            return map.computeIfAbsent(value, v -> {
                int shown = this == MOUSE ? v + 1 : v;
                return register(new Key(defaultPrefix + "." + shown, this, v));
            });
        }

        private Key getOrCreate(int value, String name) {
            return map.computeIfAbsent(value, v -> register(new Key(name, this, v)));
        }

        private static Key register(Key key) {
            NAME_MAP.put(key.getName(), key);
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            // Builds a new Component on every call, whereas Minecraft's Key works out its display
            // name once and keeps it.
            return type.displayTextSupplier.apply(value, name);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof Key key && value == key.value && type == key.type;
        }

        @Override
        public int hashCode() {
            return 31 * type.hashCode() + value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
