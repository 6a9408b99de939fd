// Stand-in for Minecraft's inventory: slot 0 is the main hand, 39 the helmet, 40 the off hand.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public Iterator<ItemStack> iterator() { return Arrays.asList(items).iterator(); }
    /**
     * Maps only three slots, where the game covers all armor and the selected hotbar slot.
     */
    static EquipmentSlot equipmentSlot(int slot) { return slot == 0 ? EquipmentSlot.MAINHAND : slot == 40 ? EquipmentSlot.OFFHAND : slot == 39 ? EquipmentSlot.HEAD : null; }
}
