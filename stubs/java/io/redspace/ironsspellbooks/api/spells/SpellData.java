/*
 * Stand-in for Iron's Spellbooks' SpellData: a spell at a level, and whether it is locked against
 * removal from its book.
 */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.Objects;

/**
 * Equality compares the spell by identity along with its level and lock, so a locked or levelled
 * none spell is not EMPTY.
 */
public final class SpellData {
    public static final SpellData EMPTY = new SpellData(SpellRegistry.none(), 0, false);
    private final AbstractSpell spell;
    private final int level;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.level = level;
        this.locked = locked;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getLevel() {
        return level;
    }

    public SpellRarity getRarity() {
        return spell.getRarity(level);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean canRemove() {
        return !locked;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SpellData data && data.spell == spell && data.level == level && data.locked == locked;
    }

    @Override
    public int hashCode() {
        return Objects.hash(spell.getSpellId(), level, locked);
    }
}
