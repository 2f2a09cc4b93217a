/*
 * Stand-in for Minecraft's SoundType: a block's sounds, kept only as a name.
 */
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType AMETHYST = new SoundType("amethyst");
}
