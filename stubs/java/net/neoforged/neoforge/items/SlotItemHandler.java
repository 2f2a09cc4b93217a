/*
 * Stand-in for NeoForge's SlotItemHandler: a menu slot backed by an item handler slot.
 */
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final ItemStackHandler handler;
    private final int handlerSlot;

    public SlotItemHandler(ItemStackHandler handler, int slot, int x, int y) {
        super(new SimpleContainer(0), slot, x, y);
        this.handler = handler;
        handlerSlot = slot;
    }

    @Override
    public ItemStack getItem() {
        return handler.getStackInSlot(handlerSlot);
    }

    @Override
    public void set(ItemStack stack) {
        handler.setStackInSlot(handlerSlot, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // An empty stack is passed to isItemValid here; NeoForge's mayPlace returns false for it
        // first.
        return handler.isItemValid(handlerSlot, stack);
    }

    @Override
    public int getMaxStackSize() {
        return handler.getSlotLimit(handlerSlot);
    }

    @Override
    public ItemStack remove(int amount) {
        return handler.extractItem(handlerSlot, amount, false);
    }
}
