// Stand-in for Minecraft's BlockState (class_2680): only what the mods use.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    /** {"Name": block id, "Properties": {name: value}}; unknown properties are left at the block's default. */
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        private final MapCodec<String> name = Codec.STRING.fieldOf("Name");
        private final MapCodec<Map<String, String>> properties =
                Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of());

        @Override
        public <T> DataResult<T> encode(class_2680 state, DynamicOps<T> ops, T prefix) {
            class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
            if (id == null) return DataResult.error(() -> "Unregistered block " + state.method_26204());
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.method_11656().entrySet()) {
                values.put(e.getKey().method_11899(), text(e.getKey(), e.getValue()));
            }
            DataResult<T> out = name.encode(id.toString(), ops, prefix);
            return values.isEmpty() ? out : out.flatMap(map -> properties.encode(values, ops, map));
        }

        @Override
        public <T> DataResult<Pair<class_2680, T>> decode(DynamicOps<T> ops, T input) {
            return name.decode(ops, input).flatMap(n -> {
                class_2248 block = class_7923.field_41175.method_10223(new class_2960(n));
                if (block == null) return DataResult.error(() -> "Unknown block " + n);
                return properties.decode(ops, input).map(values -> {
                    class_2680 state = block.method_9564();
                    for (Map.Entry<String, String> e : values.entrySet()) {
                        class_2769<?> property = block.method_9595().method_11663(e.getKey());
                        if (property != null) state = with(state, property, e.getValue());
                    }
                    return Pair.of(state, ops.empty());
                });
            });
        }
    };

    public class_2680(class_2248 block, class_2689<class_2248, class_2680> manager, int index) {
        super(block, manager, index);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String text(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }
}
