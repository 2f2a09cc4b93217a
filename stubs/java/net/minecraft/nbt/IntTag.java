/*
 * Stand-in for Minecraft's IntTag: a saved integer.
 */
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
