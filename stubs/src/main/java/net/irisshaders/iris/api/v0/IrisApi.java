// Stand-in for the Iris shader mod's API.
package net.irisshaders.iris.api.v0;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    public boolean renderingShadowPass;

    public static IrisApi getInstance() { return INSTANCE; }
    /**
     * Ignored here; Iris records the mapping.
     */
    public void assignPipeline(RenderPipeline pipeline, IrisProgram program) {}
    public boolean isRenderingShadowPass() { return renderingShadowPass; }
}
