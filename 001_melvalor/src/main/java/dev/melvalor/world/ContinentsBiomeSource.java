package dev.melvalor.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.melvalor.util.Java17;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_1972;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6903;
import net.minecraft.class_7871;
import net.minecraft.class_7924;

/** A biome source answering with the biomes the native library places. */
public class ContinentsBiomeSource extends class_1966 {

    public static final Codec<ContinentsBiomeSource> CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    class_6903.method_46636(class_7924.field_41236)
            ).apply(i, i.stable(ContinentsBiomeSource::new)));

    private final class_7871<class_1959> getter;
    /**
     * volatile, so a list stored by one thread is seen whole by others. Racing threads may each
     * build a list; the last one stored is kept.
     */
    private volatile List<class_6880<class_1959>> holders;
    private final class_6880<class_1959> fallback;

    public ContinentsBiomeSource(class_7871<class_1959> getter) {
        this.getter = getter;
        // Resolved once here, so every miss below shares the same holder.
        this.fallback = getter.method_46747(class_1972.field_9451);
    }

    /** One holder per biome the native library names, built on first use. A name the registry lacks
     *  gets the fallback; if the library fails, the list is the fallback alone. */
    List<class_6880<class_1959>> holders() {
        List<class_6880<class_1959>> h = holders;
        if (h == null) {
            h = new ArrayList<>();
            try {
                Native lib = Native.get();
                // Library index i maps to list slot i. An unknown name still takes a slot, so
                // later indexes stay aligned.
                for (int i = 0; i < lib.biomeCount(); i++) {
                    class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236,
                            new class_2960(lib.biomeName(i)));
                    h.add(getter.method_46746(key).map(r -> (class_6880<class_1959>) r).orElse(fallback));
                }
            } catch (RuntimeException e) {
                h.add(fallback);
            }
            holders = h;
        }
        return h;
    }

    /** The holder for a library biome index; out of range gives the fallback. */
    public class_6880<class_1959> holder(int index) {
        List<class_6880<class_1959>> h = holders();
        // A negative or too-large index gets the fallback instead of throwing.
        return index >= 0 && index < h.size() ? h.get(index) : fallback;
    }

    /** Per thread, the biomes of the last column asked about. */
    private static final ThreadLocal<Last> LAST = ThreadLocal.withInitial(Last::new);

    private static final class Last {
        TerrainWorld world;
        /**
         * Starting cx at MIN_VALUE makes the first call always miss.
         */
        int cx = Integer.MIN_VALUE, cz;
        byte[] biomes;

        byte[] biomes(TerrainWorld w, int cx, int cz) {
            // The world is compared by identity, so a new TerrainWorld refills even at the same
            // column.
            if (w != world || cx != this.cx || cz != this.cz) {
                biomes = w.biomes3d(cx, cz);
                world = w;
                this.cx = cx;
                this.cz = cz;
            }
            return biomes;
        }
    }

    @Override
    protected Codec<? extends class_1966> method_28442() {
        return CODEC;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        // distinct() is needed because every unknown name maps to the one fallback holder.
        return holders().stream().distinct();
    }

    @Override
    public class_6880<class_1959> method_38109(int qx, int qy, int qz, class_6544.class_6552 sampler) {
        TerrainWorld w = TerrainWorld.current();
        if (w == null) return fallback;

        // The column's biomes: 16 per vertical layer, 4x4 quarter cells each, clamped to the layers there are.
        byte[] b = LAST.get().biomes(w, qx >> 2, qz >> 2);
        int layers = b.length / 16;
        // Layers count up from minY in quarter units. For example, minY -64 is -16 quarters, so qy
        // -16 is layer 0. A qy out of range reuses the bottom or top layer.
        int k = Java17.clamp(qy - (w.minY >> 2), 0, layers - 1);
        // qx >> 2 picks the column and qx & 3 the cell within it. For example, qx -5 gives column
        // -2, cell 3.
        return holder(b[k * 16 + (qz & 3) * 4 + (qx & 3)]);
    }
}
