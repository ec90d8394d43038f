// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /** Writes {@code input}, merging it into {@code prefix} where the format allows. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** Reads a value; the second half of the pair is the input left over. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    /** This codec as the value of the map entry {@code name}, which must be present. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                return ops.get(map, name).flatMap(v -> self.parse(ops, v));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }

    /** This codec as the value of the map entry {@code name}, empty when the entry is absent. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                Optional<T> value = ops.get(map, name).result();
                if (value.isEmpty()) return DataResult.success(Optional.empty());
                return self.parse(ops, value.get()).map(Optional::of);
            }

            @Override
            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T map) {
                if (input.isEmpty()) return DataResult.success(map);
                return self.encodeStart(ops, input.get()).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }

    /** This codec as the value of the map entry {@code name}, {@code fallback} when the entry is absent. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                return optional.decode(ops, map).map(o -> o.orElse(fallback));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                return optional.encode(Objects.equals(input, fallback) ? Optional.empty() : Optional.of(input), ops, map);
            }
        };
    }

    /** A map of any keys, each key and value written with the codec given. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                // The prefix argument is ignored here, whereas DataFixerUpper's unboundedMap
                // merges the entries into it.
                Map<T, T> out = new java.util.LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keys.encodeStart(ops, e.getKey());
                    DataResult<T> v = values.encodeStart(ops, e.getValue());
                    if (k.error().isPresent()) return DataResult.error(() -> k.error().get());
                    if (v.error().isPresent()) return DataResult.error(() -> v.error().get());
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new HashMap<>();
                    for (Iterator<Pair<T, T>> it = entries.iterator(); it.hasNext(); ) {
                        Pair<T, T> e = it.next();
                        DataResult<K> k = keys.parse(ops, e.getFirst());
                        DataResult<V> v = values.parse(ops, e.getSecond());
                        // The first bad key or value ends the decode with an error and no entries,
                        // unlike DataFixerUpper, which keeps the entries that did parse as a
                        // partial result.
                        if (k.error().isPresent()) return DataResult.error(() -> k.error().get());
                        if (v.error().isPresent()) return DataResult.error(() -> v.error().get());
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    // The leftover is always ops.empty() in this stub, whereas DataFixerUpper's
                    // unboundedMap hands back the whole input.
                    return DataResult.success(Pair.of(Map.copyOf(out), ops.empty()));
                });
            }
        };
    }

    /**
     * BOOL, DOUBLE and STRING ignore the prefix when encoding here, unlike DataFixerUpper's
     * primitive codecs, which merge the value into it and fail when the prefix is not empty.
     */
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(b -> Pair.of(b, ops.empty()));
        }
    };

    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Double input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createNumeric(input));
        }

        @Override
        public <T> DataResult<Pair<Double, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(n -> Pair.of(n.doubleValue(), ops.empty()));
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(s -> Pair.of(s, ops.empty()));
        }
    };
}
