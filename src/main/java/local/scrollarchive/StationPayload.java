/*
 * Asks the server either to switch the player's archive station or to pick a forge recipe spell.
 * Tabs 0 to 3 open a station, and tab 4 sets the recipe spell on an open forge; any other tab does
 * nothing. Every request is checked on the main thread against the player's open menu id and the
 * archive's validity for that player.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StationPayload(int menuId, int tab, String spell) implements CustomPacketPayload {
    public static final Type<StationPayload> TYPE = new Type<>(ArchiveMod.id("station"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StationPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeVarInt(payload.menuId);
                buffer.writeVarInt(payload.tab);
                buffer.writeUtf(payload.spell, 128);
            }, buffer -> new StationPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readUtf(128)));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(StationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            AbstractContainerMenu containerMenu = player.containerMenu;
            // Drops the request when the open menu's id differs, when the menu is not an
            // ArchiveContext, or when its archive fails the validity check for this player.
            if (containerMenu.containerId != payload.menuId || !(containerMenu instanceof ArchiveContext archive)
                    || !ArchiveContext.valid(archive.archive(), player)) return;
            if (payload.tab >= 0 && payload.tab <= 3) {
                ArchiveStations.open(player, archive.archive(), payload.tab);
            } else if (payload.tab == 4 && containerMenu instanceof ArchiveStations.Forge forge) {
                AbstractSpell spell = SpellRegistry.getSpell(payload.spell);
                // && binds tighter than ||, so the empty spell is accepted without further checks.
                // Any other spell must be enabled, allow crafting and be craftable by this player.
                // An unknown id that returns null is ignored.
                if (spell != null && (spell == SpellRegistry.none() || spell.isEnabled()
                        && spell.allowCrafting() && spell.canBeCraftedBy(player))) {
                    forge.setRecipeSpell(spell);
                    // Pushes the changed menu state to the client after the recipe spell has been
                    // set.
                    forge.broadcastChanges();
                }
            }
        });
    }
}
