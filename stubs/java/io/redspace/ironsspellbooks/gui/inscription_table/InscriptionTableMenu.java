/*
 * Stand-in for Iron's Spellbooks' InscriptionTableMenu: a book slot, a scroll slot and a result
 * slot. clickMenuButton(index) chooses a book index and clickMenuButton(-1) inscribes the scroll's
 * spell there, using the scroll. setSelectedSpell puts the chosen book spell in the result slot as
 * a scroll; taking it removes the spell from the book.
 */
package io.redspace.ironsspellbooks.gui.inscription_table;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.item.ISpellbook;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu type is null and quickMoveStack always returns an empty stack, so shift-clicking moves
 * nothing, unlike the real menu. stillValid checks only the player's distance to the position, not
 * that the block there is still an inscription table, as the real menu does.
 */
public class InscriptionTableMenu extends AbstractContainerMenu {
    protected final Container spellbookContainer = new SimpleContainer(1);
    protected final Container scrollContainer = new SimpleContainer(1);
    private final Container resultContainer = new SimpleContainer(1);
    private final ContainerLevelAccess access;
    private final Slot bookSlot;
    private final Slot scrollSlot;
    private final Slot resultSlot;
    private int selectedSpellIndex = -1;

    public InscriptionTableMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(null, id);
        this.access = access;
        bookSlot = addSlot(new Slot(spellbookContainer, 0, 17, 21) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof ISpellbook;
            }
        });
        scrollSlot = addSlot(new Slot(scrollContainer, 0, 17, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof IScroll;
            }
        });
        resultSlot = addSlot(new Slot(resultContainer, 0, 208, 136) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                final var book = ISpellContainer.get(bookSlot.getItem());
                return hasItem() && book != null && book.getSpellAtIndex(selectedSpellIndex).canRemove();
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                removeSelectedSpell();
                super.onTake(player, stack);
            }
        });
        addInventorySlots(inventory);
    }

    public Slot getSpellBookSlot() {
        return bookSlot;
    }

    public Slot getScrollSlot() {
        return scrollSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0) {
            selectedSpellIndex = id;
        } else if (id == -1) {
            inscribe();
        }
        return true;
    }

    private void inscribe() {
        final var book = bookSlot.getItem();
        final var bookSpells = ISpellContainer.get(book);
        final var scrollSpells = ISpellContainer.get(scrollSlot.getItem());
        if (bookSpells == null || scrollSpells == null || scrollSpells.isEmpty() || selectedSpellIndex < 0
                || selectedSpellIndex >= bookSpells.getMaxSpellCount()
                || bookSpells.getSpellAtIndex(selectedSpellIndex) != SpellData.EMPTY) {
            return;
        }
        final var spell = scrollSpells.getActiveSpells().getFirst().spellData();
        final var written = book.copy();
        written.set(ComponentRegistry.SPELL_CONTAINER,
                ((SpellContainer) bookSpells).withSpell(selectedSpellIndex, spell.getSpell(), spell.getLevel(), false));
        bookSlot.set(written);
        scrollSlot.remove(1);
    }

    public void setSelectedSpell(int index) {
        selectedSpellIndex = index;
        final var book = ISpellContainer.get(bookSlot.getItem());
        final var spell = book == null ? SpellData.EMPTY : book.getSpellAtIndex(index);
        var result = ItemStack.EMPTY;
        if (spell != SpellData.EMPTY) {
            result = new ItemStack(ItemRegistry.SCROLL.get());
            ISpellContainer.createScrollContainer(spell.getSpell(), spell.getLevel(), result);
        }
        resultContainer.setItem(0, result);
    }

    private void removeSelectedSpell() {
        final var book = bookSlot.getItem();
        final var spells = ISpellContainer.get(book);
        if (spells != null && spells.getSpellAtIndex(selectedSpellIndex) != SpellData.EMPTY) {
            final var written = book.copy();
            written.set(ComponentRegistry.SPELL_CONTAINER, ((SpellContainer) spells).withoutSpell(selectedSpellIndex));
            bookSlot.set(written);
        }
        selectedSpellIndex = -1;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, position) -> player.distanceToSqr(position.getX() + 0.5, position.getY() + 0.5,
                position.getZ() + 0.5) <= 64, true);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            clearContainer(player, spellbookContainer);
            clearContainer(player, scrollContainer);
        }
    }
}
