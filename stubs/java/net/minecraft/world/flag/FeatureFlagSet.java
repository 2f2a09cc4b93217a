/*
 * Stand-in for Minecraft's FeatureFlagSet: the features a menu type needs; not modelled.
 */
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
