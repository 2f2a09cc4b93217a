/*
 * Works out which ingredients are still missing for the workshop action the Archive screen is
 * showing and returns them as hints, then folds those hints into a tooltip. missing reads the
 * spell from the selected scroll or from the menu's work slots and checks those slots against the
 * spell's level and rarity rules. It returns early for each action, and tooltip only formats what
 * missing produced.
 */
package local.scrollarchive.client;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.item.InkItem;

import java.util.ArrayList;
import java.util.List;

import local.scrollarchive.ArchiveMenu;
import local.scrollarchive.ScrollInfo;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WorkshopHints {
    /**
     * slot is the index passed to ArchiveMenu.workItem, or -1 when the hint concerns no slot;
     * sample is an item to display, or EMPTY.
     */
    public record Hint(int slot, Component text, ItemStack sample) {
    }

    private WorkshopHints() {
    }

    private static Component tr(String key, String fallback, Object... args) {
        return Component.translatableWithFallback("screen.scrollarchive." + key, fallback, args);
    }

    /**
     * Returns the first active spell of the stack's spell container. It returns SpellData.EMPTY
     * when there is no container, the container is empty, or reading it throws, which lets callers
     * compare against EMPTY by identity.
     */
    private static SpellData spell(ItemStack stack) {
        try {
            ISpellContainer container = ISpellContainer.get(stack);
            return container == null || container.isEmpty()
                    ? SpellData.EMPTY
                    : container.getActiveSpells().getFirst().spellData();
        } catch (RuntimeException ignored) {
            return SpellData.EMPTY;
        }
    }

    /** With {@code minimum}, any ink of at least the given rarity counts; otherwise the rarity must match. */
    private static boolean ink(ItemStack stack, SpellRarity rarity, boolean minimum) {
        // For a rarity R, minimum mode accepts ink of R or of any rarity with a higher value,
        // while exact mode accepts ink of R only. A stack that is not ink never matches.
        return stack.getItem() instanceof InkItem ink && (minimum
                ? ink.getRarity().getValue() >= rarity.getValue()
                : ink.getRarity() == rarity);
    }

    /**
     * Actions 1 and 4 share the inscription checks, 2 is the forge and 3 the anvil; any other value
     * returns an empty list, which tooltip reports as ready. Any RuntimeException keeps the hints
     * found so far and appends a hint to check the recipe.
     */
    public static List<Hint> missing(ArchiveMenu menu, ItemStack scroll, boolean scrollMissing, int action) {
        List<Hint> result = new ArrayList<>();
        try {
            SpellData data = spell(scroll);
            if (action == 1 || action == 4) {
                if (menu.workItem(0).isEmpty()) {
                    result.add(new Hint(0, tr("need_book", "Insert or equip a spellbook"), ItemStack.EMPTY));
                }
                if (data == SpellData.EMPTY) {
                    result.add(new Hint(-1, tr("status_2", "Select a spell"), ItemStack.EMPTY));
                } else {
                    // The real-scroll hint applies only to action 1, once a spell is known, when
                    // the scroll is missing and the archive is not creative.
                    if (action == 1 && scrollMissing && !menu.isCreativeArchive()) {
                        result.add(new Hint(-1, tr("need_scroll", "A real scroll of this level is needed"), scroll.copyWithCount(1)));
                    }
                }
                return result;
            }
            if (action == 2) {
                if (data == SpellData.EMPTY) {
                    return List.of(new Hint(-1, tr("status_2", "Select a spell"), ItemStack.EMPTY));
                }
                AbstractSpell spell = data.getSpell();
                if (!spell.isEnabled() || !spell.allowCrafting()) {
                    result.add(new Hint(-1, tr("status_8", "Crafting unavailable"), ItemStack.EMPTY));
                }
                // The lowest usable level is at least 1 even when the spell's minimum level is 0.
                // The ink hint shows the ink for that level's rarity.
                SpellRarity minRarity = spell.getRarity(Math.max(1, spell.getMinLevel()));
                ItemStack minimumInk = new ItemStack(InkItem.getInkForRarity(minRarity));
                boolean inkReady = ink(menu.workItem(1), minRarity, true);
                // Inserted ink must also pass a range check: the level getMinLevelForRarity
                // returns for its rarity has to lie between max(1, minLevel) and maxLevel. If it
                // returns 5 for a spell whose maximum is 3, the ink is rejected even though its
                // rarity is high enough.
                if (menu.workItem(1).getItem() instanceof InkItem current) {
                    int low = spell.getMinLevelForRarity(current.getRarity());
                    inkReady = inkReady && low >= Math.max(1, spell.getMinLevel()) && low <= spell.getMaxLevel();
                }
                if (!inkReady) {
                    ItemStack maxInk = new ItemStack(InkItem.getInkForRarity(spell.getRarity(spell.getMaxLevel())));
                    result.add(new Hint(1, tr("need_ink_range", "Ink from %s to %s", minimumInk.getHoverName(), maxInk.getHoverName()), minimumInk));
                }
                if (!menu.workItem(2).is(Items.PAPER)) {
                    result.add(new Hint(2, tr("need_item", "Required: %s", new ItemStack(Items.PAPER).getHoverName()), new ItemStack(Items.PAPER)));
                }
                if (!spell.getSchoolType().isFocus(menu.workItem(3))) {
                    // The example focus is the first item of the school's focus tag. When the tag
                    // is missing or empty, the hint names the school instead.
                    ItemStack focus = BuiltInRegistries.ITEM.getTag(spell.getSchoolType().getFocus())
                            .flatMap(set -> set.stream().findFirst())
                            .map(item -> new ItemStack(item.value()))
                            .orElse(ItemStack.EMPTY);
                    result.add(new Hint(3, focus.isEmpty()
                            ? tr("need_focus_school", "Focus for school: %s", spell.getSchoolType().getDisplayName())
                            : tr("need_focus", "School focus, for example: %s", focus.getHoverName()), focus));
                }
                return result;
            }
            if (action == 3) {
                // An item in work slot 4 takes priority over the selected scroll as the upgrade
                // target.
                ItemStack target = menu.workItem(4).isEmpty() ? scroll : menu.workItem(4);
                SpellData targetSpell = spell(target);
                if (target.isEmpty()) {
                    result.add(new Hint(4, tr("need_input", "Select a real scroll or insert an upgrade target"), ItemStack.EMPTY));
                }
                // Items that are not spell scrolls follow their own upgrade recipe.
                if (!ScrollInfo.accepts(target) || targetSpell == SpellData.EMPTY) {
                    if (menu.workItem(1).isEmpty()) {
                        result.add(new Hint(1, tr("need_material", "Insert the recipe's upgrade material"), ItemStack.EMPTY));
                    }
                    return result;
                }
                if (targetSpell.getLevel() >= targetSpell.getSpell().getMaxLevel()) {
                    result.add(new Hint(-1, tr("spell_at_max", "This spell is already at maximum level"), ItemStack.EMPTY));
                } else {
                    // Upgrading needs ink of exactly the next level's rarity. A level 2 spell
                    // needs the ink for level 3's rarity, and higher ink does not count.
                    SpellRarity rarity = targetSpell.getSpell().getRarity(targetSpell.getLevel() + 1);
                    ItemStack inkTemplate = new ItemStack(InkItem.getInkForRarity(rarity));
                    if (!ink(menu.workItem(1), rarity, false)) {
                        result.add(new Hint(1, tr("need_item", "Required: %s", inkTemplate.getHoverName()), inkTemplate));
                    }
                }
                // The real-scroll hint applies only when the target is the selected scroll, not an
                // item in slot 4.
                if (menu.workItem(4).isEmpty() && scrollMissing && !menu.isCreativeArchive()) {
                    result.add(new Hint(-1, tr("need_scroll", "A real scroll of this level is needed"), scroll.copyWithCount(1)));
                }
            }
        } catch (RuntimeException ignored) {
            result.add(new Hint(-1, tr("check_recipe", "Check the native recipe for this item"), ItemStack.EMPTY));
        }
        return result;
    }

    public static Component tooltip(Component base, List<Hint> hints) {
        // Works on a copy of base, then adds a blank line, a ready or missing header, and one
        // bullet line per hint in list order.
        MutableComponent result = base.copy().append("\n\n").append(tr(hints.isEmpty() ? "ingredients_ready" : "ingredients_missing",
                hints.isEmpty() ? "Ingredients ready" : "Missing ingredients:"));
        for (Hint hint : hints) {
            result.append("\n• ").append(hint.text());
        }
        return result;
    }
}
