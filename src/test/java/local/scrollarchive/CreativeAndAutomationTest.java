/*
 * Jobs 13 and 14: the Creative Scroll Archive hands out copies of every spell level and takes
 * nothing, and automation reaches the stored slots or the catalogue through the item handler
 * capability.
 */
package local.scrollarchive;

import static local.scrollarchive.ScreenDriver.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import local.scrollarchive.client.ArchivePreferences;
import local.scrollarchive.example.Example;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CreativeAndAutomationTest {
    @Test
    void theCreativeArchiveListsEveryVariantAndHandsOutCopies() {
        // The remembered filter is reset before the world is built, so a filter saved by an
        // earlier test cannot narrow the grid.
        ArchivePreferences.save(FilterState.DEFAULT);
        final var example = new Example();
        example.rightClick(Example.CREATIVE_ARCHIVE);
        final var strings = example.frame(0, 0).strings();
        assertTrue(strings.contains("Creative Scroll Archive") && strings.contains("19 variants"), strings.toString());
        // The screen counts 19 variants but the grid holds 6 entries, so matchingStacks counts
        // grid entries rather than variants.
        assertEquals(6, menu(example).matchingStacks());

        example.clickSlot(0, 0);
        assertEquals(16, menu(example).getCarried().getCount());
        // A right-click on the same slot while already holding 16 leaves the carried count at 16.
        example.clickSlot(0, 1);
        assertEquals(16, menu(example).getCarried().getCount());
        // A carried scroll is not taken in, whatever slot it is dropped on.
        example.clickSlot(1, 0);
        assertEquals(16, menu(example).getCarried().getCount());
        // Slots 50 and 51 lie past the grid, in the player's part of the menu: the 16 are put down
        // there, a right-click on grid slot 1 then takes a single copy, and that copy goes down in
        // slot 51.
        example.clickSlot(50, 0);
        example.clickSlot(0, 1);
        assertEquals(1, menu(example).getCarried().getCount());
        example.clickSlot(51, 0);
        example.minecraft.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        example.clickSlot(0, 0);
        example.minecraft.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // A full stack more: the 16 and the 1 placed before, and 16 from the Shift-click.
        var total = 0;
        // Inventory slots 0 to 35 cover the hotbar and main storage; only stacks equal in item and
        // components to grid slot 0's preview are counted, so other items in the inventory do not
        // add to the total.
        for (var slot = 0; slot < 36; slot++) {
            final var stack = example.serverPlayer.getInventory().getItem(slot);
            total += ItemStack.isSameItemSameComponents(stack, menu(example).previewItem(0)) ? stack.getCount() : 0;
        }
        assertEquals(33, total);

        final var server = (ArchiveMenu) example.serverPlayer.containerMenu;
        // Button 0 is refused by the server menu, and the catalogue still has 19 entries after
        // every click above.
        assertFalse(server.clickMenuButton(example.serverPlayer, 0));
        assertEquals(19, example.archive(Example.CREATIVE_ARCHIVE).entries().size());
    }

    @Test
    void automationReachesTheStoredSlotsOrTheCatalogue() {
        final var example = ScreenDriver.open();
        final var stored = example.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, Example.ARCHIVE, null);
        // Slot 0 takes both heal scrolls, so nothing is returned; paper offered to slot 1 comes
        // back whole.
        assertTrue(stored.insertItem(0, Example.scroll("irons_spellbooks:heal", 1, 2), false).isEmpty());
        final var paper = new ItemStack(Items.PAPER);
        assertEquals(paper, stored.insertItem(1, paper, false));
        example.tick();
        assertTrue(example.frame(0, 0).strings().contains("1 stacks"));
        // Taking 1 of the 2 leaves 1 in slot 0 of the stored handler.
        assertEquals(1, stored.extractItem(0, 1, false).getCount());
        assertEquals(1, example.archive(Example.ARCHIVE).items.getStackInSlot(0).getCount());

        final var catalogue = example.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, Example.CREATIVE_ARCHIVE, null);
        assertEquals(19, catalogue.getSlots());
        for (var slot = 0; slot < catalogue.getSlots(); slot++) {
            assertEquals(16, catalogue.getStackInSlot(slot).getCount());
        }
        // The catalogue hands out the 5 asked for, yet slot 3 still reports 16, and a scroll
        // inserted into it is returned unchanged.
        assertEquals(5, catalogue.extractItem(3, 5, false).getCount());
        assertEquals(16, catalogue.getStackInSlot(3).getCount());
        final var scroll = Example.scroll("irons_spellbooks:heal", 1, 1);
        assertEquals(scroll, catalogue.insertItem(3, scroll, false));
    }
}
