// Stand-in for Minecraft's item frame renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class ItemFrameRenderer {
    private final MapRenderer mapRenderer = new MapRenderer();

    public void extractRenderState(ItemFrame frame, ItemFrameRenderState state, float partialTicks) {
        state.distanceToCameraSq = frame.position().distanceToSqr(Minecraft.getInstance().cameraPosition);
        MapItemSavedData data = MapItem.getSavedData(frame.getFramedMapId(frame.getItem()), frame.level());
        state.mapId = data == null ? null : frame.getFramedMapId(frame.getItem());
        if (data != null) mapRenderer.extractRenderState(state.mapId, data, state.mapRenderState);
    }

    public void submit(ItemFrameRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // Draws only a framed map, always full-bright, where the game also draws the frame and
        // item with the state's light.
        if (state.mapId != null) mapRenderer.render(state.mapRenderState, pose, collector, true, 0xF000F0);
    }
}
