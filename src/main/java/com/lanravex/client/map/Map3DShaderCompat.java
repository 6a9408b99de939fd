/*
 * Adds optional integration with the Iris shader mod, reached only through reflection so nothing
 * here links against it directly. The initialize method assigns each given pipeline to the
 * ENTITIES_TRANSLUCENT shader program, then caches the API instance and its shadow-pass query. The
 * isRenderingShadowPass method reports false unless that setup completed.
 */
package com.lanravex.client.map;

import com.lanravex.Maps3D;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;

final class Map3DShaderCompat {
    private static Object irisApi;
    private static Method isRenderingShadowPass;

    private Map3DShaderCompat() {
    }

    static void initialize(RenderPipeline... pipelines) {
        // When the mod is absent nothing is cached, so the shadow-pass check stays false.
        if (!FabricLoader.getInstance().isModLoaded("iris")) {
            return;
        }

        try {
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Class<?> programClass = Class.forName("net.irisshaders.iris.api.v0.IrisProgram");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Method assignPipeline = apiClass.getMethod("assignPipeline", RenderPipeline.class, programClass);
            Object mapProgram = Enum.valueOf(programClass.asSubclass(Enum.class), "ENTITIES_TRANSLUCENT");
            for (RenderPipeline pipeline : pipelines) {
                assignPipeline.invoke(api, pipeline, mapProgram);
            }
            // These are stored only after every pipeline assignment succeeded, so a reflective
            // failure leaves the shadow check off.
            irisApi = api;
            isRenderingShadowPass = apiClass.getMethod("isRenderingShadowPass");
            Maps3D.LOGGER.info("Enabled Iris shader compatibility for 3D map meshes.");
        } catch (ReflectiveOperationException | LinkageError exception) {
            Maps3D.LOGGER.warn(
                "Iris is installed, but its render-pipeline compatibility API could not be initialized. 3D maps may not render correctly with shaders.",
                exception
            );
        }
    }

    static boolean isRenderingShadowPass() {
        if (irisApi == null || isRenderingShadowPass == null) {
            return false;
        }
        try {
            // Called on every map render; a failed reflective call counts as not being in a shadow
            // pass.
            return (boolean) isRenderingShadowPass.invoke(irisApi);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return false;
        }
    }
}
