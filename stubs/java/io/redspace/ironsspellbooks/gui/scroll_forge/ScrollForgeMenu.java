/*
 * Stand-in for Iron's Spellbooks' ScrollForgeMenu: ink, paper and focus slots on the forge tile's
 * handler, and a result slot. Given the recipe spell, ink, paper and the spell school's focus, the
 * server offers a scroll of that spell at the ink's lowest level; taking it uses one of each input.
 */
package io.redspace.ironsspellbooks.gui.scroll_forge;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.block.scroll_forge.ScrollForgeTile;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ScrollForgeMenu extends AbstractContainerMenu {
    private final Level level;
    private final ItemStackHandler handler;
    private final Slot inkSlot;
    private final Slot blankScrollSlot;
    private final Slot focusSlot;
    private final Slot resultSlot;
    private AbstractSpell recipeSpell = SpellRegistry.none();

    public ScrollForgeMenu(int id, Inventory inventory, ScrollForgeTile tile) {
        super(null, id);
        level = inventory.player.level();
        handler = tile.getItemHandler();
        inkSlot = addSlot(new SlotItemHandler(handler, 0, 12, 17));
        blankScrollSlot = addSlot(new SlotItemHandler(handler, 1, 35, 17));
        focusSlot = addSlot(new SlotItemHandler(handler, 2, 58, 17));
        resultSlot = addSlot(new SlotItemHandler(handler, 3, 208, 136) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                for (var input = 0; input < 3; input++) {
                    handler.extractItem(input, 1, false);
                }
            }
        });
        addInventorySlots(inventory);
    }

    public Slot getInkSlot() {
        return inkSlot;
    }

    public Slot getBlankScrollSlot() {
        return blankScrollSlot;
    }

    public Slot getFocusSlot() {
        return focusSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    public void setRecipeSpell(AbstractSpell spell) {
        recipeSpell = spell;
        updateResult();
    }

    /** Taking the result changes slot 3 alone and needs no new result. */
    public void onSlotsChanged(int slot) {
        if (slot != 3) {
            updateResult();
        }
    }

    private void updateResult() {
        // The recipe spell reaches the server alone, so only the server works out the result.
        if (level.isClientSide) {
            return;
        }
        var result = ItemStack.EMPTY;
        if (recipeSpell != SpellRegistry.none() && inkSlot.getItem().getItem() instanceof InkItem ink
                && blankScrollSlot.getItem().is(Items.PAPER) && recipeSpell.getSchoolType().isFocus(focusSlot.getItem())) {
            final var spellLevel = recipeSpell.getMinLevelForRarity(ink.getRarity());
            if (spellLevel >= Math.max(1, recipeSpell.getMinLevel()) && spellLevel <= recipeSpell.getMaxLevel()) {
                result = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(recipeSpell, spellLevel, result);
            }
        }
        if (!ItemStack.matches(result, handler.getStackInSlot(3))) {
            handler.setStackInSlot(3, result);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
