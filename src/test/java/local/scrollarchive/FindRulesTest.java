/*
 * The rules under finding scrolls: FilterState's clamping, FilterPayload's decode limits,
 * ArchiveQuery's filters, sort modes and pages, CatalogMerger's modes and SpellGroups' level choice.
 */
package local.scrollarchive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class FindRulesTest {
    /**
     * The Entry arguments are slot, spell id, name, school, addon, level and a seventh value that
     * sort mode 4 orders by, highest first.
     */
    private static final ArchiveQuery.Entry FIRE_3 = new ArchiveQuery.Entry(4, "a:fireball", "Fireball", "a:fire", "a", 3, 2);
    private static final ArchiveQuery.Entry FIRE_1 = new ArchiveQuery.Entry(2, "a:fireball", "Fireball", "a:fire", "a", 1, 0);
    private static final ArchiveQuery.Entry HEAL = new ArchiveQuery.Entry(7, "a:heal", "Heal", "a:holy", "a", 2, 1);
    private static final ArchiveQuery.Entry SPIKES = new ArchiveQuery.Entry(1, "b:ice_spikes", "Ice Spikes", "a:ice", "b", 3, 3);
    private static final List<ArchiveQuery.Entry> ENTRIES = List.of(FIRE_3, FIRE_1, HEAL, SPIKES);

    @Test
    void filterStateTrimsAndClamps() {
        // Cut to 96 first, then stripped of the two leading spaces.
        final var filter = new FilterState("  " + "x".repeat(200), null, "a".repeat(70), -5, 2000, 9, 7);
        assertEquals(94, filter.query().length());
        // A null school becomes the empty string, and the addon is cut to 64 characters.
        assertEquals("", filter.school());
        assertEquals(64, filter.addon().length());
        // Levels are held to 0..1000, sort to 0..4 and availability to 0..2, so -5, 2000, 9 and 7
        // become 0, 1000, 4 and 2.
        assertEquals(List.of(0, 1000, 4, 2), List.of(filter.minLevel(), filter.maxLevel(), filter.sort(), filter.availability()));
        // The six-argument form leaves availability at 0; a minimum above the maximum lifts the
        // maximum to it, and a sort of -1 becomes 0.
        final var inverted = new FilterState("", "", "", 50, 10, -1);
        assertEquals(List.of(50, 50, 0, 0), List.of(inverted.minLevel(), inverted.maxLevel(), inverted.sort(), inverted.availability()));
    }

    @Test
    void filterPayloadKeepsAtMost2048MatchesAndRefusesLargerCounts() {
        final var buffer = new RegistryFriendlyByteBuf();
        FilterPayload.CODEC.encode(buffer, new FilterPayload(3, new FilterState("fire", "", "", 1, 5, 2, 1), 4,
                Collections.nCopies(3000, "a:fireball")));
        // Of the 3000 encoded matches only 2048 come back, while the filter, menu id 3 and page 4
        // survive the round trip.
        final var decoded = FilterPayload.CODEC.decode(buffer);
        assertEquals(new FilterState("fire", "", "", 1, 5, 2, 1), decoded.filter());
        assertEquals(List.of(3, 4, 2048), List.of(decoded.menuId(), decoded.page(), decoded.localizedMatches().size()));
        for (final var count : new int[] {2049, -1}) {
            // The buffer is written field by field in the order the codec reads (menu id, query up
            // to 96, school up to 128, addon up to 64, min, max, sort, availability, page) and
            // ends on a match count of 2049 or -1, which decoding refuses.
            final var forged = new RegistryFriendlyByteBuf().writeVarInt(3).writeUtf("", 96).writeUtf("", 128)
                    .writeUtf("", 64).writeVarInt(0).writeVarInt(1000).writeVarInt(0).writeVarInt(0).writeVarInt(0)
                    .writeVarInt(count);
            assertThrows(IllegalArgumentException.class, () -> FilterPayload.CODEC.decode(forged));
        }
    }

    @Test
    void queryFiltersBySchoolAddonLevelsAndTextOrFavourites() {
        // Results come back as slots in sort 0 order, so FIRE_1 at slot 2 comes before FIRE_3 at
        // slot 4.
        assertEquals(List.of(2, 4), ArchiveQuery.select(ENTRIES, new FilterState("", "a:fire", "", 0, 1000, 0), Set.of()));
        assertEquals(List.of(1), ArchiveQuery.select(ENTRIES, new FilterState("", "", "b", 0, 1000, 0), Set.of()));
        // Levels 2 to 3 drop FIRE_1; with sort 4 the three left run by falling seventh value 3, 2,
        // 1, giving slots 1, 4, 7.
        assertEquals(List.of(1, 4, 7), ArchiveQuery.select(ENTRIES, new FilterState("", "", "", 2, 3, 4), Set.of()));
        // Text matches the name regardless of case, and it also matches the spell id, as 'a:he'
        // shows.
        assertEquals(List.of(1), ArchiveQuery.select(ENTRIES, new FilterState("SPIKES", "", "", 0, 1000, 0), Set.of()));
        assertEquals(List.of(7), ArchiveQuery.select(ENTRIES, new FilterState("a:he", "", "", 0, 1000, 0), Set.of()));
        // 'soin' is in neither heal's name nor its id; the set of ids passed as the third argument
        // is what lets slot 7 through.
        assertEquals(List.of(7), ArchiveQuery.select(ENTRIES, new FilterState("soin", "", "", 0, 1000, 0), Set.of("a:heal")));
    }

    @Test
    void querySortsByEachModeWithNameAndLevelAsTieBreaks() {
        final var bySort = new int[5][];
        for (var sort = 0; sort < 5; sort++) {
            bySort[sort] = ArchiveQuery.select(ENTRIES, new FilterState("", "", "", 0, 1000, sort), Set.of()).stream()
                    .mapToInt(Integer::intValue).toArray();
        }
        // Sort 0 orders by name, with level rising between the two Fireballs; sorts 2 and 3 order
        // by school and by addon and agree here, since those keys rise in the same order as the
        // names.
        assertArrayEquals(new int[] {2, 4, 7, 1}, bySort[0]);
        // Sort 1 puts the highest level first, and name breaks the tie between FIRE_3 and SPIKES
        // at level 3.
        assertArrayEquals(new int[] {4, 1, 7, 2}, bySort[1]);
        assertArrayEquals(new int[] {2, 4, 7, 1}, bySort[2]);
        assertArrayEquals(new int[] {2, 4, 7, 1}, bySort[3]);
        assertArrayEquals(new int[] {1, 4, 7, 2}, bySort[4]);
        // An empty list still has one page.
        assertEquals(1, ArchiveQuery.pages(0, 36));
        // Page 9 of 26 entries at 24 a page lies past the end and is held to the last page, which
        // starts at entry 24; the places after entry 25 hold -1.
        assertArrayEquals(new int[] {24, 25, -1}, Arrays.copyOf(
                ArchiveQuery.page(IntStream.range(0, 26).boxed().toList(), 9, 24), 3));
    }

    @Test
    void catalogMergerAddsOnlyMissingVariantsAsGhosts() {
        final var catalogue = List.of(new ArchiveQuery.Entry(0, "a:fireball", "Fireball", "a:fire", "a", 1),
                new ArchiveQuery.Entry(1, "a:fireball", "Fireball", "a:fire", "a", 2),
                new ArchiveQuery.Entry(2, "a:fireball", "Fireball", "a:fire", "a", 2));
        final var real = List.of(FIRE_1);
        // Mode 0 returns the real list itself; mode 1 appends the catalogue's level 2 fireball as
        // a ghost only once, although the catalogue lists it twice; mode 2 keeps only that ghost.
        assertSame(real, CatalogMerger.merge(real, catalogue, 0));
        final var all = CatalogMerger.merge(real, catalogue, 1);
        assertEquals(List.of(2, CatalogMerger.ghost(1)), all.stream().map(ArchiveQuery.Entry::slot).toList());
        assertEquals(List.of(-3), CatalogMerger.merge(real, catalogue, 2).stream().map(ArchiveQuery.Entry::slot).toList());
        // catalogSlot turns a ghost slot back into its catalogue index, 1 here.
        assertEquals(1, CatalogMerger.catalogSlot(all.get(1).slot()));
    }

    @Test
    void spellGroupsChooseTheRequestedOrHighestRealLevelAndCycleWithWrap() {
        final var ghost = new ArchiveQuery.Entry(CatalogMerger.ghost(5), "a:fireball", "Fireball", "a:fire", "a", 5);
        // Fireball's three entries, the ghost included, form one group and heal another, while
        // each unassigned scroll stays alone, giving 4 groups.
        final var groups = SpellGroups.collect(List.of(FIRE_3, HEAL, FIRE_1, ghost,
                new ArchiveQuery.Entry(8, "scrollarchive:unassigned", "Scroll", "", "", 0),
                new ArchiveQuery.Entry(9, "scrollarchive:unassigned", "Scroll", "", "", 0)));
        assertEquals(4, groups.size());
        final var fireball = groups.getFirst();
        // With no level asked for, the highest real level, 3, wins over the level 5 ghost; an
        // absent level, 4, also falls back to it, and a group holding only a ghost selects the
        // ghost.
        assertSame(FIRE_3, fireball.selected(null));
        assertSame(FIRE_1, fireball.selected(1));
        assertSame(FIRE_3, fireball.selected(4));
        assertSame(ghost, SpellGroups.collect(List.of(ghost)).getFirst().selected(null));
        // The group holds levels 1, 3 and 5; both results match one step in the direction of the
        // sign, 5 upward wrapping to 1 and 1 downward wrapping to 5.
        assertEquals(1, fireball.cycle(5, 7));
        assertEquals(5, fireball.cycle(1, -3));
    }
}
