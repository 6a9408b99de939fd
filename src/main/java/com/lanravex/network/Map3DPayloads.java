/*
 * One setup call first initializes Map3DServer and FramedMapServer. It then registers three
 * serverbound and two clientbound payload types and attaches server receivers for the three
 * serverbound types. Each type is registered before its receiver is attached.
 */
package com.lanravex.network;

import com.lanravex.map.FramedMapServer;
import com.lanravex.map.Map3DServer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class Map3DPayloads {
	private Map3DPayloads() {
	}

	public static void initialize() {
		Map3DServer.initialize();
		FramedMapServer.initialize();

		PayloadTypeRegistry.serverboundPlay().register(RequestMap3DPayload.TYPE, RequestMap3DPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(UpdateFramedMapSettingsPayload.TYPE, UpdateFramedMapSettingsPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RotateFramedMapPayload.TYPE, RotateFramedMapPayload.CODEC);

		PayloadTypeRegistry.clientboundPlay().register(OpenFramedMapSettingsPayload.TYPE, OpenFramedMapSettingsPayload.CODEC);
		// registerLarge lets this payload go beyond the normal custom payload size, up to the same
		// cap its codec checks.
		PayloadTypeRegistry.clientboundPlay().registerLarge(
				Map3DDataPayload.TYPE,
				Map3DDataPayload.CODEC,
				Map3DDataPayload.MAX_COMPRESSED_BYTES
		);

		ServerPlayNetworking.registerGlobalReceiver(RequestMap3DPayload.TYPE, Map3DServer::handleRequest);
		ServerPlayNetworking.registerGlobalReceiver(
				UpdateFramedMapSettingsPayload.TYPE,
				FramedMapServer::handleUpdate
		);
		ServerPlayNetworking.registerGlobalReceiver(
				RotateFramedMapPayload.TYPE,
				FramedMapServer::handleRotate
		);
	}
}
