/*
 * Stand-in for NeoForge's RegisterCapabilitiesEvent: hands each block entity provider to its
 * capability, where Level.getCapability finds it.
 */
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, B extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<B> type, ICapabilityProvider<? super B, C, T> provider) {
        capability.register(type, provider);
    }
}
