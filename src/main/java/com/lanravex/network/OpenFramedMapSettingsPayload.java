/*
 * Clientbound payload that tells the client to open the settings for one framed map entity. It
 * carries the entity id, that frame's placement nonce and the current rendering flag and start Y.
 */
package com.lanravex.network;

import com.lanravex.Maps3D;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenFramedMapSettingsPayload(
		int entityId,
		long placementNonce,
		boolean rendering3D,
		int startY
) implements CustomPacketPayload {
	public static final Type<OpenFramedMapSettingsPayload> TYPE =
			new Type<>(Maps3D.id("open_framed_map_settings"));
	/**
	 * The nonce uses fixed 8-byte LONG; a random 64-bit value would usually take 10 bytes as a
	 * varlong. A negative start Y takes 5 bytes as a varint.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenFramedMapSettingsPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT,
					OpenFramedMapSettingsPayload::entityId,
					ByteBufCodecs.LONG,
					OpenFramedMapSettingsPayload::placementNonce,
					ByteBufCodecs.BOOL,
					OpenFramedMapSettingsPayload::rendering3D,
					ByteBufCodecs.VAR_INT,
					OpenFramedMapSettingsPayload::startY,
					OpenFramedMapSettingsPayload::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
