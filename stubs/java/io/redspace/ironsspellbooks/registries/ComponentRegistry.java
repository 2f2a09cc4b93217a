/*
 * Stand-in for Iron's Spellbooks' ComponentRegistry: the spell container component on stacks.
 */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds the spell container component, which saves by casting each container to SpellContainer.
 */
public final class ComponentRegistry {
    public static final DataComponentType<ISpellContainer> SPELL_CONTAINER = new DataComponentType<>(
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spell_container"),
            container -> ((SpellContainer) container).save(), SpellContainer::load);

    private ComponentRegistry() {
    }
}
