/*
 * Builds the four-button tab strip shared by the archive and station screens. Each button, when
 * pressed, sends a StationPayload carrying the menu's container id, its tab index 0 to 3 as the
 * action, and an empty string.
 */
package local.scrollarchive.client;

import java.util.function.Consumer;

import local.scrollarchive.StationPayload;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StationTabs {
    private StationTabs() {
    }

    /**
     * Adds one tab button per station above the screen; the tab matching
     * {@code active} is disabled and clicking another asks the server to switch.
     */
    public static void add(Consumer<Button> add, int container, int left, int top, int width, int active) {
        String[] defaults = {"Архив", "Начертание", "Кузница", "Наковальня"};
        String[] keys = {"archive", "inscription", "forge", "anvil"};
        // The width is split into four equal parts with a 2-pixel gap, so a 176-wide panel gives
        // buttons 42 wide at offsets 0, 44, 88 and 132. Any remainder of width / 4 is left unused.
        int part = width / 4;
        for (int i = 0; i < 4; i++) {
            // Copied into an effectively final local so each button's lambda captures its own
            // index instead of the loop variable.
            int target = i;
            MutableComponent label = Component.translatableWithFallback("screen.scrollarchive.tab_" + keys[i], defaults[i]);
            Button button = Button.builder(label, pushed ->
                            PacketDistributor.sendToServer(new StationPayload(container, target, "")))
                    .bounds(left + i * part, top, part - 2, 16)
                    .build();
            button.active = i != active;
            button.setTooltip(Tooltip.create(label));
            add.accept(button);
        }
    }
}
