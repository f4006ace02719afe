// Stand-in of Minecraft: en_us table from assets/<namespace>/lang/en_us.json on the class path, plus the game's names.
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
                    // Built lazily on the first call from every namespace's en_us.json found on
                    // the class path, whereas the game builds its default language at class load
                    // from its own minecraft en_us.json alone.
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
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
                            // Values are stored exactly as written, while the game's loader
                            // rewrites numeric format specifiers such as %d into %s as it reads
                            // them.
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
                    // A key absent from the loaded files falls back to the names that content
                    // classes register in code, so game names resolve here with no game language
                    // file present.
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

    /** Namespaces with an assets/<namespace>/lang/en_us.json: asset folders and jars of the class path. */
    private static TreeSet<String> findNamespaces(ClassLoader loader) {
        TreeSet<String> namespaces = new TreeSet<>();
        java.util.List<File> roots = new java.util.ArrayList<>();
        try {
            Enumeration<URL> assets = loader.getResources("assets");
            while (assets.hasMoreElements()) {
                URL url = assets.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(new File(url.toURI()).getParentFile());
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    roots.add(new File(jar.getJarFileURL().toURI()));
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException exception) {
            // Nothing found this way: the class path entries are still scanned.
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            roots.add(new File(entry));
        }
        for (File root : roots) {
            if (root.isDirectory()) {
                File[] children = new File(root, "assets").listFiles(File::isDirectory);
                for (File child : children == null ? new File[0] : children) {
                    namespaces.add(child.getName());
                }
            } else if (root.isFile()) {
                try (JarFile jar = new JarFile(root)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                            namespaces.add(name.substring(7, name.indexOf('/', 7)));
                        }
                    }
                } catch (IOException exception) {
                    // Not a readable jar: skipped.
                }
            }
        }
        return namespaces;
    }
}
