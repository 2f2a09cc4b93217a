/*
 * Stand-in for Minecraft's AbstractContainerMenu: slots in addSlot order, synced data values and
 * the carried stack, the game's click types, and the sync of changes to the linked client menu.
 * Data values travel as 16-bit shorts, as they do in the game.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    /** The drag in progress: its button (0 left, 1 right) or -1, and the slots it crossed. */
    private int dragButton = -1;
    private final Set<Slot> dragSlots = new LinkedHashSet<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** The player's 36 inventory slots, in the rows the game's station menus lay them out. */
    protected void addInventorySlots(Inventory inventory) {
        for (var slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + slot / 9 * 18));
        }
    }

    protected void addDataSlots(ContainerData data) {
        for (var index = 0; index < data.getCount(); index++) {
            dataSources.add(data);
            dataIndices.add(index);
            remoteData.add(0);
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Client side: a slot stack sent by the server. */
    public void setItem(int slot, ItemStack stack) {
        slots.get(slot).set(stack);
    }

    /** Client side: a data value sent by the server. */
    public void setData(int id, int value) {
        dataSources.get(id).set(dataIndices.get(id), value);
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    public void broadcastChanges() {
        sync(false);
    }

    public void broadcastFullState() {
        sync(true);
    }

    private void sync(boolean all) {
        for (var index = 0; index < slots.size(); index++) {
            final var stack = slots.get(index).getItem();
            if (all || !ItemStack.matches(remoteSlots.get(index), stack)) {
                remoteSlots.set(index, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, index, stack.copy());
                }
            }
        }
        if (all || !ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (var id = 0; id < dataSources.size(); id++) {
            final var value = dataSources.get(id).get(dataIndices.get(id));
            if (all || remoteData.get(id) != value) {
                remoteData.set(id, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, id, (short) value);
                }
            }
        }
    }

    public static int getQuickcraftHeader(int button) {
        return button & 3;
    }

    public static int getQuickcraftType(int button) {
        return button >> 2 & 3;
    }

    public static int getQuickcraftMask(int header, int type) {
        return header & 3 | (type & 3) << 2;
    }

    protected void resetQuickCraft() {
        dragButton = -1;
        dragSlots.clear();
    }

    public void clicked(int slotId, int button, ClickType click, Player player) {
        if (click == ClickType.QUICK_CRAFT) {
            drag(slotId, button, player);
            return;
        }
        resetQuickCraft();
        // SWAP, CLONE and THROW clicks do nothing in this stub, while the game swaps the slot with
        // a hotbar or offhand slot, copies the stack to a creative player's cursor and throws from
        // the slot.
        if (click == ClickType.PICKUP && (button == 0 || button == 1)) {
            pickup(slotId, button, player);
        } else if (click == ClickType.QUICK_MOVE && slotId >= 0 && slots.get(slotId).mayPickup(player)) {
            final var slot = slots.get(slotId);
            // Repeated while it hands back the slot's item, so a whole stack moves even where one
            // call moves only part of it.
            var moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (click == ClickType.PICKUP_ALL && slotId >= 0) {
            collect(slots.get(slotId), player);
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == -999) {
            // Outside the window: the carried stack, or one of it, is thrown.
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) {
                    carried = ItemStack.EMPTY;
                }
            }
            return;
        }
        if (slotId < 0) {
            return;
        }
        final var slot = slots.get(slotId);
        final var stored = slot.getItem();
        if (carried.isEmpty()) {
            if (!stored.isEmpty()) {
                final var taken = slot.safeTake(button == 0 ? stored.getCount() : (stored.getCount() + 1) / 2, player);
                if (!taken.isEmpty()) {
                    carried = taken;
                }
            }
        } else if (stored.isEmpty() || ItemStack.isSameItemSameComponents(stored, carried)) {
            if (slot.mayPlace(carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (!stored.isEmpty() && slot.mayPickup(player)
                    && carried.getCount() < carried.getMaxStackSize()) {
                // A slot that takes nothing, such as an output, still adds to an equal stack.
                final var taken = slot.safeTake(Math.min(stored.getCount(),
                        carried.getMaxStackSize() - carried.getCount()), player);
                carried.grow(taken.getCount());
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)
                && carried.getCount() <= slot.getMaxStackSize(carried)) {
            // Different items swap between the slot and the cursor.
            final var previous = stored.copy();
            slot.setByPlayer(carried);
            carried = previous;
        }
        slot.setChanged();
    }

    private void drag(int slotId, int button, Player player) {
        final var phase = getQuickcraftHeader(button);
        if (phase == 0) {
            resetQuickCraft();
            final var type = getQuickcraftType(button);
            // This stub starts only left and right drags, while the game also starts a
            // middle-button drag (type 2) for a creative player, which fills each slot with a full
            // stack.
            if (!carried.isEmpty() && type <= 1) {
                dragButton = type;
            }
            return;
        }
        if (dragButton < 0) {
            return;
        }
        if (phase == 1) {
            final var slot = slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
            // A right drag here takes in any number of slots, while the game stops adding slots
            // for a right drag too once there are as many as the carried count.
            if (slot != null && canHold(slot, carried) && canDragTo(slot)
                    && (dragButton == 1 || carried.getCount() > dragSlots.size())) {
                dragSlots.add(slot);
            }
            return;
        }
        final var button1 = dragButton;
        final var targets = List.copyOf(dragSlots);
        resetQuickCraft();
        if (phase != 2 || targets.isEmpty()) {
            return;
        }
        if (targets.size() == 1) {
            pickup(targets.getFirst().index, button1, player);
            return;
        }
        // Left spreads the carried stack evenly, right puts one in each slot.
        final var share = button1 == 0 ? carried.getCount() / targets.size() : 1;
        for (final var slot : targets) {
            if (carried.isEmpty() || !canHold(slot, carried)) {
                continue;
            }
            final var current = slot.getItem();
            final var put = Math.min(Math.min(share, carried.getCount()),
                    slot.getMaxStackSize(carried) - current.getCount());
            if (put <= 0) {
                continue;
            }
            final var placed = current.isEmpty() ? carried.copyWithCount(put) : current;
            if (!current.isEmpty()) {
                current.grow(put);
            }
            carried.shrink(put);
            slot.setByPlayer(placed);
        }
        if (carried.isEmpty()) {
            carried = ItemStack.EMPTY;
        }
    }

    /** Whether the slot could take some of the stack: empty, or holding an equal stack with room. */
    private static boolean canHold(Slot slot, ItemStack stack) {
        final var current = slot.getItem();
        return slot.mayPlace(stack) && (current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack)
                && current.getCount() < slot.getMaxStackSize(stack));
    }

    private void collect(Slot clicked, Player player) {
        if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) {
            return;
        }
        // Part stacks are taken first, full ones only after, so a double-click tops up the cursor
        // without breaking full stacks where it can.
        for (var pass = 0; pass < 2; pass++) {
            // Slots are walked front to back here for either button, while the game walks them
            // back to front when a double-click uses button 1.
            for (final var slot : slots) {
                final var stack = slot.getItem();
                if (carried.getCount() >= carried.getMaxStackSize()) {
                    return;
                }
                if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, carried) && slot.isActive()
                        && slot.mayPickup(player) && canTakeItemForPickAll(carried, slot)
                        && (pass == 1 || stack.getCount() < stack.getMaxStackSize())) {
                    carried.grow(slot.safeTake(Math.min(stack.getCount(),
                            carried.getMaxStackSize() - carried.getCount()), player).getCount());
                }
            }
        }
    }

    /** Merges into equal stacks first, then into the first empty slot that takes the stack. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        var moved = false;
        for (var pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (var step = 0; step < end - start && !stack.isEmpty(); step++) {
                final var slot = slots.get(reverse ? end - 1 - step : start + step);
                final var current = slot.getItem();
                if (pass == 0 && !current.isEmpty() && stack.isStackable()
                        && ItemStack.isSameItemSameComponents(current, stack)) {
                    final var put = Math.min(stack.getCount(), slot.getMaxStackSize(current) - current.getCount());
                    if (put > 0) {
                        current.grow(put);
                        stack.shrink(put);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    return true;
                }
            }
        }
        return moved;
    }

    protected void clearContainer(Player player, Container container) {
        // Each stack always goes back to the inventory here, while the game drops the stacks of a
        // dead or disconnected player instead.
        for (var index = 0; index < container.getContainerSize(); index++) {
            player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(index));
        }
    }

    public void removed(Player player) {
        // The carried stack always goes back to the inventory here, while the game drops it
        // instead for a player who is dead or has disconnected.
        if (!player.level().isClientSide && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
