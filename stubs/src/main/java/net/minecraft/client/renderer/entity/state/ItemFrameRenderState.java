// Stand-in for Minecraft's item frame render state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * Keeps only map and distance fields.
 */
public class ItemFrameRenderState {
    public final MapRenderState mapRenderState = new MapRenderState();
    public MapId mapId;
    public double distanceToCameraSq;
}
