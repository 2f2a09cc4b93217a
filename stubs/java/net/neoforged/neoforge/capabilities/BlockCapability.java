/*
 * Stand-in for NeoForge's BlockCapability: a capability asked of a block, answered by the providers
 * registered for each block entity type in RegisterCapabilitiesEvent.
 */
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    @SuppressWarnings("unchecked")
    <B extends BlockEntity> void register(BlockEntityType<B> type, ICapabilityProvider<? super B, C, T> provider) {
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    public boolean isRegistered(BlockEntityType<?> type) {
        return providers.containsKey(type);
    }

    public T getCapability(BlockEntity entity, C context) {
        final var provider = providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
