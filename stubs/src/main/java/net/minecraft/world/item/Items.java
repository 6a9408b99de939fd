// Stand-in for Minecraft's items.
package net.minecraft.world.item;

public final class Items {
    public static final Item FILLED_MAP = new MapItem();
    public static final Item STONE = new Item();
}
