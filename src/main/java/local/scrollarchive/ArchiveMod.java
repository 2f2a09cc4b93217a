/*
 * Registers the two archive blocks and their items, one block entity type, the archive menu and
 * three menu types wrapping Iron's Spellbooks stations, then hooks the capability, network and
 * creative-tab events on the mod bus. Both blocks share ArchiveBlock and a single
 * ArchiveBlockEntity type, and ArchiveBlockEntity.isCreative decides at run time from the block
 * state which behaviour applies. The station menu types are the factories the client uses to build
 * menus without an archive, while the server opens them through ArchiveStations.open with a real
 * one.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(ArchiveMod.ID)
public final class ArchiveMod {
    public static final String ID = "scrollarchive";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);

    /**
     * strength sets destroy time 3 and explosion resistance 6; the creative variant differs only
     * in its sound type.
     */
    public static final DeferredHolder<Block, ArchiveBlock> ARCHIVE_BLOCK = BLOCKS.register("scroll_archive",
            () -> new ArchiveBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F).sound(SoundType.WOOD)));
    public static final DeferredHolder<Item, BlockItem> ARCHIVE_ITEM = ITEMS.register("scroll_archive",
            () -> new BlockItem(ARCHIVE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Block, ArchiveBlock> CREATIVE_ARCHIVE_BLOCK = BLOCKS.register("creative_scroll_archive",
            () -> new ArchiveBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F).sound(SoundType.AMETHYST)));
    public static final DeferredHolder<Item, BlockItem> CREATIVE_ARCHIVE_ITEM = ITEMS.register("creative_scroll_archive",
            () -> new BlockItem(CREATIVE_ARCHIVE_BLOCK.get(), new Item.Properties()));
    /**
     * One type serves both blocks, so the creative block also gets the full 4096-slot handler,
     * though insert and itemHandler bypass it when the block is creative.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArchiveBlockEntity>> ARCHIVE_ENTITY = ENTITIES.register(
            "scroll_archive",
            () -> BlockEntityType.Builder.of(ArchiveBlockEntity::new,
                    ARCHIVE_BLOCK.get(), CREATIVE_ARCHIVE_BLOCK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<ArchiveMenu>> ARCHIVE_MENU = MENUS.register(
            "scroll_archive", () -> new MenuType<>(ArchiveMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * Each factory passes a null archive, which the station subclasses treat as always valid.
     * Their getType overrides return these same holders, so client and server menus agree on the
     * type.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<InscriptionTableMenu>> INSCRIPTION_MENU = MENUS.register(
            "inscription", () -> new MenuType<>((id, inventory) -> new ArchiveStations.Inscription(id, inventory, null), FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<ScrollForgeMenu>> FORGE_MENU = MENUS.register(
            "forge", () -> new MenuType<>((id, inventory) -> new ArchiveStations.Forge(id, inventory, null), FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<ArcaneAnvilMenu>> ANVIL_MENU = MENUS.register(
            "anvil", () -> new MenuType<>((id, inventory) -> new ArchiveStations.Anvil(id, inventory, null), FeatureFlags.DEFAULT_FLAGS));

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /**
     * The deferred registers are attached to the mod bus here, before the registration events
     * fire; otherwise the holders would never be filled.
     */
    public ArchiveMod(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        bus.addListener(this::capabilities);
        bus.addListener(this::network);
        bus.addListener(this::creative);
    }

    private void capabilities(RegisterCapabilitiesEvent event) {
        // Exposes itemHandler() for each entity, so automation sees the catalog on a creative
        // archive and the stored slots otherwise; the side argument is ignored.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ARCHIVE_ENTITY.get(),
                (entity, side) -> entity.itemHandler());
    }

    private void network(RegisterPayloadHandlersEvent event) {
        // All four payloads travel client to server only, and their handlers run on the server.
        final var registrar = event.registrar("6");
        registrar.playToServer(FilterPayload.TYPE, FilterPayload.CODEC, FilterPayload::handle);
        registrar.playToServer(ArchiveClickPayload.TYPE, ArchiveClickPayload.CODEC, ArchiveClickPayload::handle);
        registrar.playToServer(StationPayload.TYPE, StationPayload.CODEC, StationPayload::handle);
        registrar.playToServer(WorkshopPayload.TYPE, WorkshopPayload.CODEC, WorkshopPayload::handle);
    }

    private void creative(BuildCreativeModeTabContentsEvent event) {
        // Both archive items are listed only in the vanilla functional blocks tab.
        if (event.getTabKey().location().equals(ResourceLocation.withDefaultNamespace("functional_blocks"))) {
            event.accept(ARCHIVE_ITEM.get());
            event.accept(CREATIVE_ARCHIVE_ITEM.get());
        }
    }
}
