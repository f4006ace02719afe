// Stand-in of Minecraft: a level: block states by position (unset = air), biomes, block/sky light, time, entities.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int MAX_BRIGHTNESS = 15;
    public static final long TICKS_PER_DAY = 24000L;
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess.ImmutableRegistryAccess(List.of(
        Enchantments.bootstrap(), Biomes.bootstrap(), BuiltinDimensionTypes.bootstrap(),
        BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.FLUID, BuiltInRegistries.MOB_EFFECT,
        BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.ENTITY_TYPE));

    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionType;
    private final boolean isClientSide;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> lightBlockingByColumn = new HashMap<>();
    private final Map<Long, Integer> emitters = new HashMap<>();
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private Holder<Biome> defaultBiome;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Integer> skyLightCache = new HashMap<>();
    private Map<Long, Integer> blockLight;
    private long gameTime;
    private long dayTime;
    private LevelData.RespawnData respawnData = LevelData.RespawnData.DEFAULT;

    protected Level(ResourceKey<Level> dimension, Holder<DimensionType> dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        ResourceKey<Biome> biome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
        this.defaultBiome = registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(biome);
    }

    /** A level of a vanilla dimension (overworld, nether or end), client side. */
    protected Level(ResourceKey<Level> dimension) {
        this(dimension, REGISTRY_ACCESS.lookupOrThrow(Registries.DIMENSION_TYPE).getOrThrow(
            dimension == NETHER ? BuiltinDimensionTypes.NETHER : dimension == END ? BuiltinDimensionTypes.END : BuiltinDimensionTypes.OVERWORLD), true);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType.value();
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    @Override
    public int getMinY() {
        return dimensionType().minY();
    }

    @Override
    public int getHeight() {
        return dimensionType().height();
    }

    // Blocks.

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        // Unset positions read as plain air, including those outside the build height, where the
        // game returns void air instead.
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored here, so no neighbour updates, shape updates or client sync happen as
     * they do in the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        long key = pos.asLong();
        BlockState previous = getBlockState(pos);
        if (previous == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        long column = columnKey(pos.getX(), pos.getZ());
        if (state.getLightDampening() > 0) {
            lightBlockingByColumn.computeIfAbsent(column, ignored -> new TreeSet<>()).add(pos.getY());
        } else {
            TreeSet<Integer> column1 = lightBlockingByColumn.get(column);
            if (column1 != null) {
                column1.remove(pos.getY());
            }
        }
        if (state.getLightEmission() > 0) {
            emitters.put(key, state.getLightEmission());
        } else {
            emitters.remove(key);
        }
        skyLightCache.clear();
        blockLight = null;
        return true;
    }

    /**
     * dropBlock is ignored here, unlike the game: nothing drops and no break particles or sound
     * are produced. The block is only replaced by its fluid's legacy block, or by air.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    // Biomes (kept per 4x4x4 cell, as the game stores them).

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> biome = biomes.get(BlockPos.asLong(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2));
        return biome != null ? biome : defaultBiome;
    }

    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        biomes.put(BlockPos.asLong(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2),
            registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(biome));
    }

    public void setDefaultBiome(ResourceKey<Biome> biome) {
        this.defaultBiome = registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(biome);
    }

    // Time.

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dimensionType().fixedTime().orElse(dayTime);
    }

    public long getOverworldClockTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
        skyLightCache.clear();
    }

    /** One game tick: the clocks advance. */
    public void tickTime() {
        // Both clocks always advance here, whereas in the game the day clock stays still when the
        // daylight cycle game rule is off.
        gameTime++;
        dayTime++;
    }

    public float getTimeOfDay(float partialTick) {
        double fraction = Mth.frac(getDayTime() / (double) TICKS_PER_DAY - 0.25);
        double curve = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
        return (float) (fraction * 2.0 + curve) / 3.0F;
    }

    /** How much darker the sky is than daylight (0 at noon, 11 at midnight). */
    public int getSkyDarken() {
        if (!dimensionType().hasSkyLight()) {
            return 0;
        }
        // Rain and thunder, which darken the sky further in the game, are not taken into account
        // here.
        double light = 1.0 - (0.5 + 2.0 * Mth.clamp(Mth.cos(getTimeOfDay(1.0F) * Mth.TWO_PI), -0.25, 0.25));
        return (int) (light * 11.0);
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    // Light.

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(skyLight(pos) - skyDarken, blockLight(pos));
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }

    private static long columnKey(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    private boolean isOpenToSky(int x, int y, int z) {
        TreeSet<Integer> column = lightBlockingByColumn.get(columnKey(x, z));
        return column == null || column.higher(y) == null;
    }

    private int dampening(BlockPos pos) {
        return getBlockState(pos).getLightDampening();
    }

    /** 15 under open sky; elsewhere 15 minus the shortest way (through non-opaque blocks) to open sky. */
    private int skyLight(BlockPos pos) {
        if (!dimensionType().hasSkyLight()) {
            return 0;
        }
        if (dampening(pos) >= MAX_BRIGHTNESS) {
            return 0;
        }
        return skyLightCache.computeIfAbsent(pos.asLong(), ignored -> computeSkyLight(pos));
    }

    private int computeSkyLight(BlockPos start) {
        if (isOpenToSky(start.getX(), start.getY(), start.getZ()) && dampening(start) == 0) {
            return MAX_BRIGHTNESS;
        }
        Map<Long, Integer> cost = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        cost.put(start.asLong(), dampening(start));
        queue.add(start);
        int best = 0;
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int spent = cost.get(pos.asLong());
            if (MAX_BRIGHTNESS - spent <= best) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (isOutsideBuildHeight(next.getY())) {
                    if (next.getY() > getMaxY()) {
                        best = Math.max(best, MAX_BRIGHTNESS - spent);
                    }
                    continue;
                }
                int dampening = dampening(next);
                if (dampening >= MAX_BRIGHTNESS) {
                    continue;
                }
                if (isOpenToSky(next.getX(), next.getY(), next.getZ())) {
                    boolean straightDown = direction == Direction.UP && spent == dampening(start) && pos.getX() == start.getX() && pos.getZ() == start.getZ();
                    best = Math.max(best, MAX_BRIGHTNESS - spent - (straightDown ? 0 : 1) - dampening);
                    continue;
                }
                int nextCost = spent + Math.max(1, dampening);
                Integer known = cost.get(next.asLong());
                if (nextCost < MAX_BRIGHTNESS && (known == null || nextCost < known)) {
                    cost.put(next.asLong(), nextCost);
                    queue.add(next);
                }
            }
        }
        return Mth.clamp(best, 0, MAX_BRIGHTNESS);
    }

    private int blockLight(BlockPos pos) {
        if (blockLight == null) {
            blockLight = computeBlockLight();
        }
        return blockLight.getOrDefault(pos.asLong(), 0);
    }

    /** Each emitting block lights its neighbours one less per step, stopped by opaque blocks. */
    private Map<Long, Integer> computeBlockLight() {
        Map<Long, Integer> light = new HashMap<>();
        for (Map.Entry<Long, Integer> emitter : emitters.entrySet()) {
            BlockPos source = BlockPos.of(emitter.getKey());
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            if (light.getOrDefault(emitter.getKey(), 0) < emitter.getValue()) {
                light.put(emitter.getKey(), emitter.getValue());
                queue.add(source);
            }
            while (!queue.isEmpty()) {
                BlockPos pos = queue.poll();
                int level = light.get(pos.asLong());
                for (Direction direction : Direction.values()) {
                    BlockPos next = pos.relative(direction);
                    int nextLevel = level - Math.max(1, dampening(next));
                    if (nextLevel <= 0 || isOutsideBuildHeight(next.getY())) {
                        continue;
                    }
                    if (light.getOrDefault(next.asLong(), 0) < nextLevel) {
                        light.put(next.asLong(), nextLevel);
                        queue.add(next);
                    }
                }
            }
        }
        return light;
    }

    // Sounds: the stand-in keeps the last sounds played so they can be read back.

    public record PlayedSound(double x, double y, double z, Holder<net.minecraft.sounds.SoundEvent> sound,
                              net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    private final List<PlayedSound> playedSounds = new ArrayList<>();

    /**
     * The source and seed are ignored here and nothing is heard: the sound is only recorded,
     * keeping the newest 64. The game instead sends it to nearby players except a source player.
     */
    public void playSeededSound(Entity source, double x, double y, double z, Holder<net.minecraft.sounds.SoundEvent> sound,
                                net.minecraft.sounds.SoundSource category, float volume, float pitch, long seed) {
        playedSounds.add(new PlayedSound(x, y, z, sound, category, volume, pitch));
        if (playedSounds.size() > 64) {
            playedSounds.remove(0);
        }
    }

    public void playSeededSound(Entity source, double x, double y, double z, Holder<net.minecraft.sounds.SoundEvent> sound,
                                float volume, float pitch, long seed) {
        playSeededSound(source, x, y, z, sound, net.minecraft.sounds.SoundSource.MASTER, volume, pitch, seed);
    }

    public List<PlayedSound> playedSounds() {
        return List.copyOf(playedSounds);
    }

    // Entities.

    public boolean addFreshEntity(Entity entity) {
        // This always returns true here, even when the entity is already present, whereas the game
        // reports false for an entity whose UUID is already in the level.
        if (!entities.contains(entity)) {
            entities.add(entity);
            entity.setLevel(this);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(area) && (filter == null || filter.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> !entity.isSpectator());
    }

    /** Ticks the clocks, then every entity in the level. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    // Collisions.

    /** Block collision boxes (world coordinates) intersecting the area. */
    public List<AABB> getBlockCollisionBoxes(Entity entity, AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int minX = Mth.floor(area.minX) - 1;
        int maxX = Mth.floor(area.maxX) + 1;
        int minY = Mth.floor(area.minY) - 1;
        int maxY = Mth.floor(area.maxY) + 1;
        int minZ = Mth.floor(area.minZ) - 1;
        int maxZ = Mth.floor(area.maxZ) + 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    // The entity is not used, so every block gets its entity-independent collision
                    // shape. The game shapes some blocks, such as scaffolding and powder snow, by
                    // the entity's collision context.
                    VoxelShape shape = state.getCollisionShape(this, pos);
                    for (AABB box : shape.toAabbs()) {
                        AABB moved = box.move(pos);
                        if (moved.intersects(area)) {
                            boxes.add(moved);
                        }
                    }
                }
            }
        }
        return boxes;
    }

    public boolean noCollision(AABB area) {
        return noCollision(null, area);
    }

    /**
     * Only block collisions count here, whereas the game also checks entity collisions and the
     * world border.
     */
    public boolean noCollision(Entity entity, AABB area) {
        return getBlockCollisionBoxes(entity, area).isEmpty();
    }

    @Override
    public String toString() {
        return "Level[" + dimension.identifier() + "]";
    }
}
