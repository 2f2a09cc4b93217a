/*
 * Builds station menus with container id 0 whose inputs are copies, so the caller's stacks are
 * never changed. The forge builder also sets its recipe spell when the ink allows it, and the
 * anvil builder computes its result. canOutput then checks whether a result can be merged whole
 * into an output stack.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.item.InkItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/** Builds detached Iron's station menus from copies of the given inputs. */
public final class WorkshopRecipes {
    private WorkshopRecipes() {}

    public static ArchiveStations.Forge forge(Player player, ArchiveBlockEntity block,
            AbstractSpell spell, ItemStack ink, ItemStack scroll, ItemStack focus) {
        ArchiveStations.Forge menu = new ArchiveStations.Forge(0, player.getInventory(), block);
        menu.getInkSlot().setByPlayer(ink.copy());
        menu.getBlankScrollSlot().setByPlayer(scroll.copy());
        menu.getFocusSlot().setByPlayer(focus.copy());
        // The recipe spell is set only when the minimum level for the ink's rarity lies within the
        // spell's level range, counting from at least 1. For example, levels 1 to 5 and an ink
        // minimum of 6 leave the recipe unset. Items that are not ink never set it.
        if (ink.getItem() instanceof InkItem inkItem) {
            int minLevel = spell.getMinLevelForRarity(inkItem.getRarity());
            if (minLevel >= Math.max(1, spell.getMinLevel()) && minLevel <= spell.getMaxLevel())
                menu.setRecipeSpell(spell);
        }
        return menu;
    }

    public static ArchiveStations.Anvil anvil(Player player, ArchiveBlockEntity block,
            ItemStack first, ItemStack second) {
        ArchiveStations.Anvil menu = new ArchiveStations.Anvil(0, player.getInventory(), block);
        // The first anvil input is limited to a single item, while the second keeps its full
        // count.
        menu.getSlot(0).setByPlayer(first.copyWithCount(1));
        menu.getSlot(1).setByPlayer(second.copy());
        menu.createResult();
        return menu;
    }

    public static InscriptionTableMenu inscription(Player player, ItemStack spellbook, ItemStack scroll) {
        IsolatedInscription menu = new IsolatedInscription(player);
        menu.prepare(spellbook, scroll);
        return menu;
    }

    /** Whether the whole result can be added to the output stack. */
    public static boolean canOutput(ItemStack output, ItemStack result) {
        // An empty output uses the result's maximum stack size as its limit and holds 0, so
        // compatibility is not needed. For example, 15 in a stack of 16 cannot take a result of 2.
        return !result.isEmpty() && OutputCapacity.fits(output.getCount(),
                output.isEmpty() ? result.getMaxStackSize() : output.getMaxStackSize(), result.getCount(),
                ItemStack.isSameItemSameComponents(output, result));
    }

    /** Inscription table menu that is not bound to any world position. */
    private static final class IsolatedInscription extends InscriptionTableMenu {
        IsolatedInscription(Player player) {
            super(0, player.getInventory(), ContainerLevelAccess.NULL);
        }

        void prepare(ItemStack spellbook, ItemStack scroll) {
            // Both inputs go into slot 0 of their containers as copies.
            spellbookContainer.setItem(0, spellbook.copy());
            scrollContainer.setItem(0, scroll.copy());
        }
    }
}
