// Stand-in for the renderer's pipeline; nothing is drawn on a GPU here, so it keeps no settings.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

/**
 * Every builder setting and snippet is dropped in this stub, and build returns an empty pipeline,
 * unlike the real builder, which keeps them.
 */
public final class RenderPipeline {
    public static Builder builder(Snippet... snippets) { return new Builder(); }

    public static final class Snippet {
    }

    public static final class Builder {
        public Builder withLocation(Identifier location) { return this; }
        public Builder withVertexShader(String shader) { return this; }
        public Builder withFragmentShader(String shader) { return this; }
        public Builder withBindGroupLayout(BindGroupLayouts layout) { return this; }
        public Builder withCull(boolean cull) { return this; }
        public Builder withColorTargetState(ColorTargetState state) { return this; }
        public Builder withDepthStencilState(DepthStencilState state) { return this; }
        public Builder withVertexBinding(int binding, DefaultVertexFormat format) { return this; }
        public Builder withPrimitiveTopology(PrimitiveTopology topology) { return this; }
        public RenderPipeline build() { return new RenderPipeline(); }
    }
}
