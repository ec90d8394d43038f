// Stand-in for Minecraft's ServerChunkManager (class_3215): a server world's chunks, generator and storage; a new
// chunk goes through the generation steps in order, each step calling the generator, with the neighbours it needs.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3215 extends class_2802 {
    public final class_3898 field_17254;
    private final class_3218 world;
    private final class_2794 generator;
    private final class_7138 noiseConfig;
    private final Map<Long, class_2818> loaded = new ConcurrentHashMap<>();

    public class_3215(class_3218 world, class_2794 generator, class_7138 noiseConfig, class_3898 storage) {
        this.world = world;
        this.generator = generator;
        this.noiseConfig = noiseConfig;
        this.field_17254 = storage;
    }

    /** The generation steps, in order. */
    private static final int STARTS = 1, REFERENCES = 2, BIOMES = 3, NOISE = 4, SURFACE = 5, CARVERS = 6, FEATURES = 7, SPAWN = 8;
    private static final class Proto {
        final class_2818 chunk;
        int step;

        Proto(class_2818 chunk) {
            this.chunk = chunk;
        }
    }

    private final Map<Long, Proto> protos = new HashMap<>();
    /** Entities made with their chunks, by chunk, until the chunk ticks (all its neighbours loaded). */
    private final Map<Long, List<class_1297>> waiting = new HashMap<>();
    /** Whether new chunks get structures (the world's "Generate Structures" option). */
    public boolean structures = true;
    private class_7869 placements;
    private class_5138 accessor;
    private class_2361<class_6880<class_1959>> biomeIds;

    /** The loaded chunk, loaded from the save or generated (through every step) when it isn't. */
    public synchronized class_2818 chunk(int x, int z) {
        class_2818 c = method_21730(x, z);
        if (c != null) return c;
        long key = class_1923.method_8331(x, z);
        Proto p = protos.get(key);
        // A chunk made before is read back, unless it is already being made again past its starts.
        class_1923 pos = new class_1923(x, z);
        c = (p == null || p.step < BIOMES) && field_17254.saved(pos) ? field_17254.load(world, pos, sections()) : null;
        if (c != null) {
            protos.remove(key);
            world.blockEntities(c);
        } else {
            p = step(x, z, SPAWN);
            c = p.chunk;
            protos.remove(key);
            finish(c);
        }
        loaded.put(key, c);
        return c;
    }

    /** Chunks kept loaded around each player, in each direction (the server's view distance). */
    public static final int VIEW = Integer.getInteger("game.viewDistance", 3);

    /**
     * Follows the players: the chunks within VIEW of each are made or loaded, worked a tick longer (their inhabited
     * time) and shown to a player's client in this game; chunks two further than that from every player (and the spawn) are saved and let go.
     */
    public void method_12127(java.util.function.BooleanSupplier shouldKeepTicking) {
        java.util.Set<Long> keep = new java.util.HashSet<>();
        List<int[]> centers = new ArrayList<>();
        class_2338 spawn = world.method_43126();
        centers.add(new int[] {spawn.method_10263() >> 4, spawn.method_10260() >> 4, net.minecraft.server.MinecraftServer.SPAWN_RADIUS});
        for (class_3222 p : world.method_18456()) {
            int cx = p.method_31477() >> 4, cz = p.method_31479() >> 4;
            centers.add(new int[] {cx, cz, VIEW + 2});
            var link = net.fabricmc.fabric.impl.networking.LocalConnections.local();
            class_638 client = link != null && link.player() == p && link.client() != null ? link.client().field_1687 : null;
            for (int dx = -VIEW; dx <= VIEW; dx++) for (int dz = -VIEW; dz <= VIEW; dz++) {
                class_2818 c = chunk(cx + dx, cz + dz);
                c.method_12028(c.method_12033() + 1);
                if (client != null && client.method_2935().method_21730(cx + dx, cz + dz) == null) client.method_2935().load(copy(client, c));
            }
            if (client != null) for (class_2818 c : List.copyOf(client.method_2935().chunks())) {
                class_1923 at = c.method_12004();
                if (Math.abs(at.field_9181 - cx) > VIEW + 1 || Math.abs(at.field_9180 - cz) > VIEW + 1) client.method_2935().unload(at.field_9181, at.field_9180);
            }
        }
        for (int[] c : centers) for (int dx = -c[2]; dx <= c[2]; dx++) for (int dz = -c[2]; dz <= c[2]; dz++) keep.add(class_1923.method_8331(c[0] + dx, c[1] + dz));
        for (class_2818 c : List.copyOf(loaded.values())) {
            if (!keep.contains(class_1923.method_8331(c.method_12004().field_9181, c.method_12004().field_9180))) unload(c);
        }
        List<class_1297> joining = new ArrayList<>();
        synchronized (this) {
            for (class_2818 c : chunks()) {
                List<class_1297> w = waiting.remove(class_1923.method_8331(c.method_12004().field_9181, c.method_12004().field_9180));
                if (w != null) joining.addAll(w);
            }
        }
        joining.forEach(world::method_8649);
        // Chunks part-made far from everyone are dropped (made again, the same, when needed), with what waits in them.
        synchronized (this) {
            waiting.keySet().removeIf(k -> !protos.containsKey(k) && !loaded.containsKey(k));
            protos.keySet().removeIf(k -> centers.stream().noneMatch(c -> Math.abs(class_1923.method_8325(k) - c[0]) <= c[2] + 10
                    && Math.abs(class_1923.method_8332(k) - c[1]) <= c[2] + 10));
        }
    }

    /** The client's own copy of a chunk, as the chunk data the server sends makes it. */
    private static class_2818 copy(class_638 client, class_2818 chunk) {
        class_2826[] from = chunk.method_12006(), to = new class_2826[from.length];
        for (int i = 0; i < from.length; i++) to[i] = new class_2826(from[i].method_12265().method_39957(), from[i].method_38294().method_39957());
        class_2818 copy = new class_2818(client, chunk.method_12004(), to);
        class_2902.method_16684(copy, java.util.EnumSet.of(class_2902.class_2903.field_13202, class_2902.class_2903.field_13197));
        return copy;
    }

    /** Lets go of a chunk after saving it. */
    public synchronized void unload(class_2818 chunk) {
        field_17254.save(world, chunk);
        class_3898.inChunk(world, chunk.method_12004()).forEach(class_1297::method_31472);
        loaded.remove(class_1923.method_8331(chunk.method_12004().field_9181, chunk.method_12004().field_9180));
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(world, chunk);
    }

    /** Saves every loaded chunk. */
    public void save() {
        for (class_2818 c : List.copyOf(loaded.values())) field_17254.save(world, c);
    }

    /** The biomes a section's biome cells are numbered by. */
    public synchronized class_2361<class_6880<class_1959>> biomeIds() {
        if (biomeIds == null) {
            biomeIds = new class_2361<>();
            world.method_30349().method_30530(class_7924.field_41236).method_46771().method_42017().forEach(biomeIds::method_10205);
        }
        return biomeIds;
    }

    private class_2826[] sections() {
        class_2826[] out = new class_2826[world.method_32890()];
        class_6880<class_1959> plains = world.method_30349().<class_1959>method_30530(class_7924.field_41236).method_46771()
                .method_46746(class_1972.field_9451).map(h -> (class_6880<class_1959>) h).orElse(null);
        for (int i = 0; i < out.length; i++) out[i] = new class_2826(new class_2841<>(class_2248.field_10651, class_2246.field_10124.method_9564(),
                class_2841.class_6563.field_34569), new class_2841<>(biomeIds(), plains, class_2841.class_6563.field_34570));
        return out;
    }

    /** Takes a chunk being made up to a step; the steps it still needs run in order, after its neighbours' steps they read. */
    private Proto step(int x, int z, int target) {
        long key = class_1923.method_8331(x, z);
        Proto p = protos.computeIfAbsent(key, k -> new Proto(new class_2818(world, new class_1923(x, z), new class_2826[world.method_32890()])));
        class_2818 c = p.chunk;
        class_7138 noise = noiseConfig;
        while (p.step < target) {
            switch (p.step + 1) {
                case STARTS -> {
                    if (structures) generator.method_16129(world.method_30349(), structurePlacement(), accessor(), c, null);
                }
                case REFERENCES -> {
                    around(x, z, 8, STARTS);
                    generator.method_16130(new Region(c.method_12004(), 8, STARTS), accessor(), c);
                }
                case BIOMES -> {
                    class_2826[] fresh = sections();
                    System.arraycopy(fresh, 0, c.method_12006(), 0, fresh.length);
                    generator.method_38275(Runnable::run, noise, null, accessor(), c).join();
                }
                case NOISE -> generator.method_12088(Runnable::run, null, noise, accessor(), c).join();
                case SURFACE -> generator.method_12110(new Region(c.method_12004(), 0, NOISE), accessor(), noise, c);
                case CARVERS -> generator.method_12108(new Region(c.method_12004(), 0, SURFACE), world.method_8412(), noise, null, accessor(), c,
                        class_2893.class_2894.field_12886);
                case FEATURES -> {
                    around(x, z, 1, CARVERS);
                    class_2902.method_16684(c, java.util.EnumSet.allOf(class_2902.class_2903.class));
                    generator.method_12102(new Region(c.method_12004(), 1, CARVERS), c, accessor());
                }
                case SPAWN -> generator.method_12107(new Region(c.method_12004(), 1, CARVERS));
                default -> throw new IllegalStateException();
            }
            p.step++;
        }
        return p;
    }

    private void around(int x, int z, int radius, int step) {
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            at(x + dx, z + dz, step);
        }
    }

    /** The chunk at x, z as far as a step, a loaded chunk being past every step. */
    private class_2791 at(int x, int z, int step) {
        class_2818 c = method_21730(x, z);
        if (c != null) return c;
        Proto p = protos.get(class_1923.method_8331(x, z));
        // Starts and references are worked out again; blocks come from the save when the chunk was kept.
        if (step >= BIOMES && (p == null || p.step < BIOMES) && field_17254.saved(new class_1923(x, z))) return chunk(x, z);
        return step(x, z, step).chunk;
    }

    /** Where a chunk joins the world: block entities from their kept data, post-processing marks as ticks, every heightmap. */
    private void finish(class_2818 c) {
        class_2902.method_16684(c, java.util.EnumSet.allOf(class_2902.class_2903.class));
        var marks = c.method_12012();
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] == null) continue;
            int y0 = (c.method_32891() + i) << 4;
            for (short m : marks[i]) {
                class_2338 pos = new class_2338(c.method_12004().method_8326() + (m & 15), y0 + (m >> 4 & 15), c.method_12004().method_8328() + (m >> 8 & 15));
                class_3610 fluid = c.method_8320(pos).method_26227();
                if (!fluid.method_15769()) world.method_39281(pos, fluid.method_15772(), 1);
            }
            marks[i] = null;
        }
        world.blockEntities(c);
    }

    /** The generator's structure placement for this world, worked out on first use (the server asks as it makes the world). */
    public class_7869 structurePlacement() {
        if (placements == null) placements = generator.method_46696(world.method_30349().<class_7059>method_30530(class_7924.field_41248).method_46771(),
                noiseConfig, world.method_8412());
        return placements;
    }

    /** Structure starts and references as generation sees them: any chunk, made as far as its starts. */
    private class_5138 accessor() {
        if (accessor == null) accessor = new class_5138(new Region(null, Integer.MAX_VALUE, STARTS), structures);
        return accessor;
    }

    /** The structure starts in a chunk (worked out as far as its starts if need be). */
    public synchronized Map<class_3195, class_3449> startsIn(int x, int z) {
        return at(x, z, STARTS).method_12016();
    }

    /** The world as a generation step sees it: the chunks within a radius of the one being made, each at least at a step. */
    private final class Region extends class_3233 {
        private final class_1923 center;
        private final int radius, step;

        Region(class_1923 center, int radius, int step) {
            this.center = center;
            this.radius = radius;
            this.step = step;
        }

        @Override public class_1923 method_33561() { return center; }
        @Override public long method_8412() { return world.method_8412(); }
        @Override public class_5455 method_30349() { return world.method_30349(); }
        @Override public class_3218 method_8410() { return world; }
        @Override public class_5819 method_8409() { return world.method_8409(); }
        @Override public class_1266 method_8404(class_2338 pos) { return world.method_8404(pos); }
        @Override public void method_39281(class_2338 pos, class_3611 fluid, int delay) { world.method_39281(pos, fluid, delay); }
        @Override public void method_39279(class_2338 pos, class_2248 block, int delay) { world.method_39279(pos, block, delay); }
        /** An entity made while generating waits with its chunk until that chunk ticks. */
        @Override
        public void method_30771(class_1297 entity) {
            synchronized (class_3215.this) {
                waiting.computeIfAbsent(class_1923.method_8331(entity.method_31477() >> 4, entity.method_31479() >> 4), k -> new ArrayList<>()).add(entity);
            }
        }

        @Override public int method_31605() { return world.method_31605(); }
        @Override public int method_31607() { return world.method_31607(); }
        @Override public boolean method_33598(int x, int z) { return near(x >> 4, z >> 4); }

        private boolean near(int cx, int cz) {
            return center == null || Math.abs(cx - center.field_9181) <= radius && Math.abs(cz - center.field_9180) <= radius;
        }

        @Override
        public class_2791 method_8392(int x, int z) {
            if (!near(x, z)) throw new IllegalStateException("chunk " + x + ", " + z + " is outside the region of " + center);
            return at(x, z, step);
        }

        @Override
        public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
            return method_8392(x >> 4, z >> 4).method_12005(heightmap, x & 15, z & 15) + 1;
        }

        @Override
        public class_6880<class_1959> method_23753(class_2338 pos) {
            class_2791 c = method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4);
            int y = Math.max(method_31607(), Math.min(method_31600() - 1, pos.method_10264()));
            return c.method_12006()[c.method_31602(y)].method_38294().method_12321(pos.method_10263() >> 2 & 3, y >> 2 & 3, pos.method_10260() >> 2 & 3);
        }

        @Override
        public int method_23752(class_2338 pos, class_6539 resolver) {
            return resolver.getColor(method_23753(pos).comp_349(), pos.method_10263(), pos.method_10260());
        }

        /** Sky light only (no block light while generating): full at and above the column's surface. */
        @Override
        public int method_8314(class_1944 type, class_2338 pos) {
            return type == class_1944.field_9284 && pos.method_10264() >= method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260()) ? 15 : 0;
        }

        @Override
        public int method_22335(class_2338 pos, int ambientDarkness) {
            return Math.max(0, method_8314(class_1944.field_9284, pos) - ambientDarkness);
        }

        @Override
        public class_2680 method_8320(class_2338 pos) {
            if (method_31606(pos)) return class_2246.field_10124.method_9564();
            return method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8320(pos);
        }

        @Override
        public class_3610 method_8316(class_2338 pos) {
            return method_8320(pos).method_26227();
        }

        @Override
        public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
            if (method_31606(pos) || !method_33598(pos.method_10263(), pos.method_10260())) return false;
            class_2791 c = method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4);
            return c.method_12010(pos, state, false) != null;
        }

    }

    public class_2794 method_12129() {
        return generator;
    }

    public class_7138 method_41248() {
        return noiseConfig;
    }

    /** The loaded chunks that tick: those whose eight neighbours are loaded too (so what they do next door finds its chunk). */
    public Iterable<class_2818> chunks() {
        return loaded.values().stream().filter(c -> {
            class_1923 p = c.method_12004();
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (method_21730(p.field_9181 + dx, p.field_9180 + dz) == null) return false;
            return true;
        }).toList();
    }

    @Override
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return loaded.get(((long) chunkX & 0xFFFFFFFFL) | ((long) chunkZ & 0xFFFFFFFFL) << 32);
    }
}
