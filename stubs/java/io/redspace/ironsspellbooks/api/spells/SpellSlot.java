/*
 * Stand-in for Iron's Spellbooks' SpellSlot: a spell and the index it sits at in its container.
 */
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
    public AbstractSpell getSpell() {
        return spellData.getSpell();
    }
}
