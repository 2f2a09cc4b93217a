/*
 * Stand-in for Minecraft's LocalPlayer: the client's player, linked to its server player as the
 * integrated server links them. It builds the menu and screen the server opens, and closing tells
 * both sides.
 */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;
    private final ServerPlayer server;

    public LocalPlayer(Minecraft minecraft, Level level, ServerPlayer server) {
        super(level);
        this.minecraft = minecraft;
        this.server = server;
        server.connect(this);
    }

    public ServerPlayer server() {
        return server;
    }

    public void openMenuScreen(MenuType<?> type, int id, Component title) {
        MenuScreens.create(type, minecraft, id, title);
    }

    @Override
    public void closeContainer() {
        clientSideCloseContainer();
        server.doCloseContainer();
    }

    public void clientSideCloseContainer() {
        minecraft.setScreen(null);
        containerMenu = inventoryMenu;
    }
}
