/*
 * Clientbound payload carrying one map's compressed 3D data together with a revision number.
 */
package com.lanravex.network;

import com.lanravex.Maps3D;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record Map3DDataPayload(int mapId, long revision, byte[] compressedData) implements CustomPacketPayload {
	/**
	 * This is 33,554,432 bytes; the byteArray codec enforces it on decode, and Map3DPayloads
	 * reuses it as the large-payload limit.
	 */
	public static final int MAX_COMPRESSED_BYTES = 32 * 1024 * 1024;
	public static final Type<Map3DDataPayload> TYPE = new Type<>(Maps3D.id("map_3d_data"));
	/**
	 * Codec order is wire order: varint map id, varlong revision, then a length-prefixed byte
	 * array.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, Map3DDataPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, Map3DDataPayload::mapId,
			ByteBufCodecs.VAR_LONG, Map3DDataPayload::revision,
			ByteBufCodecs.byteArray(MAX_COMPRESSED_BYTES), Map3DDataPayload::compressedData,
			Map3DDataPayload::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
