/*
 * Stand-in for Minecraft's CompoundTag: named tags, with the typed getters that fall back to 0, ""
 * or an empty tag as the game's do.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, new IntTag(value));
    }

    public void putString(String key, String value) {
        values.put(key, new StringTag(value));
    }

    public void putBoolean(String key, boolean value) {
        // The game writes a byte tag for a boolean; this stub writes an int tag.
        putInt(key, value ? 1 : 0);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Tag get(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        return values.get(key) instanceof IntTag tag ? tag.value() : 0;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * The type is ignored here; the game gives an empty list when the stored elements are of
     * another type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    public java.util.Set<String> getAllKeys() {
        return values.keySet();
    }

    @Override
    public CompoundTag copy() {
        final var copy = new CompoundTag();
        values.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
