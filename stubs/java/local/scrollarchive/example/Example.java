/*
 * The start, and the stand-in host's part in it (HOST.md): builds the mod bus, loads the mod as
 * NeoForge would (the registries in the game's order, capabilities, payloads, the functional blocks
 * tab and the menu screens), then builds a world with a Scroll Archive and a Creative Scroll Archive,
 * a server player and its linked client player beside them holding a few scrolls. main opens the
 * Scroll Archive by right-clicking it, ticks once, draws one frame and prints the text it showed.
 * Every step is public, so tests start the mod the same way.
 */
package local.scrollarchive.example;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import local.scrollarchive.ArchiveBlockEntity;
import local.scrollarchive.ArchiveMod;
import local.scrollarchive.client.ArchiveClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Example {
    public static final BlockPos ARCHIVE = new BlockPos(0, 64, 0);
    public static final BlockPos CREATIVE_ARCHIVE = new BlockPos(3, 64, 0);
    private static BuildCreativeModeTabContentsEvent functionalBlocks;
    public final Level serverLevel = new Level(false);
    public final Level clientLevel = new Level(true);
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final Minecraft minecraft;
    public final LocalPlayer player;

    /** A world in a 640 by 360 GUI-pixel window. */
    public Example() {
        this(640, 360);
    }

    public Example(int width, int height) {
        boot();
        for (final var level : new Level[] {serverLevel, clientLevel}) {
            level.setBlock(ARCHIVE, ArchiveMod.ARCHIVE_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(CREATIVE_ARCHIVE, ArchiveMod.CREATIVE_ARCHIVE_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        minecraft = new Minecraft(width, height);
        minecraft.level = clientLevel;
        player = new LocalPlayer(minecraft, clientLevel, serverPlayer);
        minecraft.player = player;
        moveTo(1.5, 64, 2.5);
        give(scroll("irons_spellbooks:fireball", 1, 3));
        give(scroll("irons_spellbooks:fireball", 2, 1));
        give(scroll("irons_spellbooks:frostbolt", 1, 2));
        give(scroll("irons_spellbooks:heal", 3, 1));
    }

    /** Loads the mod once per process, as NeoForge does on start. */
    public static synchronized void boot() {
        if (functionalBlocks != null) {
            return;
        }
        // Iron's Spellbooks, which the mod depends on, is loaded first.
        ItemRegistry.SCROLL.get();
        final var bus = BusBuilder.builder().build();
        new ArchiveMod(bus);
        // What NeoForge does for a client @EventBusSubscriber on the mod bus.
        bus.register(ArchiveClient.class);
        for (final var registry : BuiltInRegistries.LOAD_ORDER) {
            bus.post(new RegisterEvent(registry));
        }
        bus.post(new RegisterCapabilitiesEvent());
        bus.post(new RegisterPayloadHandlersEvent());
        functionalBlocks = bus.post(new BuildCreativeModeTabContentsEvent(ResourceKey.create(
                Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("functional_blocks"))));
        bus.post(new RegisterMenuScreensEvent());
    }

    public static BuildCreativeModeTabContentsEvent functionalBlocks() {
        return functionalBlocks;
    }

    public static ItemStack scroll(String spell, int level, int count) {
        final var stack = new ItemStack(ItemRegistry.SCROLL.get(), count);
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(spell), level, stack);
        return stack;
    }

    /** Into the server player's inventory; the next tick shows it on the client. */
    public void give(ItemStack stack) {
        serverPlayer.getInventory().add(stack);
        tick();
    }

    public void moveTo(double x, double y, double z) {
        serverPlayer.setPos(x, y, z);
        player.setPos(x, y, z);
    }

    public ArchiveBlockEntity archive(BlockPos position) {
        return (ArchiveBlockEntity) serverLevel.getBlockEntity(position);
    }

    /** A right-click with an empty hand, first on the client, then on the server, as in the game. */
    public InteractionResult rightClick(BlockPos position) {
        final var hit = new BlockHitResult(position);
        clientLevel.getBlockState(position).useWithoutItem(clientLevel, player, hit);
        return serverLevel.getBlockState(position).useWithoutItem(serverLevel, serverPlayer, hit);
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        serverPlayer.tick();
        minecraft.tick();
    }

    public GuiGraphics frame(int mouseX, int mouseY) {
        final var graphics = new GuiGraphics();
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, mouseX, mouseY, 0);
        }
        return graphics;
    }

    /** The screen position of a menu slot's centre in the open container screen. */
    public int[] slotCentre(int index) {
        final var screen = (AbstractContainerScreen<?>) minecraft.screen;
        final var slot = screen.getMenu().slots.get(index);
        return new int[] {screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8};
    }

    /** Presses and releases a mouse button on a menu slot. */
    public void clickSlot(int index, int button) {
        final var at = slotCentre(index);
        click(at[0], at[1], button);
    }

    public void click(double x, double y, int button) {
        minecraft.screen.mouseClicked(x, y, button);
        if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(x, y, button);
        }
    }

    public static void main(String[] args) {
        final var example = new Example();
        example.rightClick(ARCHIVE);
        example.tick();
        example.frame(0, 0).strings().forEach(System.out::println);
    }
}
