/*
 * Serverbound message with new settings for one framed map: entity id, placement nonce, rendering
 * flag and start Y. Its field layout and codec match OpenFramedMapSettingsPayload, and
 * FramedMapServer.handleUpdate receives it.
 */
package com.lanravex.network;

import com.lanravex.Maps3D;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record UpdateFramedMapSettingsPayload(
		int entityId,
		long placementNonce,
		boolean rendering3D,
		int startY
) implements CustomPacketPayload {
	public static final Type<UpdateFramedMapSettingsPayload> TYPE =
			new Type<>(Maps3D.id("update_framed_map_settings"));
	/**
	 * Start Y is sent as the client gave it; this codec applies no range check.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, UpdateFramedMapSettingsPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT,
					UpdateFramedMapSettingsPayload::entityId,
					ByteBufCodecs.LONG,
					UpdateFramedMapSettingsPayload::placementNonce,
					ByteBufCodecs.BOOL,
					UpdateFramedMapSettingsPayload::rendering3D,
					ByteBufCodecs.VAR_INT,
					UpdateFramedMapSettingsPayload::startY,
					UpdateFramedMapSettingsPayload::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
