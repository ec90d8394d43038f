// Stand-in for DataFixerUpper's MapCodec: reads and writes some entries of a map value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    /** Adds this codec's entries for {@code input} to {@code map} (the empty value counts as an empty map). */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec for a whole map holding just these entries. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                T map = Objects.equals(prefix, ops.empty()) ? ops.createMap(Stream.empty()) : prefix;
                return self.encode(input, ops, map);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(a -> Pair.of(a, input));
            }
        };
    }
}
