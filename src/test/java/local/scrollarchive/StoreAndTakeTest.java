/*
 * Jobs 3 and 4: storing and taking scrolls in the archive screen as a player does, and the
 * revision and drag rules those clicks rest on.
 */
package local.scrollarchive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import local.scrollarchive.example.Example;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StoreAndTakeTest {
    /** Menu index of hotbar slot 0, where the example's first scrolls lie. */
    private static final int HOTBAR = 63;

    private static ArchiveMenu clientMenu(Example example) {
        return (ArchiveMenu) example.player.containerMenu;
    }

    /**
     * Sums the counts over every slot of the handler, with empty slots adding 0.
     */
    private static int storedCount(ArchiveBlockEntity archive) {
        var count = 0;
        for (var slot = 0; slot < archive.items.getSlots(); slot++) {
            count += archive.items.getStackInSlot(slot).getCount();
        }
        return count;
    }

    @Test
    void scrollsAreStoredByClickShiftClickAndDepositButNotOtherItems() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        // Hotbar slot 0 holds 3 scrolls, and a left-click picks up all of them.
        example.clickSlot(HOTBAR, 0);
        assertEquals(3, clientMenu(example).getCarried().getCount());
        // A right-click on grid slot 0 stores one of them and leaves 2 carried; the left-click on
        // slot 5 stores the other 2.
        example.clickSlot(0, 1);
        assertEquals(2, clientMenu(example).getCarried().getCount());
        example.clickSlot(5, 0);
        assertTrue(clientMenu(example).getCarried().isEmpty());
        // The second drop topped up the first stack instead of taking a slot of its own.
        assertEquals(3, archive.items.getStackInSlot(0).getCount());
        assertTrue(archive.items.getStackInSlot(1).isEmpty());

        example.minecraft.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Shift-clicking hotbar slot 2 stores its whole stack, bringing the total to 5 across two
        // stacks.
        example.clickSlot(HOTBAR + 2, 0);
        example.minecraft.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(5, storedCount(archive));
        assertTrue(example.frame(0, 0).strings().containsAll(List.of("2 stacks", "Scrolls: 2")));

        // Deposit stores only the scrolls, 2 more in two new stacks, and leaves the paper behind.
        example.give(new ItemStack(Items.PAPER, 4));
        final var deposit = example.frame(0, 0).texts().stream().filter(text -> text.text().equals("Deposit scrolls"))
                .findFirst().orElseThrow();
        example.click(deposit.x() + 4, deposit.y() + 4, 0);
        assertEquals(7, storedCount(archive));
        assertTrue(example.frame(0, 0).strings().contains("4 stacks"));

        // The paper lies in hotbar slot 0 or 1, and this check picks which one.
        final var paper = example.serverPlayer.getInventory().getItem(0).is(Items.PAPER) ? 0 : 1;
        example.clickSlot(HOTBAR + paper, 0);
        // Paper dropped on the grid stays carried, all 4 of it, and the archive keeps its 7.
        example.clickSlot(10, 0);
        assertEquals(4, clientMenu(example).getCarried().getCount());
        assertEquals(7, storedCount(archive));
    }

    @Test
    void scrollsAreTakenByClickShiftClickDragAndDoubleClick() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        final var inventory = example.serverPlayer.getInventory();
        archive.insert(Example.scroll("irons_spellbooks:heal", 3, 6));
        example.tick();
        // Six heal scrolls are stored, and a right-click on grid slot 0 takes half of them, 3.
        example.clickSlot(0, 1);
        assertEquals(3, clientMenu(example).getCarried().getCount());
        assertEquals(3, storedCount(archive));

        // A drag over three empty grid slots puts one in each; storage claims a slot per stack.
        final var from = example.slotCentre(20);
        example.minecraft.screen.mouseClicked(from[0], from[1], 0);
        for (final var slot : new int[] {21, 22}) {
            final var at = example.slotCentre(slot);
            example.minecraft.screen.mouseDragged(at[0], at[1], 0, 0, 0);
        }
        // Releasing ends the drag over slots 20, 21 and 22, giving 6 stored in 4 stacks: the 3
        // left behind and three singles.
        example.minecraft.screen.mouseReleased(from[0], from[1], 0);
        assertTrue(clientMenu(example).getCarried().isEmpty());
        assertEquals(6, storedCount(archive));
        assertEquals(4, clientMenu(example).totalStacks());

        example.minecraft.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Shift-clicking grid slot 0 moves out the stack of 3, leaving 3 stacks and 3 stored;
        // inventory slot 3 then holds 4.
        example.clickSlot(0, 0);
        example.minecraft.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(3, clientMenu(example).totalStacks());
        assertEquals(4, inventory.getItem(3).getCount());

        // A double-click collects equal stacks, the one shown in the grid included.
        example.clickSlot(HOTBAR + 3, 0);
        // The first click picks up those 4; the second counts as a double-click and collects one
        // more single from the grid, giving 5 carried and 2 stored.
        example.clickSlot(HOTBAR + 3, 0);
        assertEquals(5, clientMenu(example).getCarried().getCount());
        assertEquals(2, storedCount(archive));
    }

    @Test
    void aClickWithAnOldRevisionChangesNothingAndResendsTheState() {
        final var example = ScreenDriver.open();
        final var server = (ArchiveMenu) example.serverPlayer.containerMenu;
        final var archive = example.archive(Example.ARCHIVE);
        archive.insert(Example.scroll("irons_spellbooks:heal", 1, 2));
        example.tick();
        clientMenu(example).setCarried(Example.scroll("irons_spellbooks:heal", 1, 9));
        // The client is made to carry 9 scrolls the server does not know of; a click one revision
        // behind stores nothing, and the resent state empties the client's hand.
        server.acceptArchiveClick(0, 0, ClickType.PICKUP.ordinal(), server.revision() - 1, example.serverPlayer);
        assertEquals(2, storedCount(archive));
        assertTrue(clientMenu(example).getCarried().isEmpty());
    }

    @Test
    void aDragAgainstAChangedArchiveIsDropped() {
        final var example = ScreenDriver.open();
        final var server = (ArchiveMenu) example.serverPlayer.containerMenu;
        final var archive = example.archive(Example.ARCHIVE);
        example.clickSlot(HOTBAR, 0);
        // The drag goes through vanilla's quick-craft stages by button: start at slot -999, add
        // slot 0, add slot 1 after the insert has changed the archive, then end.
        server.acceptArchiveClick(-999, 0, ClickType.QUICK_CRAFT.ordinal(), server.revision(), example.serverPlayer);
        server.acceptArchiveClick(0, 1, ClickType.QUICK_CRAFT.ordinal(), server.revision(), example.serverPlayer);
        archive.insert(Example.scroll("irons_spellbooks:heal", 1, 1));
        server.acceptArchiveClick(1, 1, ClickType.QUICK_CRAFT.ordinal(), server.revision(), example.serverPlayer);
        server.acceptArchiveClick(-999, 2, ClickType.QUICK_CRAFT.ordinal(), server.revision(), example.serverPlayer);
        // Only the inserted scroll is stored and all 3 stay carried, so the whole drag was
        // dropped, not just its last slot.
        assertEquals(1, storedCount(archive));
        assertEquals(3, clientMenu(example).getCarried().getCount());
    }
}
