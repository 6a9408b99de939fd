/*
 * Server-side startup: onInitialize hands payload registration to Map3DPayloads, and id builds
 * identifiers in the maps3d namespace, the same string that names the logger.
 */
package com.lanravex;

import com.lanravex.network.Map3DPayloads;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint: registers the payloads and the server side of 3D maps.
 */
public final class Maps3D implements ModInitializer {
    public static final String MOD_ID = "maps3d";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * For example, id("data") yields maps3d:data.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        Map3DPayloads.initialize();
    }
}
