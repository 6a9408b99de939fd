/*
 * Two hooks on the vanilla map renderer. Extracting a render state stamps the map id onto it
 * through the extension interface. The render call's first geometry submission is routed through a
 * check against the client cache.
 */
package com.lanravex.client.mixin;

import com.lanravex.client.map.Map3DClientCache;
import com.lanravex.client.state.MapRenderStateExtension;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives each map render state its map id, and leaves out the flat texture while a mesh replaces it.
 */
@Mixin(MapRenderer.class)
public abstract class MapRendererMixin {
    /**
     * Runs at HEAD, so the id is set before vanilla fills the rest of the state.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void maps3d$setMapId(MapId mapId, MapItemSavedData data, MapRenderState state, CallbackInfo callbackInfo) {
        ((MapRenderStateExtension) state).maps3d$setMapId(mapId);
    }

    // The first submission is the texture; the decorations after it are still drawn.
    @Redirect(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitCustomGeometry(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;Lnet/minecraft/client/renderer/SubmitNodeCollector$CustomGeometryRenderer;)V",
            ordinal = 0
        )
    )
    private void maps3d$skipSuppressedTexture(
        SubmitNodeCollector collector,
        PoseStack pose,
        RenderType renderType,
        SubmitNodeCollector.CustomGeometryRenderer renderer
    ) {
        // The flag comes from a static query on the cache at the moment of this call, with no
        // argument naming the map, so it must already reflect the map being drawn.
        if (!Map3DClientCache.isSuppressingVanillaTexture()) {
            collector.submitCustomGeometry(pose, renderType, renderer);
        }
    }
}
