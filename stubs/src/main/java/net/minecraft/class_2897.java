// Stand-in for Minecraft's FlatChunkGenerator (class_2897): layers of blocks over one biome (the stand-in game's
// settings: {"layers": "minecraft:bedrock,2*minecraft:dirt,minecraft:grass_block", "biome": id}).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

public class class_2897 extends class_2794 {
    private record Settings(String layers, String biome) {
        static final Codec<Settings> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("layers").forGetter(Settings::layers),
                Codec.STRING.fieldOf("biome").forGetter(Settings::biome)).apply(i, Settings::new));
    }

    public static final Codec<class_2897> field_24769 = RecordCodecBuilder.create(i -> i.group(
            class_6903.<class_1959, class_2897>method_46636(class_7924.field_41236),
            Settings.CODEC.fieldOf("settings").forGetter(g -> g.settings)).apply(i, class_2897::new));

    private final Settings settings;
    private final class_2680[] layers;

    private class_2897(class_7871<class_1959> biomes, Settings settings) {
        super(new Fixed(biomes.method_46747(class_5321.method_29179(class_7924.field_41236, new class_2960(settings.biome())))));
        this.settings = settings;
        List<class_2680> list = new ArrayList<>();
        for (String layer : settings.layers().split(",")) {
            int star = layer.indexOf('*');
            int n = star < 0 ? 1 : Integer.parseInt(layer.substring(0, star).trim());
            class_2960 id = new class_2960(layer.substring(star + 1).trim());
            class_2248 block = class_7923.field_41175.method_17966(id).orElseThrow(() -> new IllegalArgumentException("no block " + id));
            for (int k = 0; k < n; k++) list.add(block.method_9564());
        }
        this.layers = list.toArray(new class_2680[0]);
    }

    /** One biome everywhere. */
    private static final class Fixed extends class_1966 {
        private final class_6880<class_1959> biome;

        Fixed(class_6880<class_1959> biome) {
            this.biome = biome;
        }

        @Override
        protected Codec<? extends class_1966> method_28442() {
            // Unlike Minecraft's fixed biome source, which has a codec of its own, this one throws
            // when asked for a codec.
            throw new UnsupportedOperationException("written with its generator's settings");
        }

        @Override
        protected Stream<class_6880<class_1959>> method_49494() {
            return Stream.of(biome);
        }

        @Override
        public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
            return biome;
        }
    }

    @Override
    protected Codec<? extends class_2794> method_28506() {
        return field_24769;
    }

    @Override
    public void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structures,
            class_2791 chunk, class_2893.class_2894 carverStep) {
    }

    @Override
    public void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk) {
    }

    @Override
    public CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 noiseConfig, class_5138 structures,
            class_2791 chunk) {
        class_2338.class_2339 at = new class_2338.class_2339();
        // The layers are placed without updating the chunk's heightmaps, unlike Minecraft, which
        // tracks each placed block in the ocean-floor and world-surface heightmaps here.
        for (int i = 0; i < layers.length && i < chunk.method_31605(); i++) {
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.method_12010(at.method_10103(x, chunk.method_31607() + i, z), layers[i], false);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void method_12107(class_3233 region) {
        class_1923 pos = region.method_33561();
        class_2919 random = new class_2919(new class_5820(region.method_8412()));
        random.method_12661(region.method_8412(), pos.method_8326(), pos.method_8328());
        class_1948.method_8661(region, region.method_23753(pos.method_8323().method_33096(method_33730() + layers.length)), pos, random);
    }

    @Override
    public int method_12104() {
        return 384;
    }

    @Override
    public int method_16398() {
        return -63;
    }

    @Override
    public int method_33730() {
        return -64;
    }

    @Override
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        // The heightmap type is ignored, so the result is always the bottom plus the layer count,
        // while Minecraft returns one above the highest layer that the heightmap's predicate
        // accepts.
        return world.method_31607() + layers.length;
    }

    @Override
    public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
        return new class_4966(world.method_31607(), layers.clone());
    }

    @Override
    public void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos) {
    }
}
