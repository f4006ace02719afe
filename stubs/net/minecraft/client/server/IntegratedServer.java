// Stand-in of Minecraft: the singleplayer server running inside the client (its levels carry the world seed; its
// world is saved under <game folder>/saves/<world folder>).
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Path serverDirectory;
    private final Path worldDirectory;
    private boolean running = true;

    public IntegratedServer(Path gameDirectory, String worldFolder, long seed) {
        this.serverDirectory = gameDirectory;
        this.worldDirectory = gameDirectory.resolve("saves").resolve(worldFolder);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(dimension, seed));
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** As MinecraftServer.getServerDirectory(): the server's root (the game folder), not the world's save folder. */
    public Path getServerDirectory() {
        return serverDirectory;
    }

    /** As MinecraftServer.getWorldPath(LevelResource): a path inside this world's save folder. */
    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId());
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only clears the running flag in this stub, whereas the real halt stops the server thread
     * and, when waitForShutdown is true, waits for it.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }
}
