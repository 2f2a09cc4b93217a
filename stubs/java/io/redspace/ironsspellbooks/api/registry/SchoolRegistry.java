/*
 * Stand-in for Iron's Spellbooks' SchoolRegistry: three schools, each with a focus item tag.
 */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Each school's id and focus tag share its name; fire's focus tag is irons_spellbooks:fire_focus.
 */
public final class SchoolRegistry {
    public static final SchoolType FIRE = school("fire");
    public static final SchoolType ICE = school("ice");
    public static final SchoolType HOLY = school("holy");
    public static final List<SchoolType> SCHOOLS = List.of(FIRE, ICE, HOLY);

    private SchoolRegistry() {
    }

    private static SchoolType school(String name) {
        return new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name),
                TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name + "_focus")));
    }
}
