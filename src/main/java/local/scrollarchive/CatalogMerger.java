/*
 * Merges real archive entries with catalogue entries, keyed by spell id plus level, so that every
 * spell-level pair missing from the real list shows up as a ghost entry. A ghost's slot is a
 * negative id that encodes its catalogue slot. ghost and catalogSlot invert each other, and
 * isGhost tells ghost ids apart from real slots.
 */
package local.scrollarchive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Adds catalogue spell-level variants missing from the real entries as ghost entries. */
public final class CatalogMerger {
    private CatalogMerger() {}

    public static int ghost(int index) {
        // Catalogue slot 0 becomes -2 and slot 1 becomes -3, so no non-negative index ever yields
        // -1 or a real slot.
        return -2 - index;
    }

    public static boolean isGhost(int id) {
        return id <= -2;
    }

    public static int catalogSlot(int id) {
        return -2 - id;
    }

    private static String key(ArchiveQuery.Entry entry) {
        // Two entries with the same spell at the same level share a key, for example "x@3".
        return entry.spellId() + "@" + entry.level();
    }

    public static List<ArchiveQuery.Entry> merge(List<ArchiveQuery.Entry> real,
                                                 List<ArchiveQuery.Entry> catalogue,
                                                 int mode) {
        // Mode 0 returns the real list itself and adds no ghosts.
        if (mode == 0) return real;
        Set<String> seen = new HashSet<>();
        for (var entry : real) seen.add(key(entry));
        List<ArchiveQuery.Entry> result = new ArrayList<>();
        // In mode 1 the real entries come first and the ghosts follow them. Any other non-zero
        // mode returns only ghosts.
        if (mode == 1) result.addAll(real);
        for (var entry : catalogue) {
            // add returns false for keys already seen, so a catalogue pair that exists among the
            // real entries, or that repeats within the catalogue, is added at most once.
            if (seen.add(key(entry))) result.add(new ArchiveQuery.Entry(ghost(entry.slot()), entry.spellId(),
                    entry.name(), entry.school(), entry.addon(), entry.level(), entry.rarity()));
        }
        return result;
    }
}
