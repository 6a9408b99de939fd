// Stand-in for Minecraft's filled map: in a hand it explores 64 pixels around its holder.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.*;

public class MapItem extends Item {
    public static ItemStack create(ServerLevel level, int x, int z, byte scale) {
        MapId mapId = new MapId(level.getServer().maps.size());
        level.getServer().maps.put(mapId, new MapItemSavedData(x, z, scale, level.dimension()));
        return filledMap(mapId);
    }

    public static ItemStack filledMap(MapId mapId) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.set(DataComponents.MAP_ID, mapId);
        return stack;
    }

    public static MapItemSavedData getSavedData(MapId mapId, Level level) { return mapId == null ? null : level.getMapData(mapId); }
    public static MapItemSavedData getSavedData(ItemStack stack, Level level) { return getSavedData(stack.get(DataComponents.MAP_ID), level); }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        MapItemSavedData data = getSavedData(stack, level);
        if (data == null || data.locked || slot == null || slot.getType() != EquipmentSlot.Type.HAND || !level.dimension().equals(data.dimension)) return;
        double holderX = (entity.position().x() - data.centerX) / (1 << data.scale) + 64, holderZ = (entity.position().z() - data.centerZ) / (1 << data.scale) + 64;
        for (int pixel = 0; pixel < 128 * 128; pixel++) {
            double dx = pixel % 128 + 0.5 - holderX, dz = pixel / 128 + 0.5 - holderZ;
            // Minecraft fills pixels from the blocks' map colours and tracks the holder, but this
            // stub only sets unexplored pixels in reach to 1.
            if (dx * dx + dz * dz <= 64 * 64 && data.colors[pixel] == 0) data.colors[pixel] = 1;
        }
    }
}
