// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields and getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function12;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds a record codec from field codecs and getters: encoding writes each field into the map in
 * turn, and decoding reads each field and then calls the constructor function. This stub offers
 * group only for one, two and twelve fields, while DataFixerUpper offers every count from one to
 * sixteen.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec.codec();
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8,
                RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12) {
            return new P12<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12));
        }

        public <T, R> Function<T, R> stable(Function<T, R> function) {
            return function;
        }

        public <T1, T2, R> BiFunction<T1, T2, R> stable(BiFunction<T1, T2, R> function) {
            return function;
        }
    }

    public static final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;

        P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        /**
         * The instance argument is ignored here, while DataFixerUpper combines the fields through
         * it.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> make) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    return t1.codec.decode(ops, map).map(make);
                }

                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    return t1.codec.encode(t1.getter.apply(input), ops, map);
                }
            });
        }
    }

    public static final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;

        P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> make) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    // Decoding stops at the first field that fails and returns only its error,
                    // while DataFixerUpper joins the errors of all failing fields into one
                    // message.
                    return t1.codec.decode(ops, map).flatMap(a -> t2.codec.decode(ops, map).map(b -> make.apply(a, b)));
                }

                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    return t1.codec.encode(t1.getter.apply(input), ops, map)
                            .flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                }
            });
        }
    }

    public static final class P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P12(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, O> make) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    Object[] v = new Object[fields.size()];
                    for (int k = 0; k < v.length; k++) {
                        DataResult<?> r = fields.get(k).codec.decode(ops, map);
                        // As in P2, the first field error ends decoding and the other field errors
                        // are never reported.
                        if (r.error().isPresent()) return DataResult.error(() -> r.error().get());
                        v[k] = r.getOrThrow();
                    }
                    return DataResult.success(make.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5],
                            (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11]));
                }

                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> out = DataResult.success(map);
                    for (RecordCodecBuilder<O, ?> f : fields) out = out.flatMap(m -> encodeField(f, input, ops, m));
                    return out;
                }
            });
        }
    }

    private static <O, F, T> DataResult<T> encodeField(RecordCodecBuilder<O, F> field, O input, DynamicOps<T> ops, T map) {
        return field.codec.encode(field.getter.apply(input), ops, map);
    }
}
