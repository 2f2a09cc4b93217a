/*
 * Stand-in for Minecraft's player Inventory: 36 slots, the hotbar first.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class Inventory extends SimpleContainer {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;

    public Inventory(Player player) {
        super(INVENTORY_SIZE);
        this.player = player;
    }

    /** Adds as much of the stack as fits, equal stacks first, and reports whether all of it went in. */
    public boolean add(ItemStack stack) {
        for (var pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (var slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
                final var current = getItem(slot);
                if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                    final var put = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                    current.grow(Math.max(0, put));
                    stack.shrink(Math.max(0, put));
                } else if (pass == 1 && current.isEmpty()) {
                    setItem(slot, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    /** What does not fit is thrown, as the game drops it at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!stack.isEmpty() && !add(stack)) {
            player.drop(stack, false);
        }
    }
}
