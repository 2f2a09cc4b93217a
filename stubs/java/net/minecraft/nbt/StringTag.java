/*
 * Stand-in for Minecraft's StringTag: a saved string.
 */
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
