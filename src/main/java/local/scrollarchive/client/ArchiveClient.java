/*
 * Binds each of the mod's four menu types to the screen the client opens for it, during mod-bus
 * screen registration on the physical client only. The archive menu gets ArchiveScreen, and the
 * three spell-station menus get the StationScreens subclasses that add the station tab row.
 */
package local.scrollarchive.client;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;

import local.scrollarchive.ArchiveMenu;
import local.scrollarchive.ArchiveMod;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "scrollarchive", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ArchiveClient {
    private ArchiveClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The raw MenuType casts let one untyped lambda per menu compile. Each lambda then casts
        // the menu back to the concrete class its screen expects, so a registry entry holding
        // another menu class would fail here with a ClassCastException.
        event.register((MenuType) ArchiveMod.ARCHIVE_MENU.get(), (menu, inventory, title) ->
                new ArchiveScreen((ArchiveMenu) menu, inventory, title));
        event.register((MenuType) ArchiveMod.INSCRIPTION_MENU.get(), (menu, inventory, title) ->
                new StationScreens.Inscription((InscriptionTableMenu) menu, inventory, title));
        event.register((MenuType) ArchiveMod.FORGE_MENU.get(), (menu, inventory, title) ->
                new StationScreens.Forge((ScrollForgeMenu) menu, inventory, title));
        event.register((MenuType) ArchiveMod.ANVIL_MENU.get(), (menu, inventory, title) ->
                new StationScreens.Anvil((ArcaneAnvilMenu) menu, inventory, title));
    }
}
