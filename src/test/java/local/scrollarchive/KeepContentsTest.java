/*
 * Job 16: the archive's contents survive a save and a load.
 */
package local.scrollarchive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import local.scrollarchive.example.Example;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class KeepContentsTest {
    @Test
    void savedScrollsLoadIntoTheSameSlotsOfAFullSizedArchiveAndAnOpenMenuRebuilds() {
        final var example = ScreenDriver.open();
        final var archive = example.archive(Example.ARCHIVE);
        // Slot 4095 sits far beyond the size of 10 written into the tag below.
        final var stored = Map.of(0, Example.scroll("irons_spellbooks:fireball", 2, 5), 7,
                Example.scroll("arcane_addon:ice_spikes", 4, 1), 4095, Example.scroll("irons_spellbooks:heal", 1, 16));
        stored.forEach((slot, stack) -> archive.items.setStackInSlot(slot, stack.copy()));
        final var registries = example.serverLevel.registryAccess();
        final var tag = archive.saveWithoutMetadata(registries);
        // The loaded handler still has CAPACITY slots, so the saved size does not shrink it, and
        // slot 4095 keeps its scroll.
        tag.getCompound("Inventory").putInt("Size", 10);

        final var loaded = new ArchiveBlockEntity(Example.ARCHIVE, archive.getBlockState());
        loaded.loadWithComponents(tag, registries);
        assertEquals(ArchiveBlockEntity.CAPACITY, loaded.items.getSlots());
        stored.forEach((slot, stack) -> assertTrue(ItemStack.matches(stack, loaded.items.getStackInSlot(slot)), "slot " + slot));
        // The three stored stacks give three entries.
        assertEquals(3, loaded.entries().size());

        // Loading into the archive the menu has open moves its revision, so the view is rebuilt.
        final var empty = new CompoundTag();
        // The tag takes its inventory from a newly built archive, which holds nothing.
        empty.put("Inventory", new ArchiveBlockEntity(Example.ARCHIVE, archive.getBlockState()).items.serializeNBT(registries));
        example.tick();
        // The tick first lets the menu show the three stacks, so the later drop to 0 comes from
        // the load.
        assertEquals(3, ScreenDriver.menu(example).totalStacks());
        archive.loadWithComponents(empty, registries);
        example.tick();
        assertEquals(0, ScreenDriver.menu(example).totalStacks());
    }
}
