/*
 * Serverbound request to rotate a framed map, naming the frame by entity id together with its
 * placement nonce; FramedMapServer.handleRotate receives it.
 */
package com.lanravex.network;

import com.lanravex.Maps3D;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RotateFramedMapPayload(int entityId, long placementNonce)
		implements CustomPacketPayload {
	public static final Type<RotateFramedMapPayload> TYPE =
			new Type<>(Maps3D.id("rotate_framed_map"));
	/**
	 * The nonce is sent as a fixed 8-byte LONG, like the nonce in the other frame payloads.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RotateFramedMapPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT,
					RotateFramedMapPayload::entityId,
					ByteBufCodecs.LONG,
					RotateFramedMapPayload::placementNonce,
					RotateFramedMapPayload::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
