// Stand-in of Minecraft: an int block state property (min..max).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    private final int min;
    private final int max;

    /**
     * Unlike Minecraft, there is no check for a min below 0 or a max not above min, so min 3 and
     * max 1 just yield an empty value list.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
        List<Integer> all = new ArrayList<>();
        for (int value = min; value <= max; value++) {
            all.add(value);
        }
        this.values = List.copyOf(all);
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    @Override
    public List<Integer> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }

    @Override
    public Optional<Integer> getValue(String name) {
        try {
            int value = Integer.parseInt(name);
            return value >= min && value <= max ? Optional.of(value) : Optional.empty();
        } catch (NumberFormatException exception) {
            return Optional.empty();
        }
    }

    @Override
    public int getInternalIndex(Integer value) {
        return value <= max ? value - min : -1;
    }
}
