package dev.melvalor.block;

import dev.melvalor.util.Java17;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1922;
import net.minecraft.class_1941;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3233;
import net.minecraft.class_4538;

/**
 * Smooth terrain layers: reads the heights of the 3x3 columns around a block
 * and averages them at the block's corners, giving ramped heights and
 * stepped collision shapes instead of whole layer steps.
 */
public final class SmoothGround {

    /** Largest height difference between columns that is still ramped, in blocks. */
    public static final float STEP = 1.25F;

    /** No readable column. */
    public static final byte NONE = 0;

    /** A smooth layer column that takes part in ramping. */
    public static final byte SMOOTH = 1;

    /** A column that keeps its own height. */
    public static final byte FIXED = 2;

    public static boolean legacyPaths;

    public static boolean enabled = true;

    /** When set, nothing is smoothed. */
    public static volatile boolean blockyWorld;

    private static final int REACH = 6;
    private static final int CELLS = 4;
    private static final int REACH_UP = 32;

    private SmoothGround() {
    }

    /** True for a layer that is smoothed in this world. */
    public static boolean smooth(class_2680 s) {
        // blockyWorld is volatile, so a change made on another thread is seen on the next call.
        return !blockyWorld && smoothKind(s);
    }

    /** True for any layer kind that can be smoothed, whatever the world. */
    public static boolean smoothKind(class_2680 s) {
        return s.method_26204() instanceof LayerBlock && !s.method_29291()
                || s.method_27852(class_2246.field_10477);
    }

    private static boolean layer(class_2680 s) {
        // Unlike smoothKind, every LayerBlock state counts here, so a layer that isn't smooth
        // still ends column()'s search but is stored FIXED.
        return s.method_26204() instanceof LayerBlock || s.method_27852(class_2246.field_10477);
    }

    /** A layer block's top, in blocks above its own bottom. */
    private static float top(class_2680 layer) {
        // Example: a value of 4 gives half a block.
        return layer.method_11654(class_2741.field_12536) / (float) LayerBlock.MAX_LAYERS;
    }

    /**
     * Heights, bases and kinds of a 3x3 of columns, indexed by offset from the
     * centre. An unreadable column holds {@code Float.NaN} in both float arrays.
     */
    public static final class Patch {
        final float[] h = new float[9];
        final float[] base = new float[9];
        final byte[] kind = new byte[9];

        public float h(int dx, int dz) {
            // Offsets must lie in -1 to 1: (-1,-1) is 0, the centre is 4, (1,1) is 8.
            return h[(dz + 1) * 3 + dx + 1];
        }

        public float base(int dx, int dz) {
            return base[(dz + 1) * 3 + dx + 1];
        }

        /** One of {@link #NONE}, {@link #SMOOTH}, {@link #FIXED}. */
        public byte kind(int dx, int dz) {
            return kind[(dz + 1) * 3 + dx + 1];
        }
    }

    /** Reads the 3x3 of columns around {@code pos}. */
    public static Patch read(class_1922 level, class_2338 pos) {
        Patch p = new Patch();
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                // Heights are in blocks relative to pos's y, not absolute.
                column(level, m, pos.method_10263() + dx, pos.method_10264(), pos.method_10260() + dz,
                        p, (dz + 1) * 3 + dx + 1);
            }
        }
        return p;
    }

    private static void column(class_1922 level, class_2338.class_2339 m,
                               int x, int y, int z, Patch p, int i) {
        if (level instanceof class_4538 reader && !reader.method_33598(x, z)) {
            none(p, i); // over unloaded chunks we pretend the column holds nothing
            return;
        }
        // The nearest layer from two above down to six below.
        for (int k = 2; k >= -6; k--) {
            class_2680 s = level.method_8320(m.method_10103(x, y + k, z));
            if (layer(s)) {
                set(p, i, k + top(s), k, smooth(s));
                return;
            }
        }
        // No layer there: find the top of the ground instead.
        int k = 2;
        class_2680 s = level.method_8320(m.method_10103(x, y + k, z));
        // Neither a layer nor solid two above, so the column's top lies lower.
        if (!layer(s) && !s.method_26216(level, m)) {
            // Open two above: walk down to a layer or a full block.
            for (k = 1; k >= -6; k--) {
                s = level.method_8320(m.method_10103(x, y + k, z));
                if (layer(s)) {
                    set(p, i, k + top(s), k, smooth(s));
                    return;
                }
                // A solid block's top, one above it, is both height and base.
                if (s.method_26216(level, m)) {
                    set(p, i, k + 1, k + 1, false);
                    return;
                }
            }
            // Nothing found from one above down to six below.
            none(p, i);
            return;
        }
        // Solid two above: climb until the block above is open or a layer.
        while (!layer(s)) {
            class_2680 up = level.method_8320(m.method_10103(x, y + k + 1, z));
            if (layer(up) || up.method_26216(level, m)) {
                // Climbing past six above gives up.
                if (++k > 6) { none(p, i); return; }
                s = up;
            } else {
                set(p, i, k + 1, k + 1, false);
                return;
            }
        }
        set(p, i, k + top(s), k, smooth(s));
    }

    /**
     * Stores a column; a column that isn't smooth uses its height as its base.
     */
    private static void set(Patch p, int i, float h, float base, boolean smooth) {
        p.h[i] = h;
        p.base[i] = smooth ? base : h;
        p.kind[i] = smooth ? SMOOTH : FIXED;
    }

    private static void none(Patch p, int i) {
        p.h[i] = Float.NaN;
        p.base[i] = Float.NaN;
        p.kind[i] = NONE;
    }

    /**
     * The smoothed height at one corner of column ({@code ox}, {@code oz}):
     * the mean of the smooth columns around that corner whose heights chain
     * within {@link #STEP} of each other around the column's own height,
     * capped at one step above the lowest of them and floored at the highest
     * of their bases. A column that isn't smooth keeps its own height.
     */
    public static float corner(Patch p, int ox, int oz, int cx, int cz) {
        // ox + cx - 1 and ox + cx (and likewise for z) must stay within -1 to 1; middle() passes
        // the centre with cx and cz of 0 or 1.
        float own = p.h(ox, oz);
        // A NONE centre returns NaN.
        if (p.kind(ox, oz) != SMOOTH) return own;
        float[] hs = new float[4];
        float[] bases = new float[4];
        int n = 0;
        for (int k = 0; k < 4; k++) {
            int dx = ox + cx - 1 + (k & 1), dz = oz + cz - 1 + (k >> 1);
            // Only SMOOTH columns are sorted, so NaN never reaches the comparisons. The column
            // itself is always one of the four, so n is at least 1.
            if (p.kind(dx, dz) != SMOOTH) continue;
            float h = p.h(dx, dz);
            float b = p.base(dx, dz);
            int j = n++; // insertion sort, lexicographic on (h, base)
            while (j > 0 && (hs[j - 1] > h || (hs[j - 1] == h && bases[j - 1] > b))) {
                hs[j] = hs[j - 1];
                bases[j] = bases[j - 1];
                j--;
            }
            hs[j] = h;
            bases[j] = b;
        }
        // Start at the first height not below the column's own.
        int lo = 0;
        while (lo < n - 1 && hs[lo] < own) lo++;
        // Since own is among the heights, lo now sits on it or on an equal height.
        int hi = lo;
        // Widen the run downward and upward while neighbouring heights stay within a step.
        while (lo > 0 && hs[lo] - hs[lo - 1] <= STEP) lo--;
        while (hi < n - 1 && hs[hi + 1] - hs[hi] <= STEP) hi++;
        // Example: heights 1.0, 2.0, 3.5 with own 2.0 widen down to 1.0, but 3.5 is 1.5 away and
        // stays out; mean 1.5, cap 2.25.
        float sum = 0;
        float floor = Float.NEGATIVE_INFINITY;
        float cap = Float.POSITIVE_INFINITY;
        for (int k = lo; k <= hi; k++) {
            sum += hs[k];
            floor = Math.max(floor, bases[k]);
            cap = Math.min(cap, hs[k] + STEP);
        }
        // The floor is applied after the cap, so the highest base wins when they cross.
        return Math.max(Math.min(sum / (hi - lo + 1), cap), floor);
    }

    /**
     * The height of the layer at {@code pos}: the mean of its four corner
     * heights when it is smoothed, otherwise its own top. Snow sits an eighth
     * lower.
     */
    public static float middle(class_1922 level, class_2338 pos, class_2680 state) {
        float sink = state.method_27852(class_2246.field_10477) ? 0.125f : 0.0f;
        // The 3x3 read needs a class_1941 and is skipped in a class_3233; otherwise the plain top
        // is used.
        if (smooth(state) && level instanceof class_1941 && !(level instanceof class_3233)) {
            Patch p = read(level, pos);
            float sum = 0.0f;
            for (int k = 0; k < 4; k++) sum += corner(p, 0, 0, k & 1, k >> 1);
            // Example: corners 0.5, 0.75, 1.0 and 1.25 average 0.875, and snow gives 0.75. The
            // result stays within 0 to 2 blocks.
            return Java17.clamp(sum / 4.0f - sink, 0.0f, 2.0f);
        }
        return top(state) - sink;
    }

    private static final Map<Integer, class_265> WALKING = new ConcurrentHashMap<>();
    private static final int KEEP = 65536;

    /**
     * A stepped collision shape following the four corner heights, lowered by
     * {@code sink}; shapes are cached by their corner heights in sixteenths.
     * Outside a collision-capable view, or in a chunk region, returns
     * {@code plain}.
     */
    public static class_265 collision(class_1922 level, class_2338 pos, float sink, class_265 plain) {
        if (!(level instanceof class_1941) || level instanceof class_3233) return plain;
        Patch p = read(level, pos);
        int key = 0;
        for (int k = 0; k < 4; k++) {
            float c = corner(p, 0, 0, k & 1, k >> 1) - sink;
            // Each corner is one base-33 digit from 0 to 32 sixteenths, so keys stay below 33^4 =
            // 1,185,921. Four corners of 0.5 give 8 * (33^3 + 33^2 + 33 + 1) = 296480.
            key = key * 33 + Java17.clamp(Math.round(c * 16), 0, 32);
        }
        // There is no eviction: past KEEP entries the whole map is dropped and shapes are rebuilt
        // on demand.
        if (WALKING.size() > KEEP) WALKING.clear();
        return WALKING.computeIfAbsent(key, SmoothGround::walking);
    }

    // A 4x4 grid of columns, each as high as the corners interpolated at its centre.
    private static class_265 walking(int key) {
        // Digits come out last first, so c[0] is the corner with cx = cz = 0 and c[3] the one with
        // both 1.
        float[] c = new float[4];
        for (int k = 3; k >= 0; k--) {
            c[k] = key % 33;
            key /= 33;
        }
        class_265 shape = class_259.method_1073();
        int w = 16 / CELLS;
        for (int j = 0; j < CELLS; j++) {
            for (int i = 0; i < CELLS; i++) {
                float x = (i + 0.5f) / CELLS, z = (j + 0.5f) / CELLS;
                float n = c[0] + (c[1] - c[0]) * x, s = c[2] + (c[3] - c[2]) * x;
                // Values are already in sixteenths, that is pixels. Corners 0, 16, 0, 16 give
                // cells rising 2, 6, 10, 14 along x; cells of height 0 add nothing.
                int h = Math.round(n + (s - n) * z);
                if (h > 0) {
                    shape = class_259.method_1084(shape,
                            class_2248.method_9541(i * w, 0.0, j * w, (i + 1) * w, h, (j + 1) * w));
                }
            }
        }
        return shape.method_1097();
    }

}
