/*
 * Tracks the player's chunk and, only when a singleplayer server is running, reads the world seed
 * from that server to find slime chunks in a 5×5 chunk square around the player. tick rescans when
 * the chunk or the seed state changes, or when the cooldown runs out, and caches the result.
 * getHudLines reads that cache to show chunk coordinates, the block offset inside the chunk, and
 * slime status. reset clears every cached field when the player or level is missing and when the
 * world changes.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;

public final class ChunkToolsModule extends BaseUtilityModule {
    private static final int SLIME_RADIUS = 2;
    /**
     * After a scan, the countdown skips the next 20 ticks, so an unchanged position is rescanned
     * every 21st tick.
     */
    private static final int RESCAN_TICKS = 20;
    private static final long UNKNOWN_SEED = Long.MIN_VALUE;

    private List<ChunkPos> nearbySlimeChunks = List.of();
    private boolean seedKnown;
    private long cachedSeed = UNKNOWN_SEED;
    /**
     * Starting at Integer.MIN_VALUE makes the first tick after a reset count as a chunk change,
     * which forces an immediate scan.
     */
    private int cachedChunkX = Integer.MIN_VALUE;
    private int cachedChunkZ = Integer.MIN_VALUE;
    private int scanCooldown;

    public ChunkToolsModule() {
        super(
            "chunk_tools",
            Component.translatable("module.gardevia.chunk_tools"),
            Component.literal("Shows your current chunk border, chunk coordinates, and nearby slime chunks when the seed is available.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            reset();
            return;
        }

        ChunkPos playerChunk = client.player.chunkPosition();
        long seed = resolveSeed(client);
        boolean hasSeed = seed != UNKNOWN_SEED;
        boolean chunkChanged = playerChunk.x() != cachedChunkX || playerChunk.z() != cachedChunkZ;
        // Also fires when the seed first becomes known or stops being known, not only when its
        // value differs.
        boolean seedChanged = hasSeed != seedKnown || (hasSeed && seed != cachedSeed);
        if (!chunkChanged && !seedChanged && scanCooldown > 0) {
            scanCooldown--;
            return;
        }

        cachedChunkX = playerChunk.x();
        cachedChunkZ = playerChunk.z();
        seedKnown = hasSeed;
        cachedSeed = seed;
        scanCooldown = RESCAN_TICKS;
        // With SLIME_RADIUS 2 this checks 25 chunks, the player's chunk included.
        nearbySlimeChunks = hasSeed ? scanNearbySlimeChunks(playerChunk, seed) : List.of();
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        reset();
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        if (!isEnabled() || client.player == null) {
            return List.of();
        }

        ChunkPos playerChunk = client.player.chunkPosition();
        int blockX = Mth.floor(client.player.getX());
        int blockZ = Mth.floor(client.player.getZ());
        // floorMod keeps the local offset in 0..15 for negative coordinates, for example block X
        // −1 gives local 15.
        int localX = Math.floorMod(blockX, 16);
        int localZ = Math.floorMod(blockZ, 16);

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Chunk: " + playerChunk.x() + ", " + playerChunk.z() + " | Local " + localX + ", " + localZ));

        // Relies on the seed state cached by the last tick, not on a fresh lookup.
        if (!seedKnown) {
            lines.add(Component.literal("Slime: seed unavailable on this world"));
            return List.copyOf(lines);
        }

        boolean currentChunkSlime = isSlimeChunk(playerChunk.x(), playerChunk.z(), cachedSeed);
        lines.add(Component.literal("Slime: " + (currentChunkSlime ? "current chunk" : "not current") + " | Nearby " + nearbySlimeChunks.size()));

        return List.copyOf(lines);
    }

    public List<ChunkPos> nearbySlimeChunks() {
        return nearbySlimeChunks;
    }

    public boolean hasSeedAccess() {
        return seedKnown;
    }

    private List<ChunkPos> scanNearbySlimeChunks(ChunkPos center, long seed) {
        ArrayList<ChunkPos> slimeChunks = new ArrayList<>();
        for (int chunkX = center.x() - SLIME_RADIUS; chunkX <= center.x() + SLIME_RADIUS; chunkX++) {
            for (int chunkZ = center.z() - SLIME_RADIUS; chunkZ <= center.z() + SLIME_RADIUS; chunkZ++) {
                if (isSlimeChunk(chunkX, chunkZ, seed)) {
                    slimeChunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }

        return List.copyOf(slimeChunks);
    }

    /**
     * Seeds java.util.Random with a mix of the world seed and the chunk coordinates, and calls a
     * chunk a slime chunk when nextInt(10) returns 0, about one chunk in ten.
     */
    private boolean isSlimeChunk(int chunkX, int chunkZ, long seed) {
        long randomSeed = seed
            + (long) (chunkX * chunkX * 4987142)
            + (long) (chunkX * 5947611)
            + (long) (chunkZ * chunkZ) * 4392871L
            + (long) (chunkZ * 389711)
            ^ 987234911L;
        return new Random(randomSeed).nextInt(10) == 0;
    }

    /**
     * The seed is read only from the integrated server's level for the client's current dimension;
     * without one it stays unknown.
     */
    private long resolveSeed(Minecraft client) {
        if (client.level == null || !client.hasSingleplayerServer() || client.getSingleplayerServer() == null) {
            return UNKNOWN_SEED;
        }

        ClientLevel level = client.level;
        return client.getSingleplayerServer().getLevel(level.dimension()) == null
            ? UNKNOWN_SEED
            : client.getSingleplayerServer().getLevel(level.dimension()).getSeed();
    }

    private void reset() {
        nearbySlimeChunks = List.of();
        seedKnown = false;
        cachedSeed = UNKNOWN_SEED;
        cachedChunkX = Integer.MIN_VALUE;
        cachedChunkZ = Integer.MIN_VALUE;
        scanCooldown = 0;
    }
}
