/*
 * Stand-in for Iron's Spellbooks' ISpellContainer: the spells a scroll or a spellbook holds, read
 * from the stack's spell container component. A spellbook that was never written to holds an
 * empty container of its size.
 */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    static ISpellContainer get(ItemStack stack) {
        final var container = stack.get(ComponentRegistry.SPELL_CONTAINER);
        if (container == null && stack.getItem() instanceof SpellBook book) {
            return SpellContainer.empty(book.getMaxSpellSlots());
        }
        return container;
    }

    static void createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        stack.set(ComponentRegistry.SPELL_CONTAINER, SpellContainer.empty(1).withSpell(0, spell, level, false));
    }

    boolean isEmpty();

    List<SpellSlot> getActiveSpells();

    /** One entry per index, null where the index is free. */
    SpellSlot[] getAllSpells();

    int getNextAvailableIndex();

    int getMaxSpellCount();

    int getIndexForSpell(AbstractSpell spell);

    SpellData getSpellAtIndex(int index);
}
