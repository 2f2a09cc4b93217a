/*
 * Stand-in for Iron's Spellbooks' scroll item: holds one spell, stacks to 16 and is named after
 * its spell.
 */
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Names a scroll after its first active spell and that spell's level, or gives the plain item name
 * when it holds none.
 */
public class Scroll extends Item implements IScroll {
    public Scroll() {
        super(new Properties().stacksTo(16));
    }

    @Override
    public Component getName(ItemStack stack) {
        final var container = ISpellContainer.get(stack);
        if (container == null || container.isEmpty()) {
            return super.getName(stack);
        }
        final var data = container.getActiveSpells().getFirst().spellData();
        return Component.translatable("item.irons_spellbooks.scroll.named", data.getSpell().getDisplayName(null),
                data.getLevel());
    }
}
