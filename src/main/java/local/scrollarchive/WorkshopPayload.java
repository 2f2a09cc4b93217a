/*
 * Sends a workshop action with its slot and the client's revision to the server. The handler runs
 * on the main thread and passes the action to the open ArchiveMenu only when the container id
 * matches and the menu is still valid for the player; otherwise it drops it.
 */
package local.scrollarchive;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WorkshopPayload(int menuId, int action, int slot, int revision) implements CustomPacketPayload {
    public static final Type<WorkshopPayload> TYPE = new Type<>(ArchiveMod.id("workshop"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WorkshopPayload> CODEC = StreamCodec.of(
            (buf,p) -> { buf.writeVarInt(p.menuId); buf.writeVarInt(p.action);
                buf.writeVarInt(p.slot); buf.writeVarInt(p.revision); },
            buf -> new WorkshopPayload(buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(WorkshopPayload p, IPayloadContext c) { c.enqueueWork(() -> {
        if (c.player().containerMenu instanceof ArchiveMenu m && m.containerId == p.menuId
                && m.stillValid(c.player())) m.workshop(p.action, p.slot, p.revision, c.player());
    });}
}
