/*
 * Turns a list of spells into archive query entries whose slots are marked with
 * CatalogMerger.ghost. target maps a ghost slot back to its spell, and matches compares slot, id
 * and level together.
 */
package local.scrollarchive;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public final class BookViewModel {
    private BookViewModel() {
    }

    public record Spell(int slot, String id, String name, String school, String addon, int level, int rarity,
            boolean removable) {
    }

    public static List<ArchiveQuery.Entry> entries(List<Spell> spells) {
        // Sorted by slot first, so the entries come out in the same order however the input is
        // arranged.
        return spells.stream()
                .sorted(Comparator.comparingInt(Spell::slot))
                .map(spell -> new ArchiveQuery.Entry(CatalogMerger.ghost(spell.slot()), spell.id(), spell.name(),
                        spell.school(), spell.addon(), spell.level(), spell.rarity()))
                .toList();
    }

    public static Optional<Spell> target(List<Spell> spells, int slot) {
        // Only ghost slots resolve and any other slot yields empty; if several spells share the
        // converted slot, the first one wins.
        if (!CatalogMerger.isGhost(slot)) {
            return Optional.empty();
        }
        final var real = CatalogMerger.catalogSlot(slot);
        return spells.stream().filter(spell -> spell.slot() == real).findFirst();
    }

    public static boolean matches(Spell spell, int slot, String id, int level) {
        // A null spell never matches.
        return spell != null && matches(spell.slot(), spell.id(), spell.level(), slot, id, level);
    }

    public static boolean matches(int expectedSlot, String expectedId, int expectedLevel, int slot, String id,
            int level) {
        return expectedSlot == slot && expectedId.equals(id) && expectedLevel == level;
    }
}
