/*
 * Stand-in for Iron's Spellbooks' BlockRegistry: the scroll forge block and its block entity type.
 */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.block.scroll_forge.ScrollForgeTile;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The forge is a plain Block registered directly when the class loads, unlike the real registry,
 * which registers its own forge block class through deferred registers.
 */
public final class BlockRegistry {
    private static final Block FORGE = BuiltInRegistries.BLOCK.register(
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "scroll_forge"), new Block(BlockBehaviour.Properties.of()));
    private static final BlockEntityType<ScrollForgeTile> FORGE_TILE = BlockEntityType.Builder
            .of(ScrollForgeTile::new, FORGE).build(null);
    public static final Supplier<Block> SCROLL_FORGE_BLOCK = () -> FORGE;
    public static final Supplier<BlockEntityType<ScrollForgeTile>> SCROLL_FORGE_TILE = () -> FORGE_TILE;

    private BlockRegistry() {
    }
}
