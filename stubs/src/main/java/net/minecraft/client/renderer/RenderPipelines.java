// Stand-in for Minecraft's pipeline registry.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = new RenderPipeline.Snippet();

    /**
     * Records nothing, unlike the game.
     */
    public static RenderPipeline register(RenderPipeline pipeline) { return pipeline; }
}
