/*
 * Backs the scroll archive block with a 4096-slot item handler that only takes stacks
 * ScrollInfo.accepts allows. When the block state is the creative archive, a CreativeScrollCatalog
 * replaces that handler for capabilities, display and listing. Every content change bumps revision
 * and marks the entity dirty, so a menu can compare the counter it last saw with the current one.
 * entries() turns occupied slots into ArchiveQuery.Entry rows that keep their slot index, which is
 * what ArchiveQuery.select later hands back.
 */
package local.scrollarchive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class ArchiveBlockEntity extends BlockEntity implements MenuProvider {
    public static final int CAPACITY = 4096;
    public final ItemStackHandler items = new ItemStackHandler(CAPACITY) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return ScrollInfo.accepts(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            changed();
        }
    };

    private CreativeScrollCatalog catalog;
    /**
     * Raised on each content change and on every load and never reset, so anyone holding an older
     * value can tell that the contents moved.
     */
    private long revision;

    public ArchiveBlockEntity(BlockPos position, BlockState state) {
        super(ArchiveMod.ARCHIVE_ENTITY.get(), position, state);
    }

    public long revision() {
        return revision;
    }

    public boolean isCreative() {
        return getBlockState().is(ArchiveMod.CREATIVE_ARCHIVE_BLOCK.get());
    }

    public CreativeScrollCatalog catalog() {
        // Built lazily on first use and kept for the life of the entity; saveAdditional does not
        // store it.
        return catalog == null ? catalog = new CreativeScrollCatalog() : catalog;
    }

    public IItemHandler itemHandler() {
        return isCreative() ? catalog() : items;
    }

    public ItemStack displayStack(int slot) {
        return isCreative() ? catalog().displayStack(slot) : items.getStackInSlot(slot);
    }

    public void changed() {
        revision++;
        setChanged();
    }

    /**
     * Scans from slot 0 and returns -1 when every slot is occupied.
     */
    public int firstEmpty() {
        for (var i = 0; i < CAPACITY; i++) {
            if (items.getStackInSlot(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public ItemStack insert(ItemStack stack) {
        if (isCreative()) {
            return stack;
        }
        if (!ScrollInfo.accepts(stack)) {
            return stack;
        }
        var remaining = stack;
        // Pass 0 tops up slots that already hold something, and only pass 1 uses empty slots, so a
        // scroll merges into an existing partial stack before it claims a new slot. For example,
        // with slot 0 empty and a matching stack in slot 10, the scroll goes to slot 10. Creative
        // archives and rejected stacks were already returned unchanged above.
        for (var pass = 0; pass < 2; pass++) {
            for (var slot = 0; slot < CAPACITY && !remaining.isEmpty(); slot++) {
                if (items.getStackInSlot(slot).isEmpty() == (pass == 1)) {
                    remaining = items.insertItem(slot, remaining, false);
                }
            }
        }
        return remaining;
    }

    public List<ArchiveQuery.Entry> entries() {
        if (isCreative()) {
            return catalog().entries();
        }
        final var result = new ArrayList<ArchiveQuery.Entry>();
        for (var slot = 0; slot < CAPACITY; slot++) {
            final var stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                final var scroll = ScrollInfo.of(stack);
                result.add(new ArchiveQuery.Entry(slot, scroll.spellId(), scroll.name(), scroll.school(),
                        scroll.addon(), scroll.level(), scroll.rarity()));
            }
        }
        return result;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) {
            // Copied so the caller's tag is not mutated. Size is forced to CAPACITY because
            // ItemStackHandler.deserializeNBT resizes the handler to that value, so a tag saved
            // with another size still yields 4096 slots.
            final var inventory = tag.getCompound("Inventory").copy();
            inventory.putInt("Size", CAPACITY);
            items.deserializeNBT(registries, inventory);
        }
        // Raised even when no inventory was stored, so any view keyed on revision refreshes after
        // a load.
        revision++;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ArchiveMenu(id, inventory, this);
    }
}
