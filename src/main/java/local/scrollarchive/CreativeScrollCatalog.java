/*
 * Builds one scroll stack for every level of every registered spell, except the empty spell, once
 * at construction. It serves them as a read-only item handler that never runs out. Each entry's
 * slot is the index of its stack, so entries and handler slots line up one to one. Extraction
 * hands out copies and leaves the catalogue unchanged, and insertion is always refused.
 */
package local.scrollarchive;

import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class CreativeScrollCatalog implements IItemHandler {
    private final InfiniteCatalog<ItemStack> scrolls;
    private final List<ArchiveQuery.Entry> entries;

    public CreativeScrollCatalog() {
        List<AbstractSpell> spells = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) if (spell != SpellRegistry.none()) spells.add(spell);
        // Sorting by resource id fixes the slot order, so the same set of registered spells always
        // yields the same slot numbers.
        spells.sort(Comparator.comparing(spell -> spell.getSpellResource().toString()));
        List<ItemStack> stacks = new ArrayList<>();
        List<ArchiveQuery.Entry> localEntries = new ArrayList<>();
        for (AbstractSpell spell : spells) {
            try {
                int max = spell.getMaxLevel();
                // Levels start at 1 even when the spell reports a lower minimum. For example, a
                // minimum of 0 and a maximum of 3 give levels 1, 2 and 3.
                for (int level = Math.max(1, spell.getMinLevel()); level <= max; level++) {
                    ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get());
                    ISpellContainer.createScrollContainer(spell, level, stack);
                    ScrollInfo info = ScrollInfo.of(stack);
                    // The slot is taken from stacks.size() before the stack is added, so it always
                    // equals that stack's index.
                    localEntries.add(new ArchiveQuery.Entry(stacks.size(), info.spellId(), info.name(), info.school(), info.addon(), info.level(), info.rarity()));
                    stacks.add(stack);
                }
            } catch (RuntimeException ex) {
                // A failure keeps the levels this spell already added and skips the failing level
                // and the ones after it. The rest of the catalogue is still built.
                LogUtils.getLogger().warn("Scroll Archive could not build creative scrolls for {}", spell.getSpellResource(), ex);
            }
        }
        scrolls = new InfiniteCatalog<>(stacks, ItemStack::copy);
        entries = List.copyOf(localEntries);
    }

    public List<ArchiveQuery.Entry> entries() { return entries; }
    public ItemStack displayStack(int slot) { return valid(slot) ? scrolls.copyAt(slot) : ItemStack.EMPTY; }
    private boolean valid(int slot) { return slot >= 0 && slot < scrolls.size(); }
    @Override public int getSlots() { return scrolls.size(); }
    /**
     * A valid slot always reports a full stack at the item's maximum size, however much has been
     * extracted before.
     */
    @Override public ItemStack getStackInSlot(int slot) { ItemStack stack = displayStack(slot); return stack.isEmpty() ? stack : stack.copyWithCount(stack.getMaxStackSize()); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        ItemStack stack = displayStack(slot);
        // The requested amount is capped at the maximum stack size. For example, asking for 100 of
        // an item that stacks to 16 returns 16. The simulate flag makes no difference because
        // nothing is ever removed.
        return stack.isEmpty() ? stack : stack.copyWithCount(Math.min(amount, stack.getMaxStackSize()));
    }
    /**
     * Invalid slots report a limit of 0 instead of reaching the catalogue.
     */
    @Override public int getSlotLimit(int slot) { return valid(slot) ? getStackInSlot(slot).getMaxStackSize() : 0; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return false; }
}
