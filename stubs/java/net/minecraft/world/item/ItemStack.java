/*
 * Stand-in for Minecraft's ItemStack: an item, a count and a component map (where Iron's spell
 * container lives), with the game's comparisons and its save format of id, count and components.
 */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int limit) {
        if (!isEmpty() && count > limit) {
            count = limit;
        }
    }

    public ItemStack split(int amount) {
        final var taken = Math.min(amount, getCount());
        final var result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    /**
     * Only the item's default counts here; the game reads the stack's own max stack size
     * component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /**
     * A custom name on the stack is ignored here, unlike the game, which shows it first.
     */
    public Component getHoverName() {
        return getItem().getName(this);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.getTag(tag)
                .map(set -> set.stream().anyMatch(holder -> holder.value() == getItem())).orElse(false);
    }

    /**
     * Only components set on this stack are seen here; the game falls back to the item's default
     * components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int amount) {
        if (isEmpty()) {
            return EMPTY;
        }
        final var copy = new ItemStack(item, amount);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && (first.isEmpty() && second.isEmpty() || first.components.equals(second.components));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    /**
     * An empty stack saves here, while the game throws IllegalStateException for it.
     */
    public Tag save(HolderLookup.Provider registries) {
        final var tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        final var saved = new CompoundTag();
        components.forEach((type, value) -> saved.put(type.id().toString(), type.write(value)));
        tag.put("components", saved);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        final var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        final var stack = new ItemStack(item, tag.getInt("count"));
        final var saved = tag.getCompound("components");
        for (final var key : saved.getAllKeys()) {
            final var type = DataComponentType.byId(ResourceLocation.parse(key));
            if (type != null) {
                stack.components.put(type, type.read(saved.get(key)));
            }
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
