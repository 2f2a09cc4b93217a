/*
 * Binds each of the mod's four menu types to the screen the client opens for it, during mod-bus
 * screen registration on the physical client only. The archive menu gets ArchiveScreen, and the
 * three spell-station menus get the StationScreens subclasses that add the station tab row.
 */
package local.scrollarchive.client;

import local.scrollarchive.ArchiveMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = ArchiveMod.ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ArchiveClient {
    private ArchiveClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ArchiveMod.ARCHIVE_MENU.get(), ArchiveScreen::new);
        event.register(ArchiveMod.INSCRIPTION_MENU.get(), StationScreens.Inscription::new);
        event.register(ArchiveMod.FORGE_MENU.get(), StationScreens.Forge::new);
        event.register(ArchiveMod.ANVIL_MENU.get(), StationScreens.Anvil::new);
    }
}
