// Stand-in for Minecraft's NbtOps (class_2509): the NBT format for codecs.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    @Override
    public class_2520 empty() {
        return class_2491.field_21033;
    }

    /**
     * Picks the tag by boxed type (a Short gives an int tag, anything unlisted a double);
     * Minecraft's NbtOps always makes a double tag here and builds short tags in its own
     * createShort.
     */
    @Override
    public class_2520 createNumeric(Number value) {
        if (value instanceof Byte b) return new class_2481(b);
        if (value instanceof Short || value instanceof Integer) return new class_2497(value.intValue());
        if (value instanceof Long l) return new class_2503(l);
        if (value instanceof Float f) return new class_2494(f);
        return new class_2489(value.doubleValue());
    }

    @Override
    public class_2520 createString(String value) {
        return new class_2519(value);
    }

    @Override
    public class_2520 createList(Stream<class_2520> values) {
        class_2499 list = new class_2499();
        values.forEach(list::add);
        return list;
    }

    @Override
    public class_2520 createMap(Stream<Pair<class_2520, class_2520>> entries) {
        class_2487 map = new class_2487();
        entries.forEach(e -> map.method_10566(e.getFirst() instanceof class_2519 s ? s.value() : e.getFirst().toString(), e.getSecond()));
        return map;
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        return input instanceof class_2499 l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
        if (!(input instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.method_10541().stream().map(k -> Pair.of((class_2520) new class_2519(k), c.method_10580(k))));
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
