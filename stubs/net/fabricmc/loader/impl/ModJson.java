// Stand-in of Fabric Loader: reads the mod's fabric.mod.json (entrypoints, mixin configs) from the classpath.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ModJson {
    public static final String FILE = "fabric.mod.json";

    private ModJson() {
    }

    public static JsonObject read(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream(FILE)) {
            if (in == null) {
                throw new IllegalStateException(FILE + " is not on the classpath");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            int schema = json.has("schemaVersion") ? json.get("schemaVersion").getAsInt() : 0;
            // A file with no schemaVersion counts as 0 and is rejected, while Fabric Loader also
            // reads schema 0 files.
            if (schema != 1) {
                throw new IllegalStateException(FILE + ": unsupported schemaVersion " + schema);
            }
            return json;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE, e);
        }
    }

    public static String id(JsonObject json) {
        return json.get("id").getAsString();
    }

    /** Mixin config names: plain strings or {"config": ..., "environment": ...} objects (client side here). */
    public static List<String> mixinConfigs(JsonObject json) {
        List<String> configs = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement entry : json.getAsJsonArray("mixins")) {
                if (entry.isJsonPrimitive()) {
                    configs.add(entry.getAsString());
                } else {
                    JsonObject object = entry.getAsJsonObject();
                    String env = object.has("environment") ? object.get("environment").getAsString() : "*";
                    if (env.equals("*") || env.equals("client")) {
                        configs.add(object.get("config").getAsString());
                    }
                }
            }
        }
        return configs;
    }

    /** Class names of an entrypoint key: plain strings or {"adapter": ..., "value": ...} objects. */
    public static List<String> entrypoints(JsonObject json, String key) {
        List<String> names = new ArrayList<>();
        if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has(key)) {
            JsonElement value = json.getAsJsonObject("entrypoints").get(key);
            for (JsonElement entry : value.isJsonArray() ? value.getAsJsonArray() : List.of(value)) {
                // Any "adapter" field is ignored and the value is always loaded as a plain class,
                // unlike Fabric Loader, which hands it to the named language adapter.
                names.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.getAsJsonObject().get("value").getAsString());
            }
        }
        return names;
    }
}
