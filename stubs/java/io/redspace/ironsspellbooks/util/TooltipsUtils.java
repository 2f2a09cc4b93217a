/*
 * Stand-in for Iron's Spellbooks' TooltipsUtils: a scroll's tooltip lines (level, rarity, school
 * and cast time) and the cast time line.
 */
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The scroll tooltip here has only level, rarity, school and cast time lines. It lacks the mana
 * cost and spell description lines that the real tooltip adds.
 */
public final class TooltipsUtils {
    private TooltipsUtils() {
    }

    public static List<Component> formatScrollTooltip(ItemStack stack, Player player) {
        final var lines = new ArrayList<Component>();
        final var container = ISpellContainer.get(stack);
        if (container == null || container.isEmpty()) {
            return lines;
        }
        final var data = container.getActiveSpells().getFirst().spellData();
        final var spell = data.getSpell();
        lines.add(Component.translatable("tooltip.irons_spellbooks.level", data.getLevel()));
        lines.add(data.getRarity().getDisplayName());
        lines.add(spell.getSchoolType().getDisplayName());
        lines.add(getCastTimeComponent(spell.getCastType(),
                Utils.timeFromTicks(spell.getEffectiveCastTime(data.getLevel(), player), 2)));
        return lines;
    }

    public static Component getCastTimeComponent(CastType type, String time) {
        return type == CastType.INSTANT ? Component.translatable("tooltip.irons_spellbooks.instant_cast")
                : Component.translatable("tooltip.irons_spellbooks.cast_time_" + type.name().toLowerCase(Locale.ROOT), time);
    }
}
