/*
 * Stand-in for Minecraft's DataComponentType: names a component an ItemStack can carry, with how
 * it is written to and read from a tag (the game uses codecs for this).
 */
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private static final Map<ResourceLocation, DataComponentType<?>> TYPES = new HashMap<>();
    private final ResourceLocation id;
    private final Function<T, Tag> writer;
    private final Function<Tag, T> reader;

    public DataComponentType(ResourceLocation id, Function<T, Tag> writer, Function<Tag, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
        TYPES.put(id, this);
    }

    public static DataComponentType<?> byId(ResourceLocation id) {
        return TYPES.get(id);
    }

    public ResourceLocation id() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public Tag write(Object value) {
        return writer.apply((T) value);
    }

    public T read(Tag tag) {
        return reader.apply(tag);
    }
}
