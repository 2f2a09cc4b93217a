/*
 * Filters, orders and pages archive entries: select reduces the entries to a sorted list of slot
 * indices, and page cuts that list into fixed-size pages padded with -1.
 */
package local.scrollarchive;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ArchiveQuery {
    private ArchiveQuery() {
    }

    public record Entry(int slot, String spellId, String name, String school, String addon, int level,
            int rarity) {
        public Entry(int slot, String spellId, String name, String school, String addon, int level) {
            this(slot, spellId, name, school, addon, level, 0);
        }
    }

    public static List<Integer> select(List<Entry> entries, FilterState filter, Set<String> localizedMatches) {
        final var query = filter.normalizedQuery();
        // Sort modes: 1 is level high to low, 2 is school, 3 is addon, 4 is rarity then level,
        // both high to low, and anything else is name. Every mode falls back to case-insensitive
        // name.
        final var name = Comparator.comparing((Entry entry) -> entry.name().toLowerCase(Locale.ROOT));
        final var order = switch (filter.sort()) {
            case 1 -> Comparator.comparingInt(Entry::level).reversed().thenComparing(name);
            case 2 -> Comparator.comparing(Entry::school).thenComparing(name);
            case 3 -> Comparator.comparing(Entry::addon).thenComparing(name);
            case 4 -> Comparator.comparingInt(Entry::rarity).reversed()
                    .thenComparing(Comparator.comparingInt(Entry::level).reversed()).thenComparing(name);
            default -> name;
        };
        return entries.stream()
                .filter(entry -> filter.school().isEmpty() || filter.school().equals(entry.school()))
                .filter(entry -> filter.addon().isEmpty() || filter.addon().equals(entry.addon()))
                .filter(entry -> entry.level() >= filter.minLevel() && entry.level() <= filter.maxLevel())
                .filter(entry -> query.isEmpty()
                        || entry.name().toLowerCase(Locale.ROOT).contains(query)
                        || entry.spellId().contains(query)
                        || localizedMatches.contains(entry.spellId()))
                .sorted(order.thenComparing(Entry::spellId).thenComparingInt(Entry::level)
                        .thenComparingInt(Entry::slot))
                .map(Entry::slot).toList();
    }

    public static int pages(int count, int size) {
        // Ceiling division with a floor of 1: 0 entries give 1 page, and 25 entries at size 24
        // give (25+23)/24 = 2.
        return Math.max(1, (count + size - 1) / size);
    }

    public static int[] page(List<Integer> slots, int page, int size) {
        // Out-of-range pages are clamped. With 30 slots, size 24 and page 5, page 1 is used:
        // result[0..5] gets slots 24..29 and the rest stay -1.
        final var safe = Math.clamp(page, 0, pages(slots.size(), size) - 1);
        final var result = new int[size];
        Arrays.fill(result, -1);
        for (var i = 0; i < size && safe * size + i < slots.size(); i++) {
            result[i] = slots.get(safe * size + i);
        }
        return result;
    }
}
