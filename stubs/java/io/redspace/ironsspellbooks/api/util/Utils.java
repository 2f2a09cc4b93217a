/*
 * Stand-in for Iron's Spellbooks' Utils: the spellbook a player has equipped (Iron's keeps it in a
 * Curios slot; here it is kept per player), and cast times as text.
 */
package io.redspace.ironsspellbooks.api.util;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class Utils {
    private static final Map<Player, ItemStack> EQUIPPED = new WeakHashMap<>();

    private Utils() {
    }

    public static ItemStack getPlayerSpellbookStack(Player player) {
        return EQUIPPED.getOrDefault(player, ItemStack.EMPTY);
    }

    public static void setPlayerSpellbookStack(Player player, ItemStack stack) {
        EQUIPPED.put(player, stack);
    }

    public static String timeFromTicks(float ticks, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "fs", ticks / 20.0F);
    }
}
