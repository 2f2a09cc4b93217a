/*
 * Stand-in for Iron's Spellbooks' spell container: an immutable array of spells by index. Changes
 * make a new container, which the caller sets on the stack again, as components are set in the
 * game.
 */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Each index always holds a SpellData, with EMPTY marking a free one. Active lists, lookups and
 * save skip EMPTY entries; getNextAvailableIndex and getIndexForSpell give -1 when nothing
 * matches, and getSpellAtIndex gives EMPTY for an index out of range. load starts from an empty
 * container of maxSpells entries and sets each saved entry in turn, so a saved index at or beyond
 * maxSpells throws an ArrayIndexOutOfBoundsException.
 */
public final class SpellContainer implements ISpellContainer {
    private final SpellData[] spells;

    private SpellContainer(SpellData[] spells) {
        this.spells = spells;
    }

    public static SpellContainer empty(int size) {
        final var spells = new SpellData[size];
        Arrays.fill(spells, SpellData.EMPTY);
        return new SpellContainer(spells);
    }

    public SpellContainer withSpell(int index, AbstractSpell spell, int level, boolean locked) {
        final var copy = spells.clone();
        copy[index] = new SpellData(spell, level, locked);
        return new SpellContainer(copy);
    }

    public SpellContainer withoutSpell(int index) {
        final var copy = spells.clone();
        copy[index] = SpellData.EMPTY;
        return new SpellContainer(copy);
    }

    @Override
    public boolean isEmpty() {
        return getActiveSpells().isEmpty();
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        final var active = new ArrayList<SpellSlot>();
        for (var index = 0; index < spells.length; index++) {
            if (!spells[index].equals(SpellData.EMPTY)) {
                active.add(new SpellSlot(spells[index], index));
            }
        }
        return active;
    }

    @Override
    public SpellSlot[] getAllSpells() {
        final var all = new SpellSlot[spells.length];
        getActiveSpells().forEach(slot -> all[slot.index()] = slot);
        return all;
    }

    @Override
    public int getNextAvailableIndex() {
        for (var index = 0; index < spells.length; index++) {
            if (spells[index].equals(SpellData.EMPTY)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getMaxSpellCount() {
        return spells.length;
    }

    @Override
    public int getIndexForSpell(AbstractSpell spell) {
        for (var index = 0; index < spells.length; index++) {
            if (!spells[index].equals(SpellData.EMPTY) && spells[index].getSpell() == spell) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < spells.length && !spells[index].equals(SpellData.EMPTY) ? spells[index] : SpellData.EMPTY;
    }

    public Tag save() {
        final var list = new ListTag();
        for (final var slot : getActiveSpells()) {
            final var entry = new CompoundTag();
            entry.putInt("index", slot.index());
            entry.putString("id", slot.getSpell().getSpellId());
            entry.putInt("level", slot.spellData().getLevel());
            entry.putBoolean("locked", slot.spellData().isLocked());
            list.add(entry);
        }
        final var tag = new CompoundTag();
        tag.putInt("maxSpells", spells.length);
        tag.put("data", list);
        return tag;
    }

    public static SpellContainer load(Tag saved) {
        final var tag = (CompoundTag) saved;
        var container = empty(tag.getInt("maxSpells"));
        final var list = tag.getList("data", Tag.TAG_COMPOUND);
        for (var index = 0; index < list.size(); index++) {
            final var entry = list.getCompound(index);
            container = container.withSpell(entry.getInt("index"), SpellRegistry.getSpell(entry.getString("id")),
                    entry.getInt("level"), entry.getBoolean("locked"));
        }
        return container;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SpellContainer container && Arrays.equals(container.spells, spells);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(spells);
    }
}
