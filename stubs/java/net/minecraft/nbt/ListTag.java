/*
 * Stand-in for Minecraft's ListTag: a saved list of tags.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> values = new ArrayList<>();

    /**
     * Mixed types are accepted; the game's list keeps one element type and refuses another.
     */
    public boolean add(Tag tag) {
        return values.add(tag);
    }

    public int size() {
        return values.size();
    }

    public CompoundTag getCompound(int index) {
        return values.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        final var copy = new ListTag();
        values.forEach(value -> copy.add(value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && list.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
