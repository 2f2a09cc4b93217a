/*
 * Stand-in for NeoForge's ItemStackHandler: a list of stacks behind IItemHandler, with its slot
 * limit, isItemValid, simulate and onContentsChanged rules, and its saved form (an "Items" list of
 * stacks with their "Slot", and "Size").
 */
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected List<ItemStack> stacks;

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    /**
     * A null stack is stored here, where NeoForge's non-null list throws.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) {
            return stack;
        }
        final var existing = stacks.get(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        final var room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount();
        if (room <= 0) {
            return stack;
        }
        final var moved = Math.min(room, stack.getCount());
        if (!simulate) {
            if (existing.isEmpty()) {
                // A copy is always stored; NeoForge stores the caller's own stack when all of it
                // fits.
                stacks.set(slot, stack.copyWithCount(moved));
            } else {
                existing.grow(moved);
            }
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        final var existing = stacks.get(slot);
        if (amount <= 0 || existing.isEmpty()) {
            return ItemStack.EMPTY;
        }
        final var taken = Math.min(Math.min(amount, existing.getMaxStackSize()), existing.getCount());
        if (!simulate) {
            stacks.set(slot, taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
            onContentsChanged(slot);
        }
        return existing.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 99;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {
    }

    protected void onLoad() {
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        final var items = new ListTag();
        for (var slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).isEmpty()) {
                final var item = (CompoundTag) stacks.get(slot).save(registries);
                item.putInt("Slot", slot);
                items.add(item);
            }
        }
        final var tag = new CompoundTag();
        tag.put("Items", items);
        tag.putInt("Size", stacks.size());
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // Size is read whatever its tag type; NeoForge keeps the current size unless Size is an
        // int tag.
        setSize(tag.contains("Size") ? tag.getInt("Size") : stacks.size());
        final var items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (var index = 0; index < items.size(); index++) {
            final var item = items.getCompound(index);
            final var slot = item.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, ItemStack.parseOptional(registries, item));
            }
        }
        onLoad();
    }
}
