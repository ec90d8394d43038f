// Stand-in for Minecraft's BiomeSource (class_1966): the biome at each quart position, and the biomes it can give.
package net.minecraft;

import com.google.common.base.Suppliers;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class class_1966 implements class_6780 {
    /** Any biome source: a map with the "type" id its codec is registered under, plus that codec's fields. */
    public static final Codec<class_1966> field_24713 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(class_1966 input, DynamicOps<T> ops, T prefix) {
            Codec<? extends class_1966> codec = input.method_28442();
            class_2960 id = class_7923.field_41156.method_10221(codec);
            if (id == null) return DataResult.error(() -> "Unregistered biome source codec: " + input);
            return ((Codec<class_1966>) codec).encode(input, ops, prefix)
                    .flatMap(map -> ops.mergeToMap(map, ops.createString("type"), ops.createString(id.toString())));
        }

        @Override
        public <T> DataResult<Pair<class_1966, T>> decode(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).flatMap(type -> {
                class_2960 id = class_2960.method_12829(type);
                Codec<? extends class_1966> codec = id == null ? null : class_7923.field_41156.method_10223(id);
                if (codec == null) return DataResult.error(() -> "Unknown biome source type: " + type);
                return codec.decode(ops, input).map(p -> Pair.of((class_1966) p.getFirst(), p.getSecond()));
            });
        }
    };

    private final Supplier<Set<class_6880<class_1959>>> biomes = Suppliers.memoize(() -> {
        Set<class_6880<class_1959>> all = method_49494().collect(Collectors.toCollection(LinkedHashSet::new));
        return Collections.unmodifiableSet(all);
    });

    protected class_1966() {}

    protected abstract Codec<? extends class_1966> method_28442();

    protected abstract Stream<class_6880<class_1959>> method_49494();

    /** Every biome this source can give, worked out once. */
    public Set<class_6880<class_1959>> method_28443() {
        return biomes.get();
    }

    @Override
    public abstract class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise);
}
