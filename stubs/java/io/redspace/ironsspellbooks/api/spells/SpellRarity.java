/*
 * Stand-in for Iron's Spellbooks' SpellRarity: the rarities a spell level can have, lowest first.
 */
package io.redspace.ironsspellbooks.api.spells;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum SpellRarity {
    COMMON, UNCOMMON, RARE, EPIC, LEGENDARY;

    public int getValue() {
        return ordinal();
    }

    public Component getDisplayName() {
        return Component.translatable("rarity.irons_spellbooks." + name().toLowerCase(Locale.ROOT));
    }
}
