// Stand-in of Minecraft: a named key binding; presses set its down state and count clicks for consumeClick().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Keeps every mapping by name in creation order and by bound key, so a press of a key sets the
 * down state of each mapping bound to it and counts a click on each; consumeClick hands those
 * clicks out one at a time.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    protected InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.defaultKey = this.key;
        this.category = category;
        ALL.put(name, this);
        MAP.computeIfAbsent(this.key, k -> new ArrayList<>()).add(this);
    }

    /** A press of the key: every mapping bound to it counts one click. */
    public static void click(InputConstants.Key key) {
        List<KeyMapping> mappings = MAP.get(key);
        if (mappings != null) {
            for (KeyMapping mapping : mappings) {
                mapping.clickCount++;
            }
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        List<KeyMapping> mappings = MAP.get(key);
        if (mappings != null) {
            for (KeyMapping mapping : mappings) {
                mapping.setDown(down);
            }
        }
    }

    /** Re-reads every keyboard mapping's down state from the window (done when the mouse is grabbed again). */
    public static void setAll() {
        Minecraft minecraft = Minecraft.getInstance();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.getType() == InputConstants.Type.KEYSYM && mapping.key.getValue() != InputConstants.UNKNOWN.getValue()) {
                mapping.setDown(InputConstants.isKeyDown(minecraft.getWindow(), mapping.key.getValue()));
            } else if (mapping.key.getType() == InputConstants.Type.MOUSE) {
                mapping.setDown(minecraft.getWindow().isMouseButtonDown(mapping.key.getValue()));
            }
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) {
            MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
        }
    }

    /** Every key mapping created so far, by name. */
    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    public static KeyMapping get(String name) {
        return ALL.get(name);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
        // Rebuilds the key lookup at once, unlike Minecraft, whose setKey only stores the key and
        // leaves resetMapping to the caller.
        resetMapping();
    }

    public boolean isDefault() {
        return key.equals(defaultKey);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean matches(KeyEvent event) {
        if (event.key() == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == event.scancode();
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public String saveString() {
        return key.getName();
    }

    @Override
    public int compareTo(KeyMapping other) {
        if (category == other.category) {
            return name.compareTo(other.name);
        }
        return Integer.compare(Category.SORT_ORDER.indexOf(category), Category.SORT_ORDER.indexOf(other.category));
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register("movement");
        public static final Category MISC = register("misc");
        public static final Category MULTIPLAYER = register("multiplayer");
        public static final Category GAMEPLAY = register("gameplay");
        public static final Category INVENTORY = register("inventory");
        public static final Category CREATIVE = register("creative");
        public static final Category SPECTATOR = register("spectator");
        public static final Category DEBUG = register("debug");

        private static Category register(String name) {
            return register(Identifier.fromNamespaceAndPath("minecraft", name));
        }

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) {
                throw new IllegalArgumentException(String.format("Category '%s' is already registered.", id));
            }
            SORT_ORDER.add(category);
            return category;
        }

        public Component label() {
            return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath());
        }
    }
}
