/*
 * Groups entries by spell id, keeping the order in which each id first appears. Each group then
 * lets a caller pick an entry by level or step through its levels. Entries with a blank or
 * unassigned id each get their own group keyed by slot, so unrelated items are never merged.
 */
package local.scrollarchive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SpellGroups {
    private SpellGroups() {}

    public record Group(String spellId, List<ArchiveQuery.Entry> entries) {
        public List<Integer> levels() {
            return entries.stream().map(ArchiveQuery.Entry::level).distinct().sorted().toList();
        }
        public ArchiveQuery.Entry selected(Integer requested) {
            List<Integer> levels = levels();
            // A requested level is used only if the group has it. Otherwise the highest level
            // among real entries is chosen, and if every entry is a ghost, the highest level
            // overall. For example, real levels 1 and 2 with a ghost at 3 select level 2.
            int selected = requested != null && levels.contains(requested) ? requested
                    : entries.stream().filter(e -> !CatalogMerger.isGhost(e.slot()))
                    .mapToInt(ArchiveQuery.Entry::level).max().orElse(levels.getLast());
            return entries.stream().filter(e -> e.level() == selected)
                    .min(Comparator.comparingInt(e -> CatalogMerger.isGhost(e.slot()) ? 1 : 0)).orElseThrow();
        }
        public int cycle(int current, int delta) {
            List<Integer> levels = levels();
            int index = levels.indexOf(current);
            if (index < 0) index = 0;
            // Steps exactly one level whatever the size of delta, and wraps around at both ends.
            // For example, with levels 1, 2 and 3, current 3 and delta 5 return 1. An unknown
            // current level counts as index 0.
            return levels.get(Math.floorMod(index + (delta < 0 ? -1 : 1), levels.size()));
        }
    }

    public static List<Group> collect(List<ArchiveQuery.Entry> entries) {
        Map<String, List<ArchiveQuery.Entry>> grouped = new LinkedHashMap<>();
        for (var entry : entries) {
            // For example, an unassigned entry in slot 7 gets the key
            // "scrollarchive:unassigned@slot:7".
            String key = entry.spellId().isEmpty() || entry.spellId().equals("scrollarchive:unassigned")
                    ? entry.spellId() + "@slot:" + entry.slot() : entry.spellId();
            grouped.computeIfAbsent(key, unused -> new ArrayList<>()).add(entry);
        }
        return grouped.entrySet().stream().map(e -> new Group(e.getKey(), List.copyOf(e.getValue())))
                .toList();
    }
}
