// Stand-in of Minecraft: an immutable block + property values; states are interned per block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return owner.builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Block> block) {
        return block.value() == owner;
    }

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new java.util.LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.intern(changed);
    }

    public boolean isAir() {
        return owner.isAir(this);
    }

    public boolean canBeReplaced() {
        return owner.canBeReplaced(this);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean liquid() {
        return !getFluidState().isEmpty() && owner.isLiquidBlock();
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.getCollisionShape(this, level, pos);
    }

    public boolean canOcclude() {
        return owner.canOcclude();
    }

    /** A full opaque cube: blocks light and sight. */
    public boolean isSolidRender() {
        // Minecraft bases this on the occlusion shape; here it goes through the outline test
        // below, with a null level.
        return owner.canOcclude() && isCollisionShapeFullBlock(null, BlockPos.ZERO);
    }

    /**
     * Unlike Minecraft, which tests the collision shape and accepts any union of boxes that
     * exactly fills the cube, this stub tests the outline from getShape and needs a single box
     * reaching every face: soul sand, with a full outline but a 14/16 collision box, passes here
     * but fails in Minecraft.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        VoxelShape shape = owner.getShape(this, level, pos);
        if (shape.isEmpty()) {
            return false;
        }
        net.minecraft.world.phys.AABB bounds = shape.bounds();
        return shape.toAabbs().size() == 1 && bounds.minX <= 0 && bounds.minY <= 0 && bounds.minZ <= 0
            && bounds.maxX >= 1 && bounds.maxY >= 1 && bounds.maxZ >= 1;
    }

    public int getLightEmission() {
        return owner.getLightEmission(this);
    }

    /** How much light is lost entering this block (15 = blocks all). */
    public int getLightDampening() {
        if (isSolidRender()) {
            return 15;
        }
        return owner.getLightDampening(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.defaultDestroyTime();
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.requiresCorrectToolForDrops();
    }

    public boolean isSignalSource() {
        return owner.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    @Override
    public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
        if (values.isEmpty()) {
            return "Block{" + id + "}";
        }
        return "Block{" + id + "}" + values.entrySet().stream()
            .map(entry -> entry.getKey().getName() + "=" + valueName(entry.getKey(), entry.getValue()))
            .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
