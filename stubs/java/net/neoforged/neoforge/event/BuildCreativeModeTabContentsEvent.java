/*
 * Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: collects the items a creative tab
 * lists.
 */
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<Object> tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<Object> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<Object> getTabKey() {
        return tabKey;
    }

    public void accept(Item item) {
        // Duplicates are kept; NeoForge throws when the same stack is added twice.
        entries.add(item);
    }

    public List<Item> entries() {
        return entries;
    }
}
