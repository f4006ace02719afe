// Stand-in of Fabric Loader: the host's key names, GLFW names such as "U", "QUOTE", "LEFT_BRACKET", "F6" to key codes.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;

public final class KeyNames {
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("QUOTE", "APOSTROPHE"), Map.entry("'", "APOSTROPHE"), Map.entry("EQUALS", "EQUAL"),
            Map.entry("=", "EQUAL"), Map.entry("-", "MINUS"), Map.entry("DASH", "MINUS"), Map.entry("[", "LEFT_BRACKET"),
            Map.entry("]", "RIGHT_BRACKET"), Map.entry("\\", "BACKSLASH"), Map.entry(";", "SEMICOLON"),
            Map.entry("ESC", "ESCAPE"), Map.entry("DEL", "DELETE"), Map.entry("RETURN", "ENTER"),
            Map.entry("SHIFT", "LEFT_SHIFT"), Map.entry("CTRL", "LEFT_CONTROL"), Map.entry("ALT", "LEFT_ALT"));
    private static Map<String, Integer> keys;

    private KeyNames() {
    }

    /** The GLFW key code for a name without the GLFW_KEY_ prefix (case-insensitive, a few aliases). */
    public static int code(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT);
        key = ALIASES.getOrDefault(key, key);
        if (key.startsWith("GLFW_KEY_")) {
            key = key.substring("GLFW_KEY_".length());
        }
        Integer code = table().get(key);
        if (code == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return code;
    }

    /** The constants are read from GLFW's class file: initialising GLFW would load its native library. */
    private static synchronized Map<String, Integer> table() {
        if (keys == null) {
            keys = new HashMap<>();
            try (InputStream in = KeyNames.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                if (in == null) {
                    throw new IllegalStateException("org.lwjgl.glfw.GLFW is not on the classpath");
                }
                ClassNode node = new ClassNode();
                new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
                for (FieldNode field : node.fields) {
                    if (field.name.startsWith("GLFW_KEY_") && field.value instanceof Integer value) {
                        keys.put(field.name.substring("GLFW_KEY_".length()), value);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
