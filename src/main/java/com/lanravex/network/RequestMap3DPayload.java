/*
 * Serverbound request for one map's 3D data by map id, including the revision the client already
 * holds; Map3DServer.handleRequest receives it.
 */
package com.lanravex.network;

import com.lanravex.Maps3D;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RequestMap3DPayload(int mapId, long knownRevision) implements CustomPacketPayload {
	public static final Type<RequestMap3DPayload> TYPE = new Type<>(Maps3D.id("request_map_3d"));
	/**
	 * Both fields are variable-length, so a small id and a revision of 0 encode in one byte each.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RequestMap3DPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, RequestMap3DPayload::mapId,
			ByteBufCodecs.VAR_LONG, RequestMap3DPayload::knownRevision,
			RequestMap3DPayload::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
