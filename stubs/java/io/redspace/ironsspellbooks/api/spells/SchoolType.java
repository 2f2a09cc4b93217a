/*
 * Stand-in for Iron's Spellbooks' SchoolType: a school of magic, its name and the item tag of its
 * focus.
 */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SchoolType {
    private final ResourceLocation id;
    private final TagKey<Item> focus;

    public SchoolType(ResourceLocation id, TagKey<Item> focus) {
        this.id = id;
        this.focus = focus;
    }

    public ResourceLocation getId() {
        return id;
    }

    public TagKey<Item> getFocus() {
        return focus;
    }

    public boolean isFocus(ItemStack stack) {
        return stack.is(focus);
    }

    public Component getDisplayName() {
        return Component.translatable("school." + id.getNamespace() + "." + id.getPath());
    }
}
