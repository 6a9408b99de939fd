/*
 * Client startup loads the settings file and prepares the render types, then wires two incoming
 * payloads: map data goes into the client cache, and a settings request opens a new screen. The
 * cache is emptied when the connection ends.
 */
package com.lanravex.client;

import com.lanravex.client.config.Map3DClientConfig;
import com.lanravex.client.map.Map3DClientCache;
import com.lanravex.client.map.Map3DRenderTypes;
import com.lanravex.client.screen.FramedMapSettingsScreen;
import com.lanravex.network.Map3DDataPayload;
import com.lanravex.network.OpenFramedMapSettingsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client entrypoint: config, render pipelines, the client receivers and the cache reset on
 * disconnect.
 */
public final class Maps3DClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Map3DClientConfig.load();
        Map3DRenderTypes.initialize();
        ClientPlayNetworking.registerGlobalReceiver(Map3DDataPayload.TYPE, (payload, context) ->
            Map3DClientCache.accept(payload, context.client()));
        // The screen takes the entity id, nonce and current settings straight from the payload.
        ClientPlayNetworking.registerGlobalReceiver(OpenFramedMapSettingsPayload.TYPE, (payload, context) ->
            context.client().setScreen(new FramedMapSettingsScreen(payload)));
        // Clearing here means map data received during one connection is not reused after it ends.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> Map3DClientCache.clear());
    }
}
