/*
 * Stand-in for Iron's Spellbooks' ArcaneAnvilScreen: the anvil's panel and slots.
 */
package io.redspace.ironsspellbooks.gui.arcane_anvil;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * renderBg draws nothing here, unlike the real screen, which draws the anvil's textured panel.
 */
public class ArcaneAnvilScreen extends AbstractContainerScreen<ArcaneAnvilMenu> {
    public ArcaneAnvilScreen(ArcaneAnvilMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
