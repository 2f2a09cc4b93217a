/*
 * Stand-in for Minecraft's InteractionResult: what a use of a block reports.
 */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
