/*
 * Adds storage for the 3D map values to MapRenderState and implements MapRenderStateExtension over
 * it. Values are written during item frame state extraction and read when the frame is submitted.
 */
package com.lanravex.client.mixin;

import com.lanravex.client.state.MapRenderStateExtension;
import com.lanravex.map.FramedMapSettings;

import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.MapId;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(MapRenderState.class)
public abstract class MapRenderStateMixin implements MapRenderStateExtension {
    /**
     * The frame renderer draws the 3D mesh only when this is non-null.
     */
    @Unique private MapId maps3d$mapId;
    /**
     * Holds the 1, 2, 4, 8 edge bit mask; 0 means no edge is hidden.
     */
    @Unique private int maps3d$hiddenWaterEdges;
    @Unique private double maps3d$distanceToCameraSq;
    /**
     * Starting from the shared defaults means a state whose fields were never set reads as 3D at
     * the default start Y rather than false and zero.
     */
    @Unique private boolean maps3d$rendering3D = FramedMapSettings.DEFAULT_RENDERING_3D;
    @Unique private int maps3d$startY = FramedMapSettings.DEFAULT_START_Y;

    @Override
    public MapId maps3d$getMapId() {
        return maps3d$mapId;
    }

    @Override
    public void maps3d$setMapId(MapId mapId) {
        maps3d$mapId = mapId;
    }

    @Override
    public int maps3d$getHiddenWaterEdges() {
        return maps3d$hiddenWaterEdges;
    }

    @Override
    public void maps3d$setHiddenWaterEdges(int hiddenWaterEdges) {
        maps3d$hiddenWaterEdges = hiddenWaterEdges;
    }

    @Override
    public double maps3d$getDistanceToCameraSq() {
        return maps3d$distanceToCameraSq;
    }

    @Override
    public void maps3d$setDistanceToCameraSq(double distanceToCameraSq) {
        maps3d$distanceToCameraSq = distanceToCameraSq;
    }

    @Override
    public boolean maps3d$isRendering3D() {
        return maps3d$rendering3D;
    }

    @Override
    public void maps3d$setRendering3D(boolean rendering3D) {
        maps3d$rendering3D = rendering3D;
    }

    @Override
    public int maps3d$getStartY() {
        return maps3d$startY;
    }

    @Override
    public void maps3d$setStartY(int startY) {
        maps3d$startY = startY;
    }
}
