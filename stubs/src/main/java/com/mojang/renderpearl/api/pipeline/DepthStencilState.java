// Stand-in for the renderer's depth state.
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(boolean depthTest, boolean depthWrite) {
    public static final DepthStencilState DEFAULT = new DepthStencilState(true, true);
}
