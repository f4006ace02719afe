// Stand-in of Fabric Loader: loads the mod from fabric.mod.json and runs its main and client entrypoints once per JVM.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.client.Minecraft;

public final class FabricLoaderImpl {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();
    private JsonObject modJson;
    private Path gameDir;
    private boolean started;
    private RuntimeException startFailure;

    private FabricLoaderImpl() {
    }

    /**
     * Points the game at gameDir, then, the first time only, reads fabric.mod.json and runs the "main" entrypoints
     * (onInitialize) and the "client" ones (onInitializeClient), as Fabric Loader does when the client starts.
     */
    public synchronized Minecraft startClient(Path gameDir) {
        this.setGameDir(gameDir);
        if (this.startFailure != null) {
            throw new IllegalStateException("The mod failed to start earlier in this JVM", this.startFailure);
        }
        if (this.started) {
            return Minecraft.getInstance();
        }
        this.started = true;
        try {
            if (!MixinAgent.isActive()) {
                throw new IllegalStateException("Mixin is not active: run the JVM with -javaagent:target/gardevia-agent.jar");
            }
            this.modJson = ModJson.read(FabricLoaderImpl.class.getClassLoader());
            String environment = this.modJson.has("environment") ? this.modJson.get("environment").getAsString() : "*";
            if (!environment.equals("*") && !environment.equals("client")) {
                throw new IllegalStateException("Mod " + ModJson.id(this.modJson) + " is not for the client: " + environment);
            }
            for (Object entrypoint : this.createEntrypoints("main")) {
                ((ModInitializer) entrypoint).onInitialize();
            }
            for (Object entrypoint : this.createEntrypoints("client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        } catch (RuntimeException | Error e) {
            this.startFailure = e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
            throw e;
        }
        return Minecraft.getInstance();
    }

    public synchronized boolean isStarted() {
        return this.started && this.startFailure == null;
    }

    public synchronized void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        Minecraft.getInstance().gameDirectory = this.gameDir.toFile();
    }

    public synchronized Path getGameDir() {
        return this.gameDir;
    }

    public synchronized Path getConfigDir() {
        // The folder is not created here, whereas Fabric Loader's getConfigDir creates it when it
        // is missing.
        return this.gameDir.resolve("config");
    }

    public synchronized JsonObject getModJson() {
        return this.modJson;
    }

    /** The entrypoint objects created for key (only "main" and "client" are created at start). */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object entrypoint : this.entrypoints.getOrDefault(key, List.of())) {
            result.add(type.cast(entrypoint));
        }
        return result;
    }

    private List<Object> createEntrypoints(String key) {
        List<Object> created = new ArrayList<>();
        for (String className : ModJson.entrypoints(this.modJson, key)) {
            try {
                // The whole entrypoint value is taken as a class name and built with its
                // no-argument constructor. Fabric Loader's default adapter also accepts
                // Class::member references, which fail here.
                Class<?> type = Class.forName(className, true, FabricLoaderImpl.class.getClassLoader());
                created.add(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + key + ": " + className, e);
            }
        }
        this.entrypoints.put(key, created);
        return created;
    }
}
