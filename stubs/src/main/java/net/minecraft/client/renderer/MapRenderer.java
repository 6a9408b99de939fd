// Stand-in for Minecraft's map renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.*;

public class MapRenderer {
    /**
     * Empty here; the game copies the map's texture and decorations into the state.
     */
    public void extractRenderState(MapId mapId, MapItemSavedData data, MapRenderState state) {}

    public void render(MapRenderState state, PoseStack pose, SubmitNodeCollector collector, boolean active, int lightCoords) {
        collector.submitCustomGeometry(pose, RenderType.create("map_texture", null), (entry, buffer) -> {
            for (int corner = 0; corner < 4; corner++) buffer.addVertex(entry, corner / 2 * 128, (corner + 1) / 2 % 2 * 128, 0).setColor(-1).setLight(lightCoords);
        });
        collector.submitCustomGeometry(pose, RenderType.create("map_decorations", null), (entry, buffer) -> {});
    }
}
