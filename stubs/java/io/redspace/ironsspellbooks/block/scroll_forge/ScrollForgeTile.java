/*
 * Stand-in for Iron's Spellbooks' ScrollForgeTile: the forge's block entity with its four slots
 * (ink, paper, focus, result). Its constructor does not call getItemHandler, since a subclass may
 * answer it from a field that is set only after this constructor returns.
 */
package io.redspace.ironsspellbooks.block.scroll_forge;

import io.redspace.ironsspellbooks.registries.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ScrollForgeTile extends BlockEntity {
    private final ItemStackHandler handler = new ItemStackHandler(4);

    public ScrollForgeTile(BlockPos position, BlockState state) {
        super(BlockRegistry.SCROLL_FORGE_TILE.get(), position, state);
    }

    public ItemStackHandler getItemHandler() {
        return handler;
    }
}
