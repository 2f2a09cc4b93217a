/*
 * Stand-in for Minecraft's HolderLookup: the Provider that saving and loading receive. Here every
 * lookup goes to BuiltInRegistries, so the provider carries nothing.
 */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
