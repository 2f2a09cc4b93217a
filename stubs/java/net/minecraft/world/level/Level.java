/*
 * Stand-in for Minecraft's Level: the blocks and block entities of one world, on the server or on
 * the client side. Placing an EntityBlock creates its block entity; replacing or removing a block
 * marks its block entity removed.
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    /**
     * Unset positions read as this unregistered block's state, not Minecraft's air block.
     */
    private static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entities = new HashMap<>();

    public Level(boolean clientSide) {
        isClientSide = clientSide;
    }

    /**
     * Flags are ignored, the result is always true, and an equal state still rebuilds the block
     * entity; Minecraft returns false when nothing changes.
     */
    public boolean setBlock(BlockPos position, BlockState state, int flags) {
        removeBlock(position, false);
        states.put(position, state);
        if (state.getBlock() instanceof EntityBlock block) {
            final var entity = block.newBlockEntity(position, state);
            entity.setLevel(this);
            entities.put(position, entity);
        }
        return true;
    }

    public boolean removeBlock(BlockPos position, boolean moving) {
        final var entity = entities.remove(position);
        if (entity != null) {
            entity.setRemoved();
        }
        return states.remove(position) != null;
    }

    public BlockState getBlockState(BlockPos position) {
        return states.getOrDefault(position, AIR);
    }

    public BlockEntity getBlockEntity(BlockPos position) {
        return entities.get(position);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos position, C context) {
        final var entity = getBlockEntity(position);
        return entity == null ? null : capability.getCapability(entity, context);
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }
}
