/*
 * Subclasses the library's three station screens so each one shows the shared tab row above its
 * panel. Each passes its own menu container id and its tab index (inscription 1, forge 2, anvil
 * 3), so its own tab is drawn disabled. The forge screen also watches the spell the player has
 * picked and reports each new choice to the server as a StationPayload with action 4, outside the
 * 0 to 3 range the tabs use.
 */
package local.scrollarchive.client;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilScreen;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeScreen;

import local.scrollarchive.StationPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StationScreens {
    private StationScreens() {
    }

    public static final class Inscription extends InscriptionTableScreen {
        public Inscription(InscriptionTableMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
        }

        @Override
        protected void init() {
            super.init();
            // Tabs are added after super.init() because leftPos and topPos are computed there. The
            // row sits 20 pixels above the panel, clamped to 0 so it stays on screen when the
            // panel is near the top edge.
            StationTabs.add(this::addRenderableWidget, menu.containerId, leftPos, Math.max(0, topPos - 20), imageWidth, 1);
        }
    }

    public static final class Anvil extends ArcaneAnvilScreen {
        public Anvil(ArcaneAnvilMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
        }

        @Override
        protected void init() {
            super.init();
            StationTabs.add(this::addRenderableWidget, menu.containerId, leftPos, Math.max(0, topPos - 20), imageWidth, 3);
        }
    }

    public static final class Forge extends ScrollForgeScreen {
        /**
         * Last spell id sent to the server. Because it starts empty, the first non-empty selection
         * is always sent.
         */
        private String lastSpell = "";

        public Forge(ScrollForgeMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
        }

        @Override
        protected void init() {
            super.init();
            StationTabs.add(this::addRenderableWidget, menu.containerId, leftPos, Math.max(0, topPos - 20), imageWidth, 2);
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            // Checked on every frame after drawing. An empty selection sends nothing and leaves
            // lastSpell as it was, and an id equal to lastSpell is skipped, so selecting A and
            // then B sends A once and B once, however many frames pass.
            AbstractSpell selected = getSelectedSpell();
            String id = selected == null ? "" : selected.getSpellId();
            // Report a newly selected spell to the server (action 4) once per change.
            if (!id.isEmpty() && !id.equals(lastSpell)) {
                PacketDistributor.sendToServer(new StationPayload(menu.containerId, 4, id));
                lastSpell = id;
            }
        }
    }
}
