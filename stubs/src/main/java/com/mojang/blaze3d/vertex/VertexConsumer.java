// Stand-in for Minecraft's vertex buffer: it records where each vertex lands.
package com.mojang.blaze3d.vertex;

import java.util.*;
import org.joml.Vector3f;

public class VertexConsumer {
    public final List<Vector3f> positions = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { positions.add(pose.pose().transformPosition(x, y, z, new Vector3f())); return this; }
    public VertexConsumer setColor(int argb) { return this; }
    public VertexConsumer setLight(int lightCoords) { return this; }
}
