/*
 * Caches the level's respawn position and a spawn chunk radius, rescanning every 40 ticks or right
 * after a dimension change. The cache feeds the HUD lines and the render check. The radius is read
 * from the singleplayer server's game rule by reflection and marked exact. Otherwise a default of
 * 2 is used and labelled as such. chunkOffset and activeChunksPerSide turn the radius into the
 * square of chunks around the spawn chunk. reset clears everything when the player or level is
 * missing or the world changes.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;

public final class SpawnChunksOverlayModule extends BaseUtilityModule {
    /**
     * Used whenever the radius cannot be read from an integrated server.
     */
    private static final int DEFAULT_MULTIPLAYER_RADIUS = 2;
    /**
     * Ticks between scans of spawn position and radius.
     */
    private static final int RESCAN_TICKS = 40;
    private static final String OVERWORLD_ID = "minecraft:overworld";

    private BlockPos sharedSpawnPos;
    private String dimensionId = "";
    private int spawnChunkRadius;
    private boolean exactRadius;
    private int scanCooldown;

    public SpawnChunksOverlayModule() {
        super(
            "spawn_chunks_overlay",
            Component.translatable("module.gardevia.spawn_chunks_overlay"),
            Component.literal("Highlights the world spawn chunk area and shows whether you are inside the active spawn chunks.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            reset();
            return;
        }

        // A new dimension zeroes the cooldown so the scan runs on this same tick.
        String currentDimensionId = client.level.dimension().identifier().toString();
        if (!currentDimensionId.equals(this.dimensionId)) {
            this.dimensionId = currentDimensionId;
            this.scanCooldown = 0;
        }

        if (this.scanCooldown > 0) {
            this.scanCooldown--;
            return;
        }

        // The cooldown is set before scanning, so the next scan is 40 ticks later.
        this.scanCooldown = RESCAN_TICKS;
        this.sharedSpawnPos = client.level.getRespawnData().pos();

        RadiusResolution radiusResolution = resolveRadius(client);
        this.spawnChunkRadius = radiusResolution.radius;
        this.exactRadius = radiusResolution.exact;
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        reset();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null || client.level == null) {
            return List.of();
        }

        if (!OVERWORLD_ID.equals(client.level.dimension().identifier().toString())) {
            return List.of(Component.literal("Spawn Chunks: Overworld only"));
        }

        if (this.sharedSpawnPos == null) {
            return List.of(Component.literal("Spawn Chunks: waiting for spawn position"));
        }

        // A radius of 0 or less yields 0 chunks per side, reported as disabled along with the raw
        // spawn position.
        int activeChunksPerSide = activeChunksPerSide();
        if (activeChunksPerSide <= 0) {
            return List.of(
                Component.literal("Spawn Chunks: disabled"),
                Component.literal("Spawn: " + sharedSpawnPos.getX() + ", " + sharedSpawnPos.getY() + ", " + sharedSpawnPos.getZ())
            );
        }

        ChunkPos spawnChunk = spawnChunk();
        ChunkPos playerChunk = client.player.chunkPosition();
        // Inside when both chunk-axis distances are within the offset. For example, radius 2 gives
        // offset 1, a 3x3 square around the spawn chunk.
        boolean inside = Math.abs(playerChunk.x() - spawnChunk.x()) <= chunkOffset()
            && Math.abs(playerChunk.z() - spawnChunk.z()) <= chunkOffset();

        // A radius that was not read from the game rule is labelled as the default.
        String radiusLabel = this.exactRadius ? Integer.toString(this.spawnChunkRadius) : this.spawnChunkRadius + " default";

        return List.of(
            Component.literal("Spawn Chunks: " + activeChunksPerSide + "x" + activeChunksPerSide + " | Radius " + radiusLabel),
            Component.literal("Spawn Chunk: " + spawnChunk.x() + ", " + spawnChunk.z() + " | " + (inside ? "Inside" : "Outside"))
        );
    }

    /**
     * Same conditions as the HUD's full display, for the renderer to check before drawing.
     */
    public boolean canRender(Minecraft client) {
        return this.isEnabled()
            && client != null
            && client.level != null
            && OVERWORLD_ID.equals(client.level.dimension().identifier().toString())
            && this.sharedSpawnPos != null
            && activeChunksPerSide() > 0;
    }

    public BlockPos sharedSpawnPos() {
        return this.sharedSpawnPos;
    }

    public ChunkPos spawnChunk() {
        if (this.sharedSpawnPos == null) {
            return new ChunkPos(0, 0);
        }
        // Arithmetic shift floors block to chunk coordinates, so x = 17 gives chunk 1 and x = -1
        // gives chunk -1.
        return new ChunkPos(this.sharedSpawnPos.getX() >> 4, this.sharedSpawnPos.getZ() >> 4);
    }

    /**
     * Chunks from the spawn chunk to the edge of the square, radius minus one, never negative.
     */
    public int chunkOffset() {
        return Math.max(0, this.spawnChunkRadius - 1);
    }

    /**
     * For example, radius 2 gives 3, radius 1 gives 1, and 0 or less gives 0.
     */
    public int activeChunksPerSide() {
        return this.spawnChunkRadius <= 0 ? 0 : this.spawnChunkRadius * 2 - 1;
    }

    /**
     * Without an integrated server, falls back to the default. Otherwise it calls the first
     * one-argument getInt that returns an Integer for the spawn chunk radius rule, clamping
     * negatives to 0. Any reflective failure falls back to the default.
     */
    private RadiusResolution resolveRadius(Minecraft client) {
        if (client.level == null || !client.hasSingleplayerServer() || client.getSingleplayerServer() == null) {
            return new RadiusResolution(DEFAULT_MULTIPLAYER_RADIUS, false);
        }

        Object serverLevel = client.getSingleplayerServer().getLevel(client.level.dimension());
        if (serverLevel == null) {
            return new RadiusResolution(DEFAULT_MULTIPLAYER_RADIUS, false);
        }

        try {
            Object gameRules = serverLevel.getClass().getMethod("getGameRules").invoke(serverLevel);
            Class<?> gameRulesClass = Class.forName("net.minecraft.world.level.GameRules");
            Field radiusField = gameRulesClass.getField("RULE_SPAWN_CHUNK_RADIUS");
            Object radiusRule = radiusField.get(null);
            for (Method method : gameRules.getClass().getMethods()) {
                if (!"getInt".equals(method.getName()) || method.getParameterCount() != 1) {
                    continue;
                }

                Object resolved = method.invoke(gameRules, radiusRule);
                if (resolved instanceof Integer value) {
                    return new RadiusResolution(Math.max(0, value), true);
                }
            }

            return new RadiusResolution(DEFAULT_MULTIPLAYER_RADIUS, false);
        } catch (ReflectiveOperationException exception) {
            return new RadiusResolution(DEFAULT_MULTIPLAYER_RADIUS, false);
        }
    }

    /**
     * Clearing dimensionId and the cooldown makes the next tick rescan immediately.
     */
    private void reset() {
        this.sharedSpawnPos = null;
        this.dimensionId = "";
        this.spawnChunkRadius = 0;
        this.exactRadius = false;
        this.scanCooldown = 0;
    }

    /**
     * Radius plus whether it came from the game rule rather than the default.
     */
    private static final class RadiusResolution {
        private final int radius;
        private final boolean exact;

        private RadiusResolution(int radius, boolean exact) {
            this.radius = radius;
            this.exact = exact;
        }
    }
}
