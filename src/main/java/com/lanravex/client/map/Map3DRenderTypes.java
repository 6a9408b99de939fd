/*
 * Defines and registers the two render pipelines and render types used to draw map meshes. Both
 * use quads with position, colour and lightmap vertices and culling off. The opaque type uses
 * default colour and depth state; the water type blends translucently, keeps the depth test,
 * passes false as the second depth setting, and sorts on upload. The initialize method passes both
 * pipelines to the shader compatibility layer, and map() and water() hand the types to the mesh
 * cache's submit calls.
 */
package com.lanravex.client.map;

import com.lanravex.Maps3D;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class Map3DRenderTypes {
    /**
     * Registration happens during static initialisation, so the first call to any method here
     * registers both pipelines.
     */
    private static final RenderPipeline MAP_PIPELINE = RenderPipelines.register(RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
        .withLocation(Maps3D.id("pipeline/map_3d"))
        .withVertexShader("core/rendertype_leash")
        .withFragmentShader("core/rendertype_leash")
        .withBindGroupLayout(BindGroupLayouts.SAMPLER2)
        .withCull(false)
        .withColorTargetState(ColorTargetState.DEFAULT)
        .withDepthStencilState(DepthStencilState.DEFAULT)
        .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR_LIGHTMAP)
        .withPrimitiveTopology(PrimitiveTopology.QUADS)
        .build());
    private static final RenderPipeline WATER_PIPELINE = RenderPipelines.register(RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
        .withLocation(Maps3D.id("pipeline/map_3d_water"))
        .withVertexShader("core/rendertype_leash")
        .withFragmentShader("core/rendertype_leash")
        .withBindGroupLayout(BindGroupLayouts.SAMPLER2)
        .withCull(false)
        .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
        .withDepthStencilState(new DepthStencilState(DepthStencilState.DEFAULT.depthTest(), false))
        .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR_LIGHTMAP)
        .withPrimitiveTopology(PrimitiveTopology.QUADS)
        .build());
    private static final RenderType MAP = RenderType.create(
        "maps3d_map",
        RenderSetup.builder(MAP_PIPELINE)
            .useLightmap()
            .createRenderSetup()
    );
    private static final RenderType WATER = RenderType.create(
        "maps3d_map_water",
        RenderSetup.builder(WATER_PIPELINE)
            .useLightmap()
            .sortOnUpload()
            .createRenderSetup()
    );

    private Map3DRenderTypes() {
    }

    /**
     * Needs to run once at startup so a loaded shader mod can receive both pipelines.
     */
    public static void initialize() {
        Map3DShaderCompat.initialize(MAP_PIPELINE, WATER_PIPELINE);
    }

    public static RenderType map() {
        return MAP;
    }

    public static RenderType water() {
        return WATER;
    }
}
