/*
 * Carries a click on an archive menu slot from client to server as five var-ints, written and read
 * in the same fixed order; changing one side without the other shifts every field.
 */
package local.scrollarchive;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ArchiveClickPayload(int menuId, int slot, int button, int clickType, int revision)
        implements CustomPacketPayload {
    public static final Type<ArchiveClickPayload> TYPE = new Type<>(ArchiveMod.id("click"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ArchiveClickPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeVarInt(payload.menuId);
                buffer.writeVarInt(payload.slot);
                buffer.writeVarInt(payload.button);
                buffer.writeVarInt(payload.clickType);
                buffer.writeVarInt(payload.revision);
            },
            buffer -> new ArchiveClickPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                    buffer.readVarInt(), buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ArchiveClickPayload packet, IPayloadContext context) {
        // Runs on the server's main thread. The click is dropped unless the player's open menu is
        // still an ArchiveMenu with the same container id, so a packet sent for a menu that was
        // already closed or replaced does nothing. The revision is passed on unchanged for the
        // menu to check.
        context.enqueueWork(() -> {
            if (context.player().containerMenu instanceof ArchiveMenu menu
                    && menu.containerId == packet.menuId) {
                menu.acceptArchiveClick(packet.slot, packet.button, packet.clickType, packet.revision,
                        context.player());
            }
        });
    }
}
