/*
 * Stand-in for Iron's Spellbooks' AbstractSpell: a spell with its school, level range and cast
 * time. The lowest level has the spell's minimum rarity and each level above it is one rarity
 * higher, up to legendary.
 */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Frostbolt, with lowest level 1 and uncommon rarity, is rare at level 2 and legendary from level
 * 4; isEnabled and canBeCraftedBy always give true, and the player arguments are ignored here.
 */
public class AbstractSpell {
    private final ResourceLocation id;
    private final SchoolType school;
    private final int minLevel;
    private final int maxLevel;
    private final SpellRarity minRarity;
    private final boolean craftable;
    private final int castTime;

    public AbstractSpell(ResourceLocation id, SchoolType school, int minLevel, int maxLevel, SpellRarity minRarity,
            boolean craftable, int castTime) {
        this.id = id;
        this.school = school;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.minRarity = minRarity;
        this.craftable = craftable;
        this.castTime = castTime;
    }

    public ResourceLocation getSpellResource() {
        return id;
    }

    public String getSpellId() {
        return id.toString();
    }

    public Component getDisplayName(Player player) {
        return Component.translatable("spell." + id.getNamespace() + "." + id.getPath());
    }

    public ResourceLocation getSpellIconResource() {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/gui/spell_icons/" + id.getPath() + ".png");
    }

    public SchoolType getSchoolType() {
        return school;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public SpellRarity getRarity(int level) {
        final var rarities = SpellRarity.values();
        return rarities[Math.min(rarities.length - 1, minRarity.ordinal() + Math.max(0, level - minLevel))];
    }

    /** The lowest level of that rarity, or 0 when no level of the spell has it. */
    public int getMinLevelForRarity(SpellRarity rarity) {
        for (var level = minLevel; level <= maxLevel; level++) {
            if (getRarity(level) == rarity) {
                return level;
            }
        }
        return 0;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean allowCrafting() {
        return craftable;
    }

    public boolean canBeCraftedBy(Player player) {
        return true;
    }

    public CastType getCastType() {
        return castTime > 0 ? CastType.LONG : CastType.INSTANT;
    }

    public int getLevelFor(int level, Player player) {
        return level;
    }

    public int getEffectiveCastTime(int level, Player player) {
        return castTime;
    }
}
