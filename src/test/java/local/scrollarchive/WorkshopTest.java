/*
 * Jobs 7 to 12: selecting a spell, inscribing, crafting, upgrading, extracting, the linked book and
 * book view, driven from the archive screen's workbench; then the branches they rest on.
 */
package local.scrollarchive;

import static local.scrollarchive.ScreenDriver.choose;
import static local.scrollarchive.ScreenDriver.clickText;
import static local.scrollarchive.ScreenDriver.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import local.scrollarchive.example.Example;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Drives the archive screen's workbench through ScreenDriver and Example: each test opens a fresh
 * screen, puts scrolls in the archive or items in the workbench, clicks slots and buttons, then
 * checks the menu's work items, the player's equipped book or the strings drawn on a frame. Items
 * reach the workbench by giving them and Shift-clicking them out of the inventory, and results are
 * read from work item 5 as ScrollInfo. After the archive or the equipped book is changed directly,
 * the tests call example.tick() before reading the screen or the menu.
 */
class WorkshopTest {
    /**
     * Menu slot of the linked book: a right-click takes it out of work item 0 or puts it back, and
     * a click with button 2 opens the book view.
     */
    private static final int BOOK = 72;
    /**
     * ARGB colour the tooltip test expects on the outline of each empty ingredient slot.
     */
    private static final int ERROR = 0xFFF19C9C;

    /** The menu index of the first inventory slot holding this item. */
    private static int slotOf(Example example, Item item) {
        final var inventory = example.serverPlayer.getInventory();
        // Scans in inventory order, so the first matching slot wins.
        for (var slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(item)) {
                // Hotbar slots 0 to 8 map to menu slots 63 to 71, and main inventory slots 9 to 35
                // map to 36 to 62; for example, inventory slot 0 is menu slot 63 and slot 9 is
                // menu slot 36.
                return slot < 9 ? 63 + slot : 27 + slot;
            }
        }
        // Fails the calling test at once rather than clicking a wrong slot.
        throw new AssertionError("Not in the inventory: " + item);
    }

    /** Gives the items and Shift-clicks each into its workbench slot. */
    private static void toWorkbench(Example example, ItemStack... stacks) {
        // Shift stays held across every click, so each click quick-moves a whole stack.
        example.minecraft.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        for (final var stack : stacks) {
            // The item is read before give, so it is known even if giving empties the stack.
            final var item = stack.getItem();
            example.give(stack);
            example.clickSlot(slotOf(example, item), 0);
        }
        // Released so that later clicks in the same test are plain clicks.
        example.minecraft.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    private static ItemStack ink(SpellRarity rarity, int count) {
        return new ItemStack(InkItem.getInkForRarity(rarity), count);
    }

    private static ItemStack focus(int school) {
        return new ItemStack(ItemRegistry.FOCI.get(school).get());
    }

    private static ItemStack book(SpellContainer spells) {
        final var book = new ItemStack(ItemRegistry.SPELL_BOOK.get());
        book.set(ComponentRegistry.SPELL_CONTAINER, spells);
        return book;
    }

    private static SpellData bookSpell(ItemStack book, int index) {
        // Goes through ISpellContainer.get, so a book that was never written to still gives a
        // container; a free index gives SpellData.EMPTY.
        return ISpellContainer.get(book).getSpellAtIndex(index);
    }

    private static ScrollInfo output(Example example) {
        // Work item 5 is the result slot that crafting, upgrading and extracting fill.
        return ScrollInfo.of(menu(example).workItem(5));
    }

    private static boolean shows(Example example, String text) {
        // The pointer sits at 0, 0, and the match is exact, so a message must be drawn as one
        // whole string.
        return example.frame(0, 0).strings().contains(text);
    }

    @Test
    void hoveringAScrollDescribesItAndTheCraftButtonNamesWhatIsMissing() {
        final var example = ScreenDriver.open();
        example.archive(Example.ARCHIVE).insert(Example.scroll("irons_spellbooks:fireball", 3, 1));
        example.tick();
        final var at = example.slotCentre(0);
        final var details = example.frame(at[0], at[1]).strings();
        // Fireball's lowest level, 1, is common, so level 3 is two rarities higher: rare.
        assertTrue(details.containsAll(List.of("Fireball Scroll", "Level 3", "Rare", "Fire", "Available")), details.toString());
        example.tick();
        final var craft = example.frame(0, 0).texts().stream().filter(text -> text.text().equals("Craft")).findFirst().orElseThrow();
        // Hovering one pixel inside the button's text brings up its tooltip.
        final var frame = example.frame(craft.x() + 1, craft.y() + 1);
        final var tooltip = frame.tooltips().getFirst();
        // The ink range follows fireball's levels 1 to 3, which run from common to rare.
        assertTrue(tooltip.contains("Missing ingredients:") && tooltip.contains("Ink from Common Ink to Rare Ink")
                && tooltip.contains("Required: Paper") && tooltip.contains("School focus, for example: Fire Rune"), tooltip);
        for (final var slot : new int[] {1, 2, 3}) {
            // Ingredient slots 1, 2 and 3 have their outlines at x 339, 357 and 375, that is 321
            // plus 18 per slot.
            assertTrue(frame.outlines().stream().anyMatch(outline -> outline.x() == 321 + slot * 18 && outline.color() == ERROR));
        }
    }

    @Test
    void inscribeWritesTheSelectedStoredScrollIntoTheBook() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        archive.insert(Example.scroll("irons_spellbooks:heal", 2, 1));
        toWorkbench(example, new ItemStack(ItemRegistry.SPELL_BOOK.get()));
        // A click with button 2 selects the stored scroll in slot 0.
        example.clickSlot(0, 2);
        clickText(example, "Inscribe", 0);
        assertEquals("irons_spellbooks:heal", bookSpell(menu(example).workItem(0), 0).getSpell().getSpellId());
        // Inscribing uses up the stored scroll, leaving the archive empty.
        assertEquals(0, archive.entries().size());
        assertTrue(shows(example, "Done"));
    }

    @Test
    void craftMakesAScrollAtTheInksLevelAndUsesTheInputs() {
        final var example = ScreenDriver.open();
        toWorkbench(example, ink(SpellRarity.UNCOMMON, 2), new ItemStack(Items.PAPER, 2), focus(0));
        example.clickSlot(63, 2);
        clickText(example, "Craft", 0);
        // Uncommon ink gives fireball's lowest uncommon level, which is 2, since level 1 is
        // common.
        assertEquals(new ScrollInfo("irons_spellbooks:fireball", "Fireball", "irons_spellbooks:fire", "irons_spellbooks", 2, 1),
                output(example));
        // One ink and one paper are used from each stack of 2, and the single focus is used up.
        assertEquals(List.of(1, 1, 0), List.of(menu(example).workItem(1).getCount(),
                menu(example).workItem(2).getCount(), menu(example).workItem(3).getCount()));
        assertTrue(shows(example, "Done"));
    }

    @Test
    void upgradeRaisesTheInputScrollOneLevelWithTheNextRaritysInk() {
        final var example = ScreenDriver.open();
        example.clickSlot(63, 0);
        example.clickSlot(76, 1);
        example.clickSlot(63, 0);
        toWorkbench(example, ink(SpellRarity.UNCOMMON, 1));
        clickText(example, "Upgrade", 0);
        assertEquals(2, output(example).level());
        // Upgrading empties both the scroll input, work item 4, and the ink slot.
        assertTrue(menu(example).workItem(4).isEmpty() && menu(example).workItem(1).isEmpty());
    }

    @Test
    void extractTakesAnUnlockedSpellOutOfTheBookAndRefusesALockedOne() {
        final var example = ScreenDriver.open();
        // Index 0 holds an unlocked level 2 fireball and index 1 a locked heal, so only index 0
        // may be extracted.
        toWorkbench(example, book(SpellContainer.empty(5)
                .withSpell(0, SpellRegistry.getSpell("irons_spellbooks:fireball"), 2, false)
                .withSpell(1, SpellRegistry.getSpell("irons_spellbooks:heal"), 1, true)));
        example.clickSlot(64, 2);
        clickText(example, "Inscribe", 1);
        assertEquals(2, output(example).level());
        // Extraction frees the index in the book rather than copying the spell.
        assertEquals(SpellData.EMPTY, bookSpell(menu(example).workItem(0), 0));

        choose(example, "Book", 0);
        assertTrue(menu(example).bookView());
        example.clickSlot(0, 1);
        assertTrue(shows(example, "Spell is locked"));
        // The locked heal is still in the book after the refused extraction.
        assertFalse(bookSpell(menu(example).workItem(0), 1).equals(SpellData.EMPTY));
    }

    @Test
    void anEquippedBookIsLinkedAndItsChangesReachTheEquippedBook() {
        final var example = ScreenDriver.open();
        // An empty five-slot book is equipped before the tick, so the menu links it when the
        // screen next updates.
        Utils.setPlayerSpellbookStack(example.serverPlayer, book(SpellContainer.empty(5)));
        example.tick();
        assertTrue(menu(example).linkedBook());
        example.clickSlot(BOOK, 1);
        // Taking the linked book out leaves work item 0 empty; the second click links it again.
        assertTrue(menu(example).workItem(0).isEmpty());
        example.clickSlot(BOOK, 1);
        assertTrue(menu(example).linkedBook());

        example.clickSlot(63, 2);
        clickText(example, "Inscribe", 0);
        // The inscription reaches the equipped stack itself, not only the menu's copy.
        assertEquals(1, bookSpell(Utils.getPlayerSpellbookStack(example.serverPlayer), 0).getLevel());

        example.clickSlot(BOOK, 2);
        assertTrue(menu(example).bookView());
        assertEquals("irons_spellbooks:fireball", ScrollInfo.of(menu(example).previewItem(0)).spellId());
        example.clickSlot(0, 1);
        assertEquals("irons_spellbooks:fireball", output(example).spellId());
        // Extracting in the book view also clears index 0 of the equipped book.
        assertEquals(SpellData.EMPTY, bookSpell(Utils.getPlayerSpellbookStack(example.serverPlayer), 0));
    }

    @Test
    void theScrollComesFromTheChosenSlotAndAMissingOneIsRefused() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        archive.insert(Example.scroll("irons_spellbooks:fireball", 1, 1));
        toWorkbench(example, new ItemStack(ItemRegistry.SPELL_BOOK.get()));
        example.clickSlot(63, 2);
        clickText(example, "Inscribe", 0);
        assertEquals(2, example.serverPlayer.getInventory().getItem(0).getCount());
        // The archive's fireball is untouched, as the scroll came from the chosen slot instead.
        assertEquals(1, archive.entries().size());

        choose(example, "Owned", 1);
        example.clickSlot(0, 2);
        // With the Owned filter, slot 0 is marked missing, and inscribing from it is refused.
        assertTrue(menu(example).missing(0));
        clickText(example, "Inscribe", 0);
        assertTrue(shows(example, "Scroll unavailable"));
    }

    @Test
    void aResultThatDoesNotFitTheOutputIsRefused() {
        final var example = ScreenDriver.open();
        toWorkbench(example, ink(SpellRarity.COMMON, 2), new ItemStack(Items.PAPER, 2), focus(0));
        example.clickSlot(63, 2);
        // The first craft, with common ink, leaves a level 1 fireball in the output slot.
        clickText(example, "Craft", 0);
        example.clickSlot(75, 0);
        toWorkbench(example, focus(2));
        example.clickSlot(66, 2);
        clickText(example, "Craft", 0);
        assertTrue(shows(example, "Output slot full"));
        // The refused craft leaves the ink at 1, so no input is used when the result cannot be
        // stored.
        assertEquals(1, menu(example).workItem(1).getCount());
    }

    @Test
    void extractingAfterTheBookChangedIsRefused() {
        final var example = ScreenDriver.open();
        final var fireball = SpellRegistry.getSpell("irons_spellbooks:fireball");
        Utils.setPlayerSpellbookStack(example.serverPlayer, book(SpellContainer.empty(5).withSpell(0, fireball, 1, false)));
        example.tick();
        choose(example, "Book", 0);
        example.clickSlot(0, 2);
        // The equipped book is swapped after index 0 was selected, so the selection no longer
        // matches the book.
        Utils.setPlayerSpellbookStack(example.serverPlayer, book(SpellContainer.empty(5)
                .withSpell(0, SpellRegistry.getSpell("irons_spellbooks:heal"), 1, false)));
        example.tick();
        clickText(example, "Extract", 0);
        assertTrue(shows(example, "The book changed"));
        // The refused extraction leaves the result slot empty.
        assertTrue(menu(example).workItem(5).isEmpty());
    }
}
