/*
 * Stand-in for Minecraft's ServerPlayer: opens menus with new container ids, tells the linked
 * client player to build the same menu and its screen, and syncs menu changes to it. A server
 * tick closes a menu that is no longer valid and broadcasts the open menu's changes.
 */
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements ContainerSynchronizer {
    private LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(Level level) {
        super(level);
        inventoryMenu.setSynchronizer(this);
    }

    public void connect(LocalPlayer client) {
        this.client = client;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        final var menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        menu.setSynchronizer(this);
        containerMenu = menu;
        // The menu is open on the server before the client builds its own, as when the client
        // handles the open-screen packet after the server sent it.
        if (client != null) {
            client.openMenuScreen(menu.getType(), containerCounter, provider.getDisplayName());
        }
        menu.broadcastFullState();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (client != null) {
            client.clientSideCloseContainer();
        }
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void tick() {
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }

    private AbstractContainerMenu remote(AbstractContainerMenu menu) {
        return client != null && client.containerMenu.containerId == menu.containerId ? client.containerMenu : null;
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        final var remote = remote(menu);
        if (remote != null) {
            remote.setItem(slot, stack);
        }
    }

    @Override
    public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
        final var remote = remote(menu);
        if (remote != null) {
            remote.setCarried(stack);
        }
    }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        final var remote = remote(menu);
        if (remote != null) {
            remote.setData(id, value);
        }
    }
}
