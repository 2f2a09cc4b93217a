/*
 * Stand-in for Iron's Spellbooks' ArcaneAnvilMenu: two inputs and a result. createResult offers
 * the scroll in the first input one level higher when the second input is ink of exactly that
 * level's rarity; taking the result uses one of each input.
 */
package io.redspace.ironsspellbooks.gui.arcane_anvil;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The menu type is null and quickMoveStack always returns an empty stack, so shift-clicking moves
 * nothing, unlike the real anvil menu. isValidBlock always answers false, so stillValid fails
 * whenever the access holds a position, while the real menu accepts the arcane anvil block.
 */
public class ArcaneAnvilMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final SimpleContainer result = new SimpleContainer(1);
    private final SimpleContainer inputs = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            createResult();
        }
    };

    public ArcaneAnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(null, id);
        this.access = access;
        addSlot(new Slot(inputs, 0, 27, 47));
        addSlot(new Slot(inputs, 1, 76, 47));
        addSlot(new Slot(result, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                inputs.removeItem(0, 1);
                inputs.removeItem(1, 1);
            }
        });
        addInventorySlots(inventory);
    }

    protected boolean isValidBlock(BlockState state) {
        return false;
    }

    public void createResult() {
        final var scroll = inputs.getItem(0);
        final var spells = ISpellContainer.get(scroll);
        var upgraded = ItemStack.EMPTY;
        if (scroll.getItem() instanceof IScroll && spells != null && !spells.isEmpty()) {
            final var data = spells.getActiveSpells().getFirst().spellData();
            final var next = data.getLevel() + 1;
            if (next <= data.getSpell().getMaxLevel() && inputs.getItem(1).getItem() instanceof InkItem ink
                    && ink.getRarity() == data.getSpell().getRarity(next)) {
                upgraded = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(data.getSpell(), next, upgraded);
            }
        }
        result.setItem(0, upgraded);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, position) -> isValidBlock(level.getBlockState(position))
                && player.distanceToSqr(position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5) <= 64, true);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            clearContainer(player, inputs);
        }
    }
}
