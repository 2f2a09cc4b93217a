/*
 * Stand-in for Minecraft's ClickType, in the game's order, since its ordinal travels in payloads.
 */
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
