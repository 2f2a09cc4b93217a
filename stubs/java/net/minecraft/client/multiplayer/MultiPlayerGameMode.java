/*
 * Stand-in for Minecraft's MultiPlayerGameMode: passes the client's slot clicks and menu button
 * presses to the linked server player's open menu, which then syncs its changes back.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public final class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryMouseClick(int containerId, int slot, int button, ClickType type, Player player) {
        final var server = minecraft.player.server();
        if (server.containerMenu.containerId == containerId && server.containerMenu.stillValid(server)) {
            server.containerMenu.clicked(slot, button, type, server);
            server.containerMenu.broadcastChanges();
        }
    }

    public void handleInventoryButtonClick(int containerId, int button) {
        final var server = minecraft.player.server();
        if (server.containerMenu.containerId == containerId && server.containerMenu.stillValid(server)
                && server.containerMenu.clickMenuButton(server, button)) {
            server.containerMenu.broadcastChanges();
        }
    }
}
