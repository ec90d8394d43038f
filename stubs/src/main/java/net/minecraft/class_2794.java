// Stand-in for Minecraft's ChunkGenerator (class_2794): what a world's chunks are made by.
package net.minecraft;

import com.google.common.base.Suppliers;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public abstract class class_2794 {
    /** Any chunk generator: a map with the "type" id its codec is registered under, plus that codec's fields. */
    public static final Codec<class_2794> field_24746 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(class_2794 input, DynamicOps<T> ops, T prefix) {
            class_2960 id = class_7923.field_41157.method_10221(input.method_28506());
            if (id == null) return DataResult.error(() -> "Unregistered chunk generator codec: " + input);
            return ((Codec<class_2794>) input.method_28506()).encode(input, ops, prefix)
                    .flatMap(map -> ops.mergeToMap(map, ops.createString("type"), ops.createString(id.toString())));
        }

        @Override
        public <T> DataResult<Pair<class_2794, T>> decode(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).flatMap(type -> {
                class_2960 id = class_2960.method_12829(type);
                Codec<? extends class_2794> codec = id == null ? null : class_7923.field_41157.method_10223(id);
                if (codec == null) return DataResult.error(() -> "Unknown chunk generator type: " + type);
                return codec.decode(ops, input).map(p -> Pair.of((class_2794) p.getFirst(), p.getSecond()));
            });
        }
    };

    protected final class_1966 field_12761;
    /** Per decoration step, the features of the source's biomes, each once, in the order met. */
    private final Supplier<List<class_7510.class_6827>> field_39412;

    public class_2794(class_1966 biomeSource) {
        this.field_12761 = biomeSource;
        this.field_39412 = Suppliers.memoize(() -> indexFeatures(biomeSource));
    }

    /**
     * Features keep the order first met across biomes, and orders that disagree between biomes
     * pass unchecked; the game's generator sorts them so that every biome's order holds, and fails
     * on a cycle.
     */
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

    /**
     * Fills the biomes on the calling thread and returns an already finished future, leaving the
     * executor, blender and structures unused; the game's generator does this work asynchronously.
     */
    public CompletableFuture<class_2791> method_38275(Executor executor, class_7138 noiseConfig, class_6748 blender,
            class_5138 structures, class_2791 chunk) {
        chunk.method_38257(field_12761, noiseConfig.method_42371());
        return CompletableFuture.completedFuture(chunk);
    }

    public abstract CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 noiseConfig,
            class_5138 structures, class_2791 chunk);

    /** Places, step by step, the pieces of the structures the chunk references (the game's features are not stood in). */
    public void method_12102(class_5281 world, class_2791 chunk, class_5138 structures) {
        if (!structures.method_27834()) return;
        class_1923 pos = chunk.method_12004();
        class_4076 section = class_4076.method_18681(pos, world.method_32891());
        class_3341 box = new class_3341(pos.method_8326(), world.method_31607(), pos.method_8328(), pos.method_8326() + 15, world.method_31600() - 1, pos.method_8328() + 15);
        class_2919 random = new class_2919(new class_5820(world.method_8412()));
        long seed = random.method_12661(world.method_8412(), pos.method_8326(), pos.method_8328());
        List<class_3195> all = world.method_30349().<class_3195>method_30530(class_7924.field_41246).method_10220().toList();
        for (class_2893.class_2895 step : class_2893.class_2895.values()) {
            int index = 0;
            for (class_3195 structure : all) {
                if (structure.method_41616() != step) continue;
                random.method_12664(seed, index++, step.ordinal());
                for (class_3449 start : structures.method_38853(section, structure)) start.method_14974(world, structures, this, random, box, pos);
            }
        }
    }

    /** Starts in the chunk the structure of each set whose placement picks it (one weighted pick per set). */
    public void method_16129(class_5455 registries, class_7869 placementCalculator, class_5138 structures, class_2791 chunk,
            class_3485 templates) {
        class_1923 pos = chunk.method_12004();
        for (class_6880<class_7059> set : placementCalculator.sets()) {
            class_7059 s = set.comp_349();
            if (s.comp_510().isEmpty() || !s.comp_511().isStart(placementCalculator.seed(), pos.field_9181, pos.field_9180)) continue;
            class_5819 random = class_5819.method_43049(placementCalculator.seed() ^ class_1923.method_8331(pos.field_9181, pos.field_9180) * 31);
            int total = s.comp_510().stream().mapToInt(class_7059.class_7060::comp_513).sum(), r = random.method_43048(Math.max(1, total));
            for (class_7059.class_7060 entry : s.comp_510()) {
                if ((r -= entry.comp_513()) >= 0) continue;
                class_3195 structure = entry.comp_512().comp_349();
                class_3449 start = structure.start(this, placementCalculator.noiseConfig(), pos, chunk, placementCalculator.seed());
                // When the picked structure gives no valid start, the set places nothing in this
                // chunk; the game's generator instead drops that entry and picks again among the
                // rest.
                if (start != null && start.method_16657()) chunk.method_12016().put(structure, start);
                break;
            }
        }
    }

    /** Notes in the chunk each start within 8 chunks whose pieces reach into it. */
    public void method_16130(class_5281 world, class_5138 structures, class_2791 chunk) {
        class_1923 pos = chunk.method_12004();
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) {
            class_1923 at = new class_1923(pos.field_9181 + dx, pos.field_9180 + dz);
            world.method_8392(at.field_9181, at.field_9180).method_12016().forEach((structure, start) -> {
                if (start.method_14963().stream().anyMatch(p -> p.method_16654(pos, 0)))
                    chunk.method_12179().computeIfAbsent(structure, k -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet())
                            .add(class_1923.method_8331(at.field_9181, at.field_9180));
            });
        }
    }

    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures,
            class_2338 center, int radius, boolean skipReferencedStructures) {
        // Always throws in this stub, where the game's generator searches for the nearest matching
        // structure.
        throw new UnsupportedOperationException("stand-in");
    }

    /** The biome's own spawn list for the group. */
    public class_6012<class_5483.class_1964> method_12113(class_6880<class_1959> biome, class_5138 structures,
            class_1311 group, class_2338 pos) {
        // Structures at the position are not asked for spawn overrides here, unlike in the game's
        // generator.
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
