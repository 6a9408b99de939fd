// Stand-in for Minecraft's render submission: records what each render type draws.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    public final Map<String, VertexConsumer> drawn = new LinkedHashMap<>();

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /**
     * Draws at once into one buffer per type name, where the game defers drawing.
     */
    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) { renderer.render(pose.last(), drawn.computeIfAbsent(renderType.name(), name -> new VertexConsumer())); }
    public int quadCount(String renderType) { return drawn.containsKey(renderType) ? drawn.get(renderType).positions.size() / 4 : 0; }
}
