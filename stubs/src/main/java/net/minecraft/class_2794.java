// Stand-in for Minecraft's ChunkGenerator (class_2794): what a world's chunks are made by.
package net.minecraft;

import com.google.common.base.Suppliers;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public abstract class class_2794 {
    protected final class_1966 field_12761;
    /** Per decoration step, the features of the source's biomes, each once, in the order met. */
    private final Supplier<List<class_7510.class_6827>> field_39412;

    public class_2794(class_1966 biomeSource) {
        this.field_12761 = biomeSource;
        this.field_39412 = Suppliers.memoize(() -> indexFeatures(biomeSource));
    }

    private static List<class_7510.class_6827> indexFeatures(class_1966 source) {
        List<Map<class_6796, Integer>> steps = new ArrayList<>();
        for (class_6880<class_1959> biome : source.method_28443()) {
            List<class_6885<class_6796>> features = biome.comp_349().method_30970().method_30983();
            for (int step = 0; step < features.size(); step++) {
                while (steps.size() <= step) steps.add(new LinkedHashMap<>());
                Map<class_6796, Integer> index = steps.get(step);
                for (class_6880<class_6796> f : features.get(step)) index.putIfAbsent(f.comp_349(), index.size());
            }
        }
        List<class_7510.class_6827> out = new ArrayList<>();
        for (Map<class_6796, Integer> index : steps) {
            out.add(new class_7510.class_6827(List.copyOf(index.keySet()), f -> index.getOrDefault(f, -1)));
        }
        return out;
    }

    protected abstract Codec<? extends class_2794> method_28506();

    public class_1966 method_12098() {
        return field_12761;
    }

    public class_7869 method_46696(class_7225<class_7059> structureSets, class_7138 noiseConfig, long seed) {
        return class_7869.method_46703(noiseConfig, seed, field_12761, structureSets.method_42017().map(h -> (class_6880<class_7059>) h));
    }

    public abstract void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess,
            class_5138 structures, class_2791 chunk, class_2893.class_2894 carverStep);

    public abstract void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk);

    public CompletableFuture<class_2791> method_38275(Executor executor, class_7138 noiseConfig, class_6748 blender,
            class_5138 structures, class_2791 chunk) {
        chunk.method_38257(field_12761, noiseConfig.method_42371());
        return CompletableFuture.completedFuture(chunk);
    }

    public abstract CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 noiseConfig,
            class_5138 structures, class_2791 chunk);

    public void method_12102(class_5281 world, class_2791 chunk, class_5138 structures) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void method_16129(class_5455 registries, class_7869 placementCalculator, class_5138 structures, class_2791 chunk,
            class_3485 templates) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void method_16130(class_5281 world, class_5138 structures, class_2791 chunk) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures,
            class_2338 center, int radius, boolean skipReferencedStructures) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** The biome's own spawn list for the group. */
    public class_6012<class_5483.class_1964> method_12113(class_6880<class_1959> biome, class_5138 structures,
            class_1311 group, class_2338 pos) {
        return biome.comp_349().method_30966().method_31004(group);
    }

    public abstract void method_12107(class_3233 region);

    public abstract int method_12104();

    public abstract int method_16398();

    public abstract int method_33730();

    public int method_12100(class_5539 world) {
        return 64;
    }

    public abstract int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig);

    public abstract class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig);

    public abstract void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos);
}
