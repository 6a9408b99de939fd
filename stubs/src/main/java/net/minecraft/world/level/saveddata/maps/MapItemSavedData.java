// Stand-in for Minecraft's map data.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX, centerZ;
    public final byte scale;
    public final byte[] colors = new byte[128 * 128];
    /**
     * Dimension and locked are mutable here, but final in Minecraft.
     */
    public ResourceKey<Level> dimension;
    public boolean locked;

    public MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }
}
