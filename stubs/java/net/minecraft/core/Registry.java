/*
 * Stand-in for Minecraft's Registry: entries by id, in registration order, and item tags. An entry
 * registered again under the same id replaces the old one.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * The game refuses registrations once a registry is frozen; this stub accepts them at any
     * time.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        entries.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(T value) {
        for (final var entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void bindTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, unused -> new ArrayList<>()).add(Holder.direct(value));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        final var values = tags.get(tag);
        return values == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, values));
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(entries.values()).iterator();
    }
}
