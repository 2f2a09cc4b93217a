/*
 * Stand-in for NeoForge's PacketDistributor. Client and server share one process, as in a
 * single-player game: a payload sent to the server is encoded with its registered codec, decoded
 * again, and handled for the client's linked server player, whose work runs at once.
 */
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (final var other : payloads) {
            deliver(other);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        final var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.toServer(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        }
        final var buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        final var received = registration.codec().decode(buffer);
        final Player sender = Minecraft.getInstance().player.server();
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return sender;
            }

            @Override
            public void enqueueWork(Runnable work) {
                work.run();
            }
        });
    }
}
