// Stand-in for Minecraft's basic stream codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> writeVarLong(buffer, value & 0xFFFFFFFFL), buffer -> (int) readVarLong(buffer));

    static StreamCodec<ByteBuf, byte[]> byteArray(int maxLength) {
        return StreamCodec.of((buffer, bytes) -> {
            if (bytes.length > maxLength) throw new IllegalArgumentException("Byte array longer than " + maxLength);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = VAR_INT.decode(buffer);
            if (length < 0 || length > maxLength) throw new IllegalArgumentException("Byte array length " + length + " over " + maxLength);
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            return bytes;
        });
    }

    private static void writeVarLong(ByteBuf buffer, long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) buffer.writeByte((int) (value & 0x7F) | 0x80);
        buffer.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buffer) {
        long value = 0;
        // No byte limit here; the game throws once a VarLong passes 10 bytes or a VarInt passes 5.
        for (int shift = 0; ; shift += 7) {
            byte next = buffer.readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }
}
