// Stand-in for Minecraft's render setup.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public record RenderSetup(RenderPipeline pipeline) {
    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public record Builder(RenderPipeline pipeline) {
        /**
         * These options are dropped, unlike the game's builder.
         */
        public Builder useLightmap() { return this; }
        public Builder sortOnUpload() { return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline); }
    }
}
