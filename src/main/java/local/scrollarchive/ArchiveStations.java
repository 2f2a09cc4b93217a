/*
 * Opens the archive menu, or one of three Iron's Spellbooks station menus bound to an archive
 * block, and supplies the station subclasses that tie their validity, type and block checks to
 * that archive. open is the server entry point. The client factories in ArchiveMod also build
 * these subclasses with a null archive, in which case they always stay valid. Forge hands the
 * spellbook forge menu a ForgeInventory, an unplaced ScrollForgeTile with its own four-slot
 * handler, and on close gives the first three slots back to the player.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.block.scroll_forge.ScrollForgeTile;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.gui.scroll_forge.ScrollForgeMenu;
import io.redspace.ironsspellbooks.registries.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class ArchiveStations {
    private ArchiveStations() {
    }

    public static void open(Player player, ArchiveBlockEntity archive, int kind) {
        // Nothing opens if the player may no longer use the archive or holds a stack on the
        // cursor, so no cursor stack is present when the menu switches.
        if (!ArchiveContext.valid(archive, player) || !player.containerMenu.getCarried().isEmpty()) {
            return;
        }
        // Kind 0 and any unknown value open the archive itself, titled with the block's display
        // name; the stations use their translation keys.
        final var title = switch (kind) {
            case 1 -> "block.irons_spellbooks.inscription_table";
            case 2 -> "block.irons_spellbooks.scroll_forge";
            case 3 -> "block.irons_spellbooks.arcane_anvil";
            default -> "block.scrollarchive.scroll_archive";
        };
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> switch (kind) {
            case 1 -> new Inscription(id, inventory, archive);
            case 2 -> new Forge(id, inventory, archive);
            case 3 -> new Anvil(id, inventory, archive);
            default -> new ArchiveMenu(id, inventory, archive);
        }, kind == 0 ? archive.getDisplayName() : Component.translatable(title)));
    }

    public static final class Inscription extends InscriptionTableMenu implements ArchiveContext {
        private final ArchiveBlockEntity archive;

        public Inscription(int id, Inventory inventory, ArchiveBlockEntity archive) {
            // Binding the level access to the archive's position makes the base menu's own
            // position checks refer to the archive; a null archive gets the no-op access.
            super(id, inventory, archive == null ? ContainerLevelAccess.NULL
                    : ContainerLevelAccess.create(inventory.player.level(), archive.getBlockPos()));
            this.archive = archive;
        }

        @Override
        public ArchiveBlockEntity archive() {
            return archive;
        }

        @Override
        public MenuType<?> getType() {
            return ArchiveMod.INSCRIPTION_MENU.get();
        }

        @Override
        public boolean stillValid(Player player) {
            return archive == null || ArchiveContext.valid(archive, player);
        }
    }

    public static final class Anvil extends ArcaneAnvilMenu implements ArchiveContext {
        private final ArchiveBlockEntity archive;

        public Anvil(int id, Inventory inventory, ArchiveBlockEntity archive) {
            super(id, inventory, archive == null ? ContainerLevelAccess.NULL
                    : ContainerLevelAccess.create(inventory.player.level(), archive.getBlockPos()));
            this.archive = archive;
        }

        @Override
        public ArchiveBlockEntity archive() {
            return archive;
        }

        @Override
        public MenuType<?> getType() {
            return ArchiveMod.ANVIL_MENU.get();
        }

        @Override
        public boolean stillValid(Player player) {
            return archive == null || ArchiveContext.valid(archive, player);
        }

        @Override
        protected boolean isValidBlock(BlockState state) {
            // Accepts any ArchiveBlock, since the level access points at the archive's position
            // rather than at an anvil.
            return state.getBlock() instanceof ArchiveBlock;
        }
    }

    public static final class Forge extends ScrollForgeMenu implements ArchiveContext {
        private final ArchiveBlockEntity archive;
        private final ForgeInventory proxy;

        public Forge(int id, Inventory inventory, ArchiveBlockEntity archive) {
            // The proxy is created before super so the forge menu can build its slots on it. The
            // private constructor keeps a reference so it can link the proxy back afterwards.
            this(id, inventory, archive, new ForgeInventory(inventory, archive));
        }

        private Forge(int id, Inventory inventory, ArchiveBlockEntity archive, ForgeInventory proxy) {
            super(id, inventory, proxy);
            this.archive = archive;
            this.proxy = proxy;
            // Linked only after super returns, so content changes made during construction never
            // reach a half-built menu.
            proxy.menu = this;
        }

        @Override
        public ArchiveBlockEntity archive() {
            return archive;
        }

        @Override
        public MenuType<?> getType() {
            return ArchiveMod.FORGE_MENU.get();
        }

        @Override
        public boolean stillValid(Player player) {
            return archive == null || ArchiveContext.valid(archive, player);
        }

        @Override
        public void removed(Player player) {
            super.removed(player);
            // Server side only. The link is cut first so emptying the handler fires no
            // onSlotsChanged; the three slots are then moved into a temporary container, and
            // clearContainer gives them back to the player. Slot 3 is emptied without being
            // returned.
            if (!player.level().isClientSide) {
                proxy.menu = null;
                final var temporary = new SimpleContainer(3);
                for (var i = 0; i < 3; i++) {
                    temporary.setItem(i, proxy.inventory.getStackInSlot(i));
                    proxy.inventory.setStackInSlot(i, ItemStack.EMPTY);
                }
                proxy.inventory.setStackInSlot(3, ItemStack.EMPTY);
                clearContainer(player, temporary);
            }
        }
    }

    private static final class ForgeInventory extends ScrollForgeTile {
        private Forge menu;
        private final ItemStackHandler inventory = new ItemStackHandler(4) {
            @Override
            protected void onContentsChanged(int slot) {
                // menu is null before the link and after close; otherwise each change is forwarded
                // to the forge menu's onSlotsChanged.
                if (menu != null) {
                    menu.onSlotsChanged(slot);
                }
            }
        };

        ForgeInventory(Inventory inventory, ArchiveBlockEntity archive) {
            // Without an archive the tile sits at y = Integer.MIN_VALUE, below any build height,
            // and it always carries the scroll forge's default block state. The player's level is
            // attached so level lookups have a world.
            super(archive == null ? new BlockPos(0, Integer.MIN_VALUE, 0) : archive.getBlockPos(),
                    BlockRegistry.SCROLL_FORGE_BLOCK.get().defaultBlockState());
            setLevel(inventory.player.level());
        }

        @Override
        public ItemStackHandler getItemHandler() {
            return inventory;
        }

        public ItemStack getStackInSlot(int slot) {
            return inventory.getStackInSlot(slot);
        }
    }
}
