/*
 * Accessors that MapRenderStateMixin adds to MapRenderState, reached by casting a vanilla map
 * render state to this interface; each getter returns what its setter last stored.
 */
package com.lanravex.client.state;

import net.minecraft.world.level.saveddata.maps.MapId;

public interface MapRenderStateExtension {
    MapId maps3d$getMapId();

    void maps3d$setMapId(MapId mapId);

    int maps3d$getHiddenWaterEdges();

    void maps3d$setHiddenWaterEdges(int hiddenWaterEdges);

    double maps3d$getDistanceToCameraSq();

    void maps3d$setDistanceToCameraSq(double distanceToCameraSq);

    boolean maps3d$isRendering3D();

    void maps3d$setRendering3D(boolean rendering3D);

    int maps3d$getStartY();

    void maps3d$setStartY(int startY);
}
