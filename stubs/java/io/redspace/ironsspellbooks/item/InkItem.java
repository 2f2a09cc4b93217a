/*
 * Stand-in for Iron's Spellbooks' InkItem: ink of one rarity.
 */
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.item.Item;

/**
 * Ink of one rarity; getInkForRarity picks the registered ink at that rarity's ordinal.
 */
public class InkItem extends Item {
    private final SpellRarity rarity;

    public InkItem(SpellRarity rarity) {
        super(new Properties());
        this.rarity = rarity;
    }

    public SpellRarity getRarity() {
        return rarity;
    }

    public static InkItem getInkForRarity(SpellRarity rarity) {
        return ItemRegistry.INKS.get(rarity.ordinal()).get();
    }
}
