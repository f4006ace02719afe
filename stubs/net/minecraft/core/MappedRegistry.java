// Stand-in of Minecraft: the plain registry implementation (insertion ordered).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Content classes register themselves when loaded; the first lookup loads them. */
    public MappedRegistry<T> bootstrapOnFirstRead(Runnable bootstrap) {
        this.bootstrap = bootstrap;
        return this;
    }

    protected final void ensureBootstrapped() {
        Runnable pending = bootstrap;
        if (pending != null) {
            bootstrap = null;
            pending.run();
        }
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Only a duplicate identifier is rejected; a value registered twice replaces its earlier
        // byValue entry, and nothing blocks late registration, whereas the game's register throws
        // IllegalStateException for a duplicate value and for a frozen registry.
        if (byId.containsKey(entryKey.identifier())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        }
        Holder.Reference<T> reference = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.identifier(), reference);
        byValue.put(value, reference);
        return reference;
    }

    /** Binds a tag to its members, as the game's data pack tags do. */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        List<Holder<T>> members = tags.computeIfAbsent(tag, ignored -> new ArrayList<>());
        for (T value : values) {
            Holder.Reference<T> reference = byValue.get(value);
            if (reference == null) {
                throw new IllegalStateException("Unregistered tag member of " + tag + ": " + value);
            }
            members.add(reference);
            List<TagKey<T>> current = new ArrayList<>(reference.tags().toList());
            current.add(tag);
            reference.bindTags(current);
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        ensureBootstrapped();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        ensureBootstrapped();
        Holder.Reference<T> reference = id == null ? null : byId.get(id);
        return reference == null ? null : reference.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return entryKey == null ? null : getValue(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return entryKey == null ? Optional.empty() : get(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        ensureBootstrapped();
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    @Override
    public boolean containsKey(Identifier id) {
        ensureBootstrapped();
        return id != null && byId.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        ensureBootstrapped();
        return entryKey != null && byId.containsKey(entryKey.identifier());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        ensureBootstrapped();
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public Set<Identifier> keySet() {
        ensureBootstrapped();
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        ensureBootstrapped();
        // Builds a new, modifiable snapshot on every call, where the game returns an unmodifiable
        // view backed by the registry.
        return byId.values().stream()
            .map(reference -> Map.entry(reference.key(), reference.value()))
            .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        ensureBootstrapped();
        return byId.values().stream();
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        ensureBootstrapped();
        return List.copyOf(tags.getOrDefault(tag, List.of()));
    }

    @Override
    public int size() {
        ensureBootstrapped();
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }
}
