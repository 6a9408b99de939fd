// Stand-in for DataFixerUpper's record codec builder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.Map;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

    public static final class Instance<O> {
        public <F1> Group<O, F1> group(RecordCodecBuilder<O, F1> first) { return new Group<>(first); }
    }

    public record Group<O, F1>(RecordCodecBuilder<O, F1> first) {
        /**
         * Builds one-field records only; a missing key reaches the field codec as null instead of
         * giving a DataResult error.
         */
        public Codec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            MapCodec<F1> field = first.field();
            return Codec.of(value -> Map.of(field.name(), field.codec().encode(first.getter().apply(value))), encoded -> constructor.apply(field.codec().decode(((Map<?, ?>) encoded).get(field.name()))));
        }
    }
}
