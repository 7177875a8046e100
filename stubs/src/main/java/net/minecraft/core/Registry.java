// Stand-in for Minecraft: a registry of named entries and tags, filled by the stand-ins at class load.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public final class Registry<T> {
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new LinkedHashMap<>();
    private final Map<Identifier, List<T>> tags = new LinkedHashMap<>();
    private final @Nullable Identifier defaultKey;

    public Registry(@Nullable Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * A repeated id here replaces the old entry, while Minecraft's registries throw on a duplicate
     * key.
     */
    public <V extends T> V register(Identifier id, V value) {
        entries.put(new ResourceKey<>(id), value);
        keys.put(value, id);
        return value;
    }

    /** Adds values to a tag. */
    @SafeVarargs
    public final void bindTag(Identifier tag, T... values) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).addAll(List.of(values));
    }

    /** The entry, or the registry's default entry (air, the empty fluid) when the id is unknown. */
    public @Nullable T getValue(@Nullable Identifier id) {
        T value = entries.get(new ResourceKey<T>(id));
        return value != null || defaultKey == null ? value : entries.get(new ResourceKey<T>(defaultKey));
    }

    /**
     * An unknown value gives null even in a registry with a default, while Minecraft's defaulted
     * registries give their default id.
     */
    public @Nullable Identifier getKey(T value) {
        return keys.get(value);
    }

    public boolean containsKey(@Nullable Identifier id) {
        return entries.containsKey(new ResourceKey<T>(id));
    }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<T> values = tags.get(tag.location());
        return values == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(values.stream().map(Holder::new).toList()));
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return entries.entrySet();
    }
}
