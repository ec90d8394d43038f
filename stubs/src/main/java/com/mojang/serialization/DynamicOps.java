// Stand-in for DataFixerUpper's DynamicOps: how one data format builds and reads values.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createBoolean(boolean value) {
        return createNumeric((byte) (value ? 1 : 0));
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    /** The value under {@code key} in a map, or an error when the map lacks it. */
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> entries
                .filter(e -> getStringValue(e.getFirst()).result().map(key::equals).orElse(false))
                .findFirst()
                .map(e -> DataResult.success(e.getSecond()))
                .orElseGet(() -> DataResult.error(() -> "No key " + key + " in " + input)));
    }

    /** A copy of {@code map} (the empty value counts as an empty map) with {@code key} set to {@code value}. */
    default DataResult<T> mergeToMap(T map, T key, T value) {
        if (Objects.equals(map, empty())) return DataResult.success(createMap(Stream.of(Pair.of(key, value))));
        return getMapValues(map).map(entries -> createMap(Stream.concat(
                entries.filter(e -> !Objects.equals(e.getFirst(), key)), Stream.of(Pair.of(key, value)))));
    }
}
