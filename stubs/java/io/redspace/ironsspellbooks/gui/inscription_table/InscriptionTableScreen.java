/*
 * Stand-in for Iron's Spellbooks' InscriptionTableScreen: the table's panel and slots.
 */
package io.redspace.ironsspellbooks.gui.inscription_table;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * renderBg draws nothing here, unlike the real screen, which draws the table's textured panel.
 */
public class InscriptionTableScreen extends AbstractContainerScreen<InscriptionTableMenu> {
    public InscriptionTableScreen(InscriptionTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
