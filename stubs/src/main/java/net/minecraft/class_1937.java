// Stand-in for Minecraft's World (class_1937): the common part of server and client worlds.
package net.minecraft;

public abstract class class_1937 implements class_1936, class_1924, class_5539, AutoCloseable {
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));

    private final class_5321<class_1937> registryKey;
    private final class_5455 registryManager;
    private final int bottomY;
    private final int height;
    public final boolean field_9236;
    protected final class_5819 field_9229 = class_5819.method_43049(System.nanoTime());
    private final class_8109 damageSources = new class_8109();
    private final class_1928 gameRules = new class_1928();
    protected long time;

    protected class_1937(class_5321<class_1937> registryKey, class_5455 registryManager, int bottomY, int height,
            boolean isClient) {
        this.registryKey = registryKey;
        this.registryManager = registryManager;
        this.bottomY = bottomY;
        this.height = height;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_5455 method_30349() {
        return registryManager;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public long method_8510() {
        return time;
    }

    public class_5819 method_8409() {
        return field_9229;
    }

    /** The difficulty at a block; the stand-in's difficulty carries no regional factors. */
    public class_1266 method_8404(class_2338 pos) {
        return new class_1266();
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31605() {
        return height;
    }

    public abstract class_2802 method_8398();

    /** The chunk at chunk coordinates x, z; loading a chunk that is not loaded needs the game's chunk system. */
    public class_2818 method_8497(int chunkX, int chunkZ) {
        class_2818 chunk = method_8398().method_21730(chunkX, chunkZ);
        if (chunk == null) {
            throw new UnsupportedOperationException("stand-in: chunk " + chunkX + ", " + chunkZ + " is not loaded");
        }
        return chunk;
    }

    public class_2791 method_8392(int chunkX, int chunkZ) {
        return method_8497(chunkX, chunkZ);
    }

    public class_2818 method_8500(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return method_8398().method_12123(chunkX, chunkZ);
    }

    public boolean method_33598(int x, int z) {
        return method_8393(x >> 4, z >> 4);
    }

    private boolean outOfHeight(class_2338 pos) {
        return pos.method_10264() < bottomY || pos.method_10264() >= bottomY + height;
    }

    /** One above the highest block of the heightmap's kind in the column; the bottom when not loaded. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        if (!method_8393(x >> 4, z >> 4)) {
            return bottomY;
        }
        return method_8497(x >> 4, z >> 4).method_12005(heightmap, x & 15, z & 15) + 1;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        int y = Math.max(bottomY, Math.min(bottomY + height - 1, pos.method_10264()));
        class_2818 chunk = method_8500(pos);
        return chunk.method_12006()[chunk.method_31602(y)].method_38294()
                .method_12321((pos.method_10263() >> 2) & 3, (y >> 2) & 3, (pos.method_10260() >> 2) & 3);
    }

    /** The resolver's colour for the biome at the block (the stand-in does not blend neighbouring biomes). */
    public int method_23752(class_2338 pos, class_6539 resolver) {
        return resolver.getColor(method_23753(pos).comp_349(), pos.method_10263(), pos.method_10260());
    }

    /**
     * The light of a kind at a block. The stand-in has no light engine: sky light is full at or above
     * the column's motion-blocking surface and none below it; block light is the brightest loaded
     * light source's luminance less its block distance, with nothing in between blocking it.
     */
    public int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9284) {
            return pos.method_10264() >= method_8624(class_2902.class_2903.field_13197, pos.method_10263(),
                    pos.method_10260()) ? 15 : 0;
        }
        int best = 0;
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14; dy <= 14; dy++) {
                for (int dz = -14; dz <= 14; dz++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    int x = pos.method_10263() + dx, y = pos.method_10264() + dy, z = pos.method_10260() + dz;
                    if (d > 14 || y < bottomY || y >= bottomY + height || !method_8393(x >> 4, z >> 4)) {
                        continue;
                    }
                    best = Math.max(best, method_8320(p.method_10103(x, y, z)).method_26213() - d);
                }
            }
        }
        return best;
    }

    /** The light at a block: sky light lowered by the darkness, or block light if brighter. */
    public int method_22335(class_2338 pos, int ambientDarkness) {
        int sky = method_8314(class_1944.field_9284, pos) - ambientDarkness;
        return sky >= 15 ? sky : Math.max(sky, method_8314(class_1944.field_9282, pos));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        if (outOfHeight(pos)) {
            return class_2246.field_10124.method_9564();
        }
        return method_8500(pos).method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Sets a block; flags as in the game (16: no neighbour shape updates, 32: no drops, 64: moved by a piston). False when nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return method_30092(pos, state, flags, 512);
    }

    private static final class_2350[] UPDATE_ORDER = {class_2350.field_11039, class_2350.field_11034,
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11033, class_2350.field_11036};

    /**
     * Sets a block; on the server the new block hears it was added. Then each of the six neighbours may
     * change its state for the new one (a neighbour that turns to air is broken), down to depth updates.
     */
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int depth) {
        if (outOfHeight(pos)) {
            return false;
        }
        pos = pos.method_10062();
        class_2680 old = method_8500(pos).method_12010(pos, state, (flags & 64) != 0);
        if (old == null || old == state) {
            return false;
        }
        if (!field_9236) {
            state.method_26204().method_9615(state, this, pos, old, (flags & 64) != 0);
        }
        if ((flags & 16) == 0 && depth > 0) {
            int next = flags & ~33;
            for (class_2350 d : UPDATE_ORDER) {
                class_2338 n = pos.method_10093(d);
                class_2680 was = method_8320(n);
                class_2680 now = was.method_26204().method_9559(was, d.method_10153(), state, this, n, pos);
                if (now == was) continue;
                if (now.method_26215()) method_30093(n, (flags & 32) == 0, depth - 1);
                else method_30092(n, now, next, depth - 1);
            }
        }
        return true;
    }

    /** Whether the state's collision shape, set at pos, meets no entity. */
    public boolean method_8628(class_2680 state, class_2338 pos, class_3726 context) {
        class_265 shape = state.method_26194(this, pos, context).method_1096(pos.method_10263(), pos.method_10264(), pos.method_10260());
        for (class_238 box : shape.method_1090()) {
            if (!method_8333(null, box, class_1297::method_5805).isEmpty()) return false;
        }
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Clears a block, leaving the fluid it held. */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, method_8316(pos).method_15759(), 3 | (move ? 64 : 0));
    }

    /** Breaks a block, leaving the fluid it held; the stand-in has no loot tables, so nothing drops. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        return method_30093(pos, drop, 512);
    }

    private boolean method_30093(class_2338 pos, boolean drop, int depth) {
        if (method_8320(pos).method_26215()) {
            return false;
        }
        return method_30092(pos, method_8316(pos).method_15759(), 3, depth);
    }

    /** Plays a sound near a block; the stand-in has no sound output. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume,
            float pitch) {
    }

    @Override
    public void close() {
    }
}
