/*
 * Stand-in for Minecraft's client: the player, level, game mode, open screen, font and sounds, the
 * GUI size, the keys held down, and a client tick that ticks the open screen.
 */
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

public final class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public Level level;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Screen screen;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Set<Integer> keysDown = new HashSet<>();
    private final int guiWidth;
    private final int guiHeight;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Null stays null here; the game swaps in the title screen when no level is loaded.
     */
    public void setScreen(Screen next) {
        final var previous = screen;
        screen = next;
        if (previous != null) {
            previous.removed();
        }
        if (next != null) {
            next.init(this, guiWidth, guiHeight);
        }
    }

    /**
     * Only the open screen ticks here, unlike the game's full client tick.
     */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
    }

    public void pressKey(int key) {
        keysDown.add(key);
    }

    public void releaseKey(int key) {
        keysDown.remove(key);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
