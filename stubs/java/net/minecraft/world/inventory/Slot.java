/*
 * Stand-in for Minecraft's Slot: one container slot placed in a menu, with the placing and taking
 * rules that menu clicks go through.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's position in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Puts up to amount of the stack here, as far as the slot takes it, and hands back the rest. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        final var current = getItem();
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
            return stack;
        }
        final var moved = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (moved > 0) {
            if (current.isEmpty()) {
                setByPlayer(stack.split(moved));
            } else {
                stack.shrink(moved);
                current.grow(moved);
                setByPlayer(current);
            }
        }
        return stack;
    }

    /** Takes up to amount from the slot for the player, or nothing when the slot refuses. */
    public ItemStack safeTake(int amount, Player player) {
        if (!mayPickup(player) || amount <= 0) {
            return ItemStack.EMPTY;
        }
        final var taken = remove(amount);
        if (!taken.isEmpty()) {
            onTake(player, taken);
        }
        return taken;
    }
}
