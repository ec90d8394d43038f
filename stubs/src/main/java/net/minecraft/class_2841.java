// Stand-in for Minecraft's PalettedContainer (class_2841): a section's grid as a palette and indices, with the save format's codec.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Keeps a grid of values as a palette list plus one palette index per cell, adding a value to the
 * palette on its first use and never removing one. Its codec writes only the values still in use
 * and packs their indices into longs, no index crossing two longs. Unlike Minecraft's container,
 * this stub keeps one growable list palette at every size and never switches to a single-value,
 * hash or global palette.
 */
public class class_2841<T> implements class_6490<T> {
    /**
     * The id list is held but never read in this stub, whereas Minecraft's container indexes
     * values by it once a palette outgrows its limit.
     */
    private final class_2359<T> idList;
    private final class_6563 provider;
    private final class_5798 lockHelper;
    private final List<T> palette = new ArrayList<>();
    private final Map<T, Integer> paletteIds = new HashMap<>();
    private final int[] indices;

    /** A container filled with one value. */
    public class_2841(class_2359<T> idList, T value, class_6563 provider) {
        this.lockHelper = new class_5798("PalettedContainer");
        this.idList = idList;
        this.provider = provider;
        this.indices = new int[provider.size()];
        idOf(value);
    }

    private class_2841(class_2359<T> idList, class_6563 provider, List<T> palette, int[] indices) {
        this.lockHelper = new class_5798("PalettedContainer");
        this.idList = idList;
        this.provider = provider;
        this.indices = indices;
        for (T value : palette) idOf(value);
    }

    private int idOf(T value) {
        Integer id = paletteIds.get(value);
        if (id == null) {
            id = palette.size();
            palette.add(value);
            paletteIds.put(value, id);
        }
        return id;
    }

    /** A copy that changes apart from this one. */
    public class_2841<T> method_39957() {
        return new class_2841<>(idList, provider, palette, indices.clone());
    }

    /** Takes the container for this thread's writes (the stand-in's lock helper checks nothing). */
    public void method_12334() {
        lockHelper.acquire();
    }

    public void method_12335() {
        lockHelper.release();
    }

    @Override
    public T method_12321(int x, int y, int z) {
        return palette.get(indices[provider.index(x, y, z)]);
    }

    /** Sets a value under the lock and returns the one it replaced. */
    public T method_12336(int x, int y, int z, T value) {
        method_12334();
        try {
            return method_35321(x, y, z, value);
        } finally {
            method_12335();
        }
    }

    /** Sets a value without taking the lock and returns the one it replaced. */
    public T method_35321(int x, int y, int z, T value) {
        int i = provider.index(x, y, z);
        T old = palette.get(indices[i]);
        indices[i] = idOf(value);
        return old;
    }

    @Override
    public void method_39793(Consumer<T> action) {
        boolean[] present = new boolean[palette.size()];
        for (int id : indices) present[id] = true;
        for (int id = 0; id < present.length; id++) if (present[id]) action.accept(palette.get(id));
    }

    /** Hands each value held to the counter with the number of cells holding it. */
    public void method_21732(class_4464<T> counter) {
        int[] counts = new int[palette.size()];
        for (int id : indices) counts[id]++;
        for (int id = 0; id < counts.length; id++) if (counts[id] > 0) counter.accept(palette.get(id), counts[id]);
    }

    /** The save format: {palette: [values], data: [longs]}, data absent when the palette has one value. */
    public static <T> Codec<class_2841<T>> method_44343(class_2359<T> idList, Codec<T> entryCodec, class_6563 provider, T defaultValue) {
        return new Codec<>() {
            @Override
            public <O> DataResult<O> encode(class_2841<T> input, DynamicOps<O> ops, O prefix) {
                List<T> used = new ArrayList<>();
                Map<T, Integer> usedIds = new HashMap<>();
                int[] local = new int[input.indices.length];
                for (int i = 0; i < local.length; i++) {
                    T value = input.palette.get(input.indices[i]);
                    local[i] = usedIds.computeIfAbsent(value, v -> { used.add(v); return used.size() - 1; });
                }
                List<O> entries = new ArrayList<>();
                for (T value : used) {
                    DataResult<O> e = entryCodec.encodeStart(ops, value);
                    if (e.result().isEmpty()) return DataResult.error(() -> "palette entry: " + e.error().orElse(""));
                    entries.add(e.result().get());
                }
                List<Pair<O, O>> fields = new ArrayList<>();
                fields.add(Pair.of(ops.createString("palette"), ops.createList(entries.stream())));
                int bits = provider.bits(used.size());
                if (bits > 0) {
                    long[] packed = pack(local, bits);
                    fields.add(Pair.of(ops.createString("data"),
                            ops.createList(LongStream.of(packed).mapToObj(ops::createNumeric))));
                }
                return DataResult.success(ops.createMap(fields.stream()));
            }

            @Override
            public <O> DataResult<Pair<class_2841<T>, O>> decode(DynamicOps<O> ops, O input) {
                DataResult<List<O>> rawPalette = ops.get(input, "palette").flatMap(ops::getStream).map(s -> s.collect(Collectors.toList()));
                if (rawPalette.result().isEmpty()) return DataResult.error(() -> "palette: " + rawPalette.error().orElse(""));
                List<T> entries = new ArrayList<>();
                for (O raw : rawPalette.result().get()) {
                    DataResult<T> e = entryCodec.parse(ops, raw);
                    if (e.result().isEmpty()) return DataResult.error(() -> "palette entry: " + e.error().orElse(""));
                    entries.add(e.result().get());
                }
                if (entries.isEmpty()) return DataResult.error(() -> "Empty palette");
                int[] local = new int[provider.size()];
                int bits = provider.bits(entries.size());
                if (bits > 0) {
                    Optional<Stream<O>> data = ops.get(input, "data").flatMap(ops::getStream).result();
                    if (data.isEmpty()) return DataResult.error(() -> "Missing values for a palette of " + entries.size());
                    long[] packed = data.get().mapToLong(v -> ops.getNumberValue(v).result().map(Number::longValue).orElse(0L)).toArray();
                    int perLong = 64 / bits;
                    if (packed.length != (local.length + perLong - 1) / perLong)
                        return DataResult.error(() -> "Invalid length given for storage, got: " + packed.length);
                    long mask = (1L << bits) - 1;
                    for (int i = 0; i < local.length; i++) {
                        int v = (int) (packed[i / perLong] >>> (i % perLong * bits) & mask);
                        if (v >= entries.size()) return DataResult.error(() -> "Palette index " + v + " out of range");
                        local[i] = v;
                    }
                }
                return DataResult.success(Pair.of(new class_2841<>(idList, provider, entries, local), ops.empty()));
            }
        };
    }

    private static long[] pack(int[] values, int bits) {
        int perLong = 64 / bits;
        long[] packed = new long[(values.length + perLong - 1) / perLong];
        for (int i = 0; i < values.length; i++) packed[i / perLong] |= (long) values[i] << (i % perLong * bits);
        return packed;
    }

    @FunctionalInterface
    public interface class_4464<T> {
        void accept(T value, int count);
    }

    /** The grid's edge (16 block states or 4 biomes a side) and the fewest bits a packed value takes. */
    public static final class class_6563 {
        public static final class_6563 field_34569 = new class_6563(4, 4);
        public static final class_6563 field_34570 = new class_6563(2, 1);

        private final int edgeBits;
        private final int minBits;

        private class_6563(int edgeBits, int minBits) {
            this.edgeBits = edgeBits;
            this.minBits = minBits;
        }

        int size() {
            return 1 << (3 * edgeBits);
        }

        /** y, then z, then x, as the save format orders the cells. */
        int index(int x, int y, int z) {
            return (y << edgeBits | z) << edgeBits | x;
        }

        /** Bits per packed value for a palette of this size; 0 for a single value (no data). */
        int bits(int paletteSize) {
            if (paletteSize <= 1) return 0;
            int need = 32 - Integer.numberOfLeadingZeros(paletteSize - 1);
            return Math.max(minBits, need);
        }
    }
}
