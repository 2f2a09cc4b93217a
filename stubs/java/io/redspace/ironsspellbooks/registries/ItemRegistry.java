/*
 * Stand-in for Iron's Spellbooks' ItemRegistry: the scroll, an ink per rarity, a spellbook and a
 * focus per school, registered and tagged when the class loads.
 */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Holds only these few items and registers them directly when the class loads, not through
 * deferred registers as the real registry does. Each school's focus is a plain item bound into
 * that school's focus tag.
 */
public final class ItemRegistry {
    public static final Supplier<Item> SCROLL = register("scroll", new Scroll());
    public static final List<Supplier<InkItem>> INKS = Arrays.stream(SpellRarity.values())
            .map(rarity -> register("ink_" + rarity.name().toLowerCase(Locale.ROOT), new InkItem(rarity))).toList();
    public static final Supplier<SpellBook> SPELL_BOOK = register("iron_spell_book", new SpellBook(5));
    public static final List<Supplier<Item>> FOCI = SchoolRegistry.SCHOOLS.stream().map(school -> {
        final Supplier<Item> focus = register(school.getId().getPath() + "_rune", new Item(new Item.Properties()));
        BuiltInRegistries.ITEM.bindTag(school.getFocus(), focus.get());
        return focus;
    }).toList();

    private ItemRegistry() {
    }

    private static <T extends Item> Supplier<T> register(String name, T item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), item);
        return () -> item;
    }
}
