/*
 * Carries a client's filter, page and list of localized spell-name matches to the server, which
 * applies them to the archive menu the player has open. The encoder and decoder handle the fields
 * in the same order, using the same string limits that FilterState trims to.
 */
package local.scrollarchive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FilterPayload(int menuId, FilterState filter, int page, List<String> localizedMatches) implements CustomPacketPayload {
    public static final int MAX_MATCHES = 2048;
    public static final int MAX_MATCH_BYTES = 24000;
    public static final Type<FilterPayload> TYPE = new Type<>(ArchiveMod.id("filter"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.menuId);
                // The string limits of 96, 128 and 64 match the decoder and FilterState's
                // trimming. Changing one side alone breaks decoding.
                buf.writeUtf(p.filter.query(), 96);
                buf.writeUtf(p.filter.school(), 128);
                buf.writeUtf(p.filter.addon(), 64);
                buf.writeVarInt(p.filter.minLevel());
                buf.writeVarInt(p.filter.maxLevel());
                buf.writeVarInt(p.filter.sort());
                buf.writeVarInt(p.filter.availability());
                buf.writeVarInt(p.page);
                // At most 2048 matches are sent, and any extra ones are dropped. For example, 3000
                // matches send only the first 2048.
                int count = Math.min(MAX_MATCHES, p.localizedMatches.size());
                buf.writeVarInt(count);
                for (int i = 0; i < count; i++) buf.writeUtf(p.localizedMatches.get(i), 128);
            },
            buf -> {
                int menuId = buf.readVarInt();
                // The FilterState constructor clamps the numbers read here. A sort value of 9
                // therefore arrives as 4, and a maximum level below the minimum is raised to the
                // minimum.
                FilterState filter = new FilterState(buf.readUtf(96), buf.readUtf(128), buf.readUtf(64),
                        buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
                int page = buf.readVarInt();
                int count = buf.readVarInt();
                // The count is checked before the list is allocated, so a negative count or one
                // above 2048 fails decoding instead of sizing the list.
                if (count < 0 || count > MAX_MATCHES) {
                    throw new IllegalArgumentException("Too many spell matches");
                }
                List<String> matches = new ArrayList<>(count);
                for (int i = 0; i < count; i++)
                    matches.add(buf.readUtf(128));
                // The decoded matches are stored as an unmodifiable list.
                return new FilterPayload(menuId, filter, page, List.copyOf(matches));
            }
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(FilterPayload p, IPayloadContext context) {
        // Runs on the main thread. The filter is applied only when the player's open menu is an
        // ArchiveMenu with the same container id that is still valid; otherwise the payload is
        // ignored.
        context.enqueueWork(() -> {
            if (context.player().containerMenu instanceof ArchiveMenu menu && menu.containerId == p.menuId
                    && menu.stillValid(context.player()))
                menu.acceptFilter(p.filter, p.page, p.localizedMatches);
        });
    }
}
