/*
 * Job 15: the station tabs open Iron's inscription table, scroll forge and arcane anvil bound to
 * the archive and come back; then the station payload's refusals.
 */
package local.scrollarchive;

import static local.scrollarchive.ScreenDriver.clickText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import local.scrollarchive.client.ArchiveScreen;
import local.scrollarchive.client.StationScreens;
import local.scrollarchive.example.Example;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StationsTest {
    /** Opens the forge from the archive with ink, paper and a fire focus in its slots. */
    private static Example forgeWithInputs() {
        final var example = ScreenDriver.open();
        // The three items land in hotbar slots 4 to 6, where the close test expects them back.
        example.give(new ItemStack(InkItem.getInkForRarity(SpellRarity.COMMON)));
        example.give(new ItemStack(Items.PAPER));
        example.give(new ItemStack(ItemRegistry.FOCI.getFirst().get()));
        // Clicking the Forge tab replaces the archive menu with the forge bound to the same
        // archive.
        clickText(example, "Forge", 0);
        // Hotbar slots 4 to 6 follow the forge's four slots in its menu.
        for (var input = 0; input < 3; input++) {
            example.clickSlot(8 + input, 0);
            // Each pass picks up one item and puts it into forge slot 0, 1 or 2.
            example.clickSlot(input, 0);
        }
        return example;
    }

    @Test
    void theTabsOpenEachStationBoundToTheArchiveAndComeBack() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        clickText(example, "Inscription", 0);
        // The server menu is the archive-bound inscription menu, and it holds the very block
        // entity that was opened.
        final var inscription = assertInstanceOf(ArchiveStations.Inscription.class, example.serverPlayer.containerMenu);
        assertSame(archive, inscription.archive());
        assertEquals("Inscription Table", assertInstanceOf(StationScreens.Inscription.class, example.minecraft.screen)
                .getTitle().getString());
        clickText(example, "Anvil", 0);
        assertSame(archive, assertInstanceOf(ArchiveStations.Anvil.class, example.serverPlayer.containerMenu).archive());
        assertInstanceOf(StationScreens.Anvil.class, example.minecraft.screen);
        clickText(example, "Archive", 0);
        assertInstanceOf(ArchiveMenu.class, example.serverPlayer.containerMenu);
        assertInstanceOf(ArchiveScreen.class, example.minecraft.screen);

        clickText(example, "Inscription", 0);
        // Moving the player away from the archive makes the station menu's validity check fail on
        // the next tick, which closes the screen and puts the server back on the inventory menu.
        example.moveTo(9.5, 64, 0.5);
        example.tick();
        assertNull(example.minecraft.screen);
        assertInstanceOf(InventoryMenu.class, example.serverPlayer.containerMenu);
    }

    @Test
    void theForgesPickedSpellReachesTheServerAndItsInputsComeBackOnClose() {
        final var example = forgeWithInputs();
        assertInstanceOf(ArchiveStations.Forge.class, example.serverPlayer.containerMenu);
        final var screen = (AbstractContainerScreen<?>) example.minecraft.screen;
        // The click at offset 92, 12 inside the forge screen picks a spell; after a frame is
        // drawn, result slot 3 holds a level 1 fireball.
        example.click(screen.getGuiLeft() + 92, screen.getGuiTop() + 12, 0);
        example.frame(0, 0);
        final var result = ScrollInfo.of(example.player.containerMenu.getSlot(3).getItem());
        assertEquals(List.of("irons_spellbooks:fireball", 1), List.of(result.spellId(), result.level()));

        // Escape closes the forge, and the ink, paper and focus return to hotbar slots 4, 5 and 6.
        ScreenDriver.press(example, GLFW.GLFW_KEY_ESCAPE);
        final var inventory = example.serverPlayer.getInventory();
        assertTrue(inventory.getItem(4).getItem() instanceof InkItem && inventory.getItem(5).is(Items.PAPER)
                && inventory.getItem(6).is(ItemRegistry.FOCI.getFirst().get()));
    }

    @Test
    void thePayloadIsRefusedForAnotherMenuATabOutsideTheForgeOrAnUnknownSpell() {
        final var example = ScreenDriver.open();
        final var archiveMenu = example.serverPlayer.containerMenu;
        // A container id one above the open menu's is refused, and so is tab 4 with a spell id
        // while the archive menu is open: the server menu stays the same.
        PacketDistributor.sendToServer(new StationPayload(archiveMenu.containerId + 1, 1, ""));
        PacketDistributor.sendToServer(new StationPayload(archiveMenu.containerId, 4, "irons_spellbooks:fireball"));
        assertSame(archiveMenu, example.serverPlayer.containerMenu);

        final var forge = forgeWithInputs();
        // On the forge, an unknown spell id leaves result slot 3 empty.
        PacketDistributor.sendToServer(new StationPayload(forge.serverPlayer.containerMenu.containerId, 4, "nowhere:nothing"));
        assertTrue(forge.serverPlayer.containerMenu.getSlot(3).getItem().isEmpty());
    }
}
