/*
 * Stand-in for Iron's Spellbooks' spellbook item: holds a fixed number of spells, one per stack.
 */
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.ISpellbook;

import net.minecraft.world.item.Item;

public class SpellBook extends Item implements ISpellbook {
    private final int spellSlots;

    public SpellBook(int spellSlots) {
        super(new Properties().stacksTo(1));
        this.spellSlots = spellSlots;
    }

    public int getMaxSpellSlots() {
        return spellSlots;
    }
}
