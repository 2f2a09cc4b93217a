/*
 * Stand-in for Minecraft's SoundManager: nothing is played.
 */
package net.minecraft.client.sounds;

public final class SoundManager {
}
