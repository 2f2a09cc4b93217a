/*
 * Reads a scroll stack's spell data into a flat summary used to build archive entries. The first
 * active spell gives the id, display name, level, rarity and addon namespace, while the school is
 * derived from all active spells. An empty stack gives an all-blank record. A stack with no
 * readable spell data, or one that throws while being read, gets an unassigned record carrying its
 * hover name.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.TreeSet;

import net.minecraft.world.item.ItemStack;

public record ScrollInfo(String spellId, String name, String school, String addon, int level, int rarity) {
    public static boolean accepts(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof IScroll;
    }
    public static ScrollInfo of(ItemStack stack) {
        if (stack.isEmpty()) return new ScrollInfo("", "", "", "", 0, 0);
        try {
            ISpellContainer container = ISpellContainer.get(stack);
            if (container != null && !container.isEmpty() && !container.getActiveSpells().isEmpty()) {
                SpellData data = container.getActiveSpells().getFirst().spellData();
                AbstractSpell spell = data.getSpell();
                // The sorted set removes duplicate schools. Exactly one school is reported as is,
                // none as unknown, and several as mixed.
                TreeSet<String> schools = new TreeSet<>();
                for (var slot : container.getActiveSpells()) {
                    SchoolType school = slot.getSpell().getSchoolType();
                    if (school != null && school.getId() != null) schools.add(school.getId().toString());
                }
                return new ScrollInfo(spell.getSpellResource().toString(), spell.getDisplayName(null).getString(),
                        schools.size() == 1 ? schools.first() : schools.isEmpty() ? "scrollarchive:unknown" : "scrollarchive:mixed",
                        spell.getSpellResource().getNamespace(), data.getLevel(), data.getRarity().getValue());
            }
        } catch (RuntimeException ignored) {}
        return new ScrollInfo("scrollarchive:unassigned", stack.getHoverName().getString(),
                "scrollarchive:unknown", "", 0, 0);
    }
}
