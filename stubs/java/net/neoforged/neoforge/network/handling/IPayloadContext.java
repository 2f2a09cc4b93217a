/*
 * Stand-in for NeoForge's IPayloadContext: the player a payload came from, and the server thread
 * its work runs on.
 */
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable work);
}
