/*
 * Stand-in for Iron's Spellbooks' SpellRegistry: the empty spell and a few spells in three schools
 * and two namespaces, iterated in registration order and looked up by id.
 */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * NONE is registered first, then six spells; ice_spikes alone is in arcane_addon and starts at
 * level 2, and a nonzero cast time makes a spell long-cast.
 */
public final class SpellRegistry {
    public static final Registry<AbstractSpell> REGISTRY = new Registry<>(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spells")));
    private static final AbstractSpell NONE = spell("irons_spellbooks", "none", SchoolRegistry.HOLY, 0, 0,
            SpellRarity.COMMON, false, 0);

    static {
        spell("irons_spellbooks", "fireball", SchoolRegistry.FIRE, 1, 3, SpellRarity.COMMON, true, 20);
        spell("irons_spellbooks", "firebolt", SchoolRegistry.FIRE, 1, 5, SpellRarity.COMMON, true, 0);
        spell("irons_spellbooks", "frostbolt", SchoolRegistry.ICE, 1, 4, SpellRarity.UNCOMMON, true, 0);
        spell("irons_spellbooks", "heal", SchoolRegistry.HOLY, 1, 3, SpellRarity.COMMON, true, 30);
        spell("irons_spellbooks", "counterspell", SchoolRegistry.HOLY, 1, 1, SpellRarity.RARE, false, 0);
        spell("arcane_addon", "ice_spikes", SchoolRegistry.ICE, 2, 4, SpellRarity.UNCOMMON, true, 10);
    }

    private SpellRegistry() {
    }

    private static AbstractSpell spell(String namespace, String name, SchoolType school, int minLevel, int maxLevel,
            SpellRarity rarity, boolean craftable, int castTime) {
        final var id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        return REGISTRY.register(id, new AbstractSpell(id, school, minLevel, maxLevel, rarity, craftable, castTime));
    }

    public static AbstractSpell none() {
        return NONE;
    }

    /** An unknown id gives null. */
    public static AbstractSpell getSpell(String id) {
        return REGISTRY.get(ResourceLocation.parse(id));
    }
}
