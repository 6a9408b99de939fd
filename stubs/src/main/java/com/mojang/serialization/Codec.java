// Stand-in for DataFixerUpper's codec.
package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.function.Function;

public interface Codec<A> {
    Codec<ByteBuffer> BYTE_BUFFER = of(buffer -> {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }, encoded -> ByteBuffer.wrap((byte[]) encoded));

    /**
     * Here encode and decode give plain values, not DataFixerUpper's DataResult, so bad input
     * throws.
     */
    Object encode(A value);

    A decode(Object encoded);

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) { return encoder.apply(value); }
            public A decode(Object encoded) { return decoder.apply(encoded); }
        };
    }
}
