// Stand-in of Minecraft: the properties of a block and its (interned) states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
    }

    @SuppressWarnings("unchecked")
    private StateDefinition<Block, BlockState> self() {
        return (StateDefinition<Block, BlockState>) (StateDefinition<?, ?>) this;
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    /** The state with every property at its first possible value. */
    public BlockState any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        return intern(values);
    }

    BlockState intern(Map<Property<?>, Comparable<?>> values) {
        // Minecraft creates every combination up front; this stub creates each state on first
        // request and reuses it.
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(owner, orderedCopy(values), self()));
    }

    private Map<Property<?>, Comparable<?>> orderedCopy(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> ordered = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            ordered.put(property, values.get(property));
        }
        return java.util.Collections.unmodifiableMap(ordered);
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are checked here; Minecraft also rejects badly formed names and
         * properties with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                for (Property<?> existing : properties) {
                    if (existing.getName().equals(property.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + property.getName() + " on " + owner);
                    }
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
