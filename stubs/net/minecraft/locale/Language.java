// Stand-in of Minecraft: the en_us language table. Reads assets/<namespace>/lang/en_us.json from the
// classpath; the stand-in game's own content (blocks, items, biomes, effects) adds its English names.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public abstract class Language {
    private static final Map<String, String> GAME_NAMES = new ConcurrentHashMap<>();
    private static volatile boolean gameNamesLoaded;
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** English name of a game entry (e.g. item.minecraft.stone = Stone), as the game's own en_us.json has it. */
    public static void registerGameName(String key, String value) {
        GAME_NAMES.put(key, value);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The game's own names; the first lookup loads the content classes that register them. */
    private static String gameName(String key) {
        if (!gameNamesLoaded) {
            gameNamesLoaded = true;
            net.minecraft.core.registries.BuiltInRegistries.bootstrap();
            net.minecraft.world.level.biome.Biomes.bootstrap();
            net.minecraft.world.item.enchantment.Enchantments.bootstrap();
        }
        return GAME_NAMES.get(key);
    }

    private static Language loadDefault() {
        Map<String, String> table = new LinkedHashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        for (String namespace : findNamespaces(loader)) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            try {
                Enumeration<URL> files = loader.getResources(path);
                while (files.hasMoreElements()) {
                    try (InputStream stream = files.nextElement().openStream();
                         Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException exception) {
                // A broken language file is skipped, as the game skips it with a warning.
            }
        }
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                String value = table.get(key);
                if (value == null) {
                    value = gameName(key);
                }
                return value != null ? value : fallback;
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key) || gameName(key) != null;
            }
        };
    }

    private static TreeSet<String> findNamespaces(ClassLoader loader) {
        TreeSet<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] children = new File(root.toURI()).listFiles(File::isDirectory);
                    if (children != null) {
                        for (File child : children) {
                            namespaces.add(child.getName());
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    URLConnection connection = root.openConnection();
                    if (connection instanceof JarURLConnection jarConnection) {
                        try (JarFile jar = new JarFile(jarConnection.getJarFileURL().getFile())) {
                            Enumeration<JarEntry> entries = jar.entries();
                            while (entries.hasMoreElements()) {
                                String name = entries.nextElement().getName();
                                if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                                    namespaces.add(name.substring("assets/".length(), name.indexOf('/', "assets/".length())));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException exception) {
            // Nothing found here: the class path entries below are still scanned.
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File[] children = new File(file, "assets").listFiles(File::isDirectory);
                if (children != null) {
                    for (File child : children) {
                        namespaces.add(child.getName());
                    }
                }
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                            namespaces.add(name.substring("assets/".length(), name.indexOf('/', "assets/".length())));
                        }
                    }
                } catch (IOException exception) {
                    // Unreadable jar: skipped.
                }
            }
        }
        return namespaces;
    }
}
