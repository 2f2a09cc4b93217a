/*
 * Jobs 5, 6 and 17: finding scrolls with the archive screen's controls, the remembered filter, and
 * the small window notice.
 */
package local.scrollarchive;

import static local.scrollarchive.ScreenDriver.choose;
import static local.scrollarchive.ScreenDriver.clickText;
import static local.scrollarchive.ScreenDriver.menu;
import static local.scrollarchive.ScreenDriver.press;
import static local.scrollarchive.ScreenDriver.search;
import static local.scrollarchive.ScreenDriver.settle;
import static local.scrollarchive.ScreenDriver.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import local.scrollarchive.example.Example;

import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FindTest {
    /**
     * Colour of a level box's text when the range entered is refused.
     */
    private static final int ERROR = 0xFFF19C9C;

    /**
     * Seven scrolls of five spells, with fireball at levels 1 to 3 and each a count of 1; the tick
     * lets the open menu pick them up.
     */
    private static Example stocked() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        for (final var scroll : List.of("fireball@1", "fireball@2", "fireball@3", "firebolt@1", "frostbolt@2", "heal@1")) {
            final var parts = scroll.split("@");
            archive.insert(Example.scroll("irons_spellbooks:" + parts[0], Integer.parseInt(parts[1]), 1));
        }
        archive.insert(Example.scroll("arcane_addon:ice_spikes", 3, 1));
        example.tick();
        return example;
    }

    /** The spell path shown in each filled grid slot, in order. */
    private static List<String> grid(Example example) {
        final var spells = new ArrayList<String>();
        // Stops at PAGE_SIZE or at the first empty preview, so the list is the filled part of the
        // grid in order.
        for (var slot = 0; slot < ArchiveMenu.PAGE_SIZE && !menu(example).previewItem(slot).isEmpty(); slot++) {
            final var id = ScrollInfo.of(menu(example).previewItem(slot)).spellId();
            // Keeps the part after the namespace, 'fireball' from 'irons_spellbooks:fireball'.
            spells.add(id.substring(id.indexOf(':') + 1));
        }
        return spells;
    }

    @Test
    void searchSchoolAddonAndLevelRangeNarrowTheGrid() {
        final var example = stocked();
        // Seven scrolls give 5 matching entries, one per spell.
        assertEquals(5, menu(example).matchingStacks());
        // The search matches a spell path, a display name as written, and an addon namespace.
        search(example, "frost");
        assertEquals(List.of("frostbolt"), grid(example));
        search(example, "Ice Sp");
        assertEquals(List.of("ice_spikes"), grid(example));
        search(example, "arcane_addon:");
        assertEquals(List.of("ice_spikes"), grid(example));
        // Without Enter the search applies after a short pause.
        clickText(example, "arcane_addon:", 0);
        for (var left = 0; left < 13; left++) {
            press(example, GLFW.GLFW_KEY_BACKSPACE);
        }
        type(example, "fire");
        example.tick();
        // One tick after typing, the count still reflects the old query; 'fire' reaches the server
        // only after the pause.
        assertEquals(1, menu(example).matchingStacks());
        settle(example);
        assertEquals(List.of("fireball", "firebolt"), grid(example));
        choose(example, "Reset", 0);
        assertEquals(5, menu(example).matchingStacks());

        // A left-click steps the school button forward and a right-click steps it back; going back
        // from 'All schools' wraps round to the school that holds frostbolt and ice_spikes.
        choose(example, "All schools", 0);
        assertEquals(List.of("fireball", "firebolt"), grid(example));
        choose(example, "Fire", 1);
        choose(example, "All schools", 1);
        assertEquals(List.of("frostbolt", "ice_spikes"), grid(example));
        choose(example, "Reset", 0);
        choose(example, "All addons", 0);
        assertEquals(List.of("ice_spikes"), grid(example));
        // Stepping back from 'All addons' lands on the addon that holds the other four spells.
        choose(example, "Arcane Addon", 1);
        choose(example, "All addons", 1);
        assertEquals(4, menu(example).matchingStacks());
        choose(example, "Reset", 0);

        // Min 3 above Max 2 colours both boxes with ERROR and leaves the filter's minimum at 0.
        clickText(example, "Min", 0);
        type(example, "3");
        clickText(example, "Max", 0);
        type(example, "2");
        settle(example);
        final var frame = example.frame(0, 0);
        assertTrue(frame.texts().stream().anyMatch(text -> text.text().equals("3") && text.color() == ERROR));
        assertTrue(frame.texts().stream().anyMatch(text -> text.text().equals("2") && text.color() == ERROR));
        assertEquals(0, menu(example).filter().minLevel());
        // The Max box still has focus, so Backspace removes its 2; the range 3 to 3 leaves the two
        // level 3 spells.
        press(example, GLFW.GLFW_KEY_BACKSPACE);
        type(example, "3");
        press(example, GLFW.GLFW_KEY_ENTER);
        assertEquals(List.of("fireball", "ice_spikes"), grid(example));
    }

    @Test
    void sortAvailabilityPagingAndTheWheelChangeWhatIsShown() {
        final var example = stocked();
        assertEquals(List.of("fireball", "firebolt", "frostbolt", "heal", "ice_spikes"), grid(example));
        choose(example, "Name", 0);
        assertEquals(List.of("fireball", "ice_spikes", "frostbolt"), grid(example).subList(0, 3));
        choose(example, "Level", 0);
        assertEquals(List.of("fireball", "firebolt", "heal", "frostbolt", "ice_spikes"), grid(example));
        choose(example, "School", 0);
        assertEquals(List.of("ice_spikes", "fireball", "firebolt", "frostbolt", "heal"), grid(example));
        choose(example, "Addon", 0);
        assertEquals(List.of("fireball", "ice_spikes", "frostbolt", "firebolt", "heal"), grid(example));
        choose(example, "Rarity", 0);
        assertEquals(List.of("fireball", "firebolt", "frostbolt", "heal", "ice_spikes"), grid(example));

        // The first availability step gives 6 entries; two steps back give a grid led by
        // counterspell, which was never stored, so missing(0) is true until Reset.
        choose(example, "Owned", 0);
        assertEquals(6, menu(example).matchingStacks());
        choose(example, "All spells", 1);
        choose(example, "Owned", 1);
        assertEquals(List.of("counterspell", "firebolt", "frostbolt", "heal", "ice_spikes"), grid(example));
        assertTrue(menu(example).missing(0));
        choose(example, "Reset", 0);
        assertFalse(menu(example).missing(0));

        // Blank scrolls have no spell, so each is a group of its own.
        final var archive = example.archive(Example.ARCHIVE);
        // The 40 blank scrolls make 40 single groups, 45 entries with the five spells, which
        // spills onto a second page.
        for (var slot = 100; slot < 140; slot++) {
            archive.items.setStackInSlot(slot, new ItemStack(ItemRegistry.SCROLL.get()));
        }
        example.tick();
        assertEquals(2, menu(example).pages());
        clickText(example, ">", 0);
        assertEquals(1, menu(example).page());
        assertTrue(example.frame(0, 0).strings().contains("2 / 2"));
        clickText(example, "<", 0);
        assertEquals(0, menu(example).page());

        final var fireball = grid(example).indexOf("fireball");
        // Fireball shows its highest stored level, 3; one wheel notch up over it moves to level 1,
        // wrapping past the top.
        assertEquals(3, ScrollInfo.of(menu(example).previewItem(fireball)).level());
        final var at = example.slotCentre(fireball);
        example.minecraft.screen.mouseScrolled(at[0], at[1], 0, 1);
        assertEquals(1, ScrollInfo.of(menu(example).previewItem(fireball)).level());
    }

    @Test
    void theFilterComesBackFromTheConfigFileOnReopen() throws Exception {
        final var example = stocked();
        search(example, "heal");
        press(example, GLFW.GLFW_KEY_ESCAPE);
        press(example, GLFW.GLFW_KEY_ESCAPE);
        // After the two Escapes the screen is closed, and the filter has been written to
        // scrollarchive-ui.json in the config directory.
        assertNull(example.minecraft.screen);
        final var file = Path.of(System.getProperty("fml.configDir", "config"), "scrollarchive-ui.json");
        assertEquals("heal", FilterStore.load(file).query());
        // Reopening reads that file back: the grid shows only heal, and the search box shows the
        // query.
        example.rightClick(Example.ARCHIVE);
        assertEquals(List.of("heal"), grid(example));
        assertTrue(example.frame(0, 0).strings().contains("heal"));
    }

    @Test
    void aSmallWindowShowsOnlyTheNoticeAndDoneClosesIt() {
        // A 400 by 250 window is too small for the archive screen.
        final var example = new Example(400, 250);
        example.rightClick(Example.ARCHIVE);
        final var shown = example.frame(0, 0).strings();
        assertEquals("Done", shown.getLast());
        assertEquals("Lower GUI Scale in Video Settings to view the archive.",
                String.join(" ", shown.subList(0, shown.size() - 1)));
        clickText(example, "Done", 0);
        assertNull(example.minecraft.screen);
        // Done also closes the server menu, leaving the player's inventory menu.
        assertInstanceOf(InventoryMenu.class, example.serverPlayer.containerMenu);
    }
}
