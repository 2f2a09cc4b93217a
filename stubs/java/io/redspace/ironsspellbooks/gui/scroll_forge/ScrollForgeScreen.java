/*
 * Stand-in for Iron's Spellbooks' ScrollForgeScreen: lists the spells of the school whose focus
 * sits in the focus slot, one line each from (SPELLS_X, SPELLS_Y) on the panel, and a click on a
 * line picks that spell.
 */
package io.redspace.ironsspellbooks.gui.scroll_forge;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * renderBg draws no textured panel here, unlike the real screen. It only writes the spell names as
 * plain text, with the chosen one in gold.
 */
public class ScrollForgeScreen extends AbstractContainerScreen<ScrollForgeMenu> {
    public static final int SPELLS_X = 90;
    public static final int SPELLS_Y = 10;
    public static final int LINE = 12;
    private AbstractSpell selectedSpell;

    public ScrollForgeScreen(ScrollForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    public AbstractSpell getSelectedSpell() {
        return selectedSpell;
    }

    private List<AbstractSpell> spells() {
        final var focus = menu.getFocusSlot().getItem();
        final var result = new ArrayList<AbstractSpell>();
        for (final var spell : SpellRegistry.REGISTRY) {
            if (spell != SpellRegistry.none() && spell.getSchoolType().isFocus(focus)) {
                result.add(spell);
            }
        }
        return result;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        final var spells = spells();
        for (var line = 0; line < spells.size(); line++) {
            graphics.drawString(font, spells.get(line).getDisplayName(null).getVisualOrderText(), leftPos + SPELLS_X,
                    topPos + SPELLS_Y + line * LINE, spells.get(line) == selectedSpell ? 0xFFFFD700 : 0xFFFFFFFF, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        final var spells = spells();
        final var line = (int) Math.floor((mouseY - topPos - SPELLS_Y) / LINE);
        if (button == 0 && mouseX >= leftPos + SPELLS_X && line >= 0 && line < spells.size()) {
            selectedSpell = spells.get(line);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
