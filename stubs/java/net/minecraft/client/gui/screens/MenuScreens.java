/*
 * Stand-in for Minecraft's MenuScreens: the screen factory registered for each menu type, which
 * the client uses when the server opens a menu.
 */
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A repeat registration replaces the old factory here; the game throws on a duplicate.
        SCREENS.put(type, constructor);
    }

    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int id,
            Component title) {
        final var constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        // The game logs a warning and opens nothing instead of throwing.
        if (constructor == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        final var inventory = minecraft.player.getInventory();
        final var screen = constructor.create(type.create(id, inventory), inventory, title);
        minecraft.player.containerMenu = screen.getMenu();
        minecraft.setScreen(screen);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
