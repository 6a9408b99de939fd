// Stand-in for Minecraft's item stack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.DataComponentType;

public record ItemStack(Item getItem, int count, Map<DataComponentType<?>, Object> components) {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    public ItemStack(Item item) { this(item, 1, new HashMap<>()); }
    /**
     * Only the count decides here, while Minecraft's isEmpty also counts an air item as empty.
     */
    public boolean isEmpty() { return count <= 0; }
    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
    public ItemStack copyWithCount(int count) { return new ItemStack(getItem, count, new HashMap<>(components)); }
}
