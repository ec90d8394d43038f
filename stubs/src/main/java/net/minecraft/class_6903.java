// Stand-in for Minecraft's RegistryOps (class_6903): a data format that also carries the registries to look entries up in.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.stream.Stream;

public class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final class_7225.class_7874 registries;

    private class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>(delegate, registries);
    }

    /** A record field that writes nothing and reads the lookup of one registry from the ops. */
    public static <E, O> RecordCodecBuilder<O, class_7871<E>> method_46636(class_5321<? extends class_2378<? extends E>> registry) {
        MapCodec<class_7871<E>> lookup = new MapCodec<>() {
            @Override
            public <T> DataResult<class_7871<E>> decode(DynamicOps<T> ops, T map) {
                if (!(ops instanceof class_6903<T> r)) return DataResult.error(() -> "Not a registry ops");
                // The lookup is asked for any registry key without checking that the ops holds it,
                // unlike Minecraft, which gives an error result naming the unknown registry.
                return DataResult.success(r.registries.<E>method_46762(registry));
            }

            @Override
            public <T> DataResult<T> encode(class_7871<E> input, DynamicOps<T> ops, T map) {
                return DataResult.success(map);
            }
        };
        return lookup.forGetter(o -> null);
    }

    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    @Override public T createList(Stream<T> values) { return delegate.createList(values); }
    @Override public T createMap(Stream<Pair<T, T>> entries) { return delegate.createMap(entries); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }
    @Override public DataResult<T> get(T input, String key) { return delegate.get(input, key); }
    @Override public DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }
}
