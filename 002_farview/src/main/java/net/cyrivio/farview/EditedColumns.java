package net.cyrivio.farview;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.ToIntFunction;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2841;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_7923;
import net.cyrivio.farview.api.FarColumns;

/**
 * Converts a chunk of real edited blocks into the flat column layout the generator produces, and
 * compares that layout against the generator's own columns.
 */
final class EditedColumns {

    private static final int MAX_RUNS = 48;

    private EditedColumns() {
    }

    /** A segmented chunk: a flat `columns()` plus flat `runs()` triples of (from, to, state). */
    record Edit(int[] columns, int[] runs) {}

    /** Edited block data for one chunk, section-major: 16x16x16 sections from `minY`. */
    record Blocks16(class_2841<class_2680>[] sections, int minY) {
        class_2680 get(int x, int y, int z) {
            int s = (y - minY) >> 4;
            // A missing or out-of-range section reads as the default state of field_10124.
            if (s < 0 || s >= sections.length || sections[s] == null) return class_2246.field_10124.method_9564();
            // y & 15 matches the section chosen by (y - minY) >> 4 only while minY is a multiple
            // of 16.
            return sections[s].method_12321(x, y & 15, z);
        }

        /**
         * This is the exclusive top of the highest present section. With minY -64 and section 7
         * the last non-null one, it is 64. With no section present, it is minY.
         */
        int top() {
            for (int s = sections.length - 1; s >= 0; s--)
                if (sections[s] != null) return minY + ((s + 1) << 4);
            return minY;
        }
    }

    private enum Kind {
        OPEN, WATER, ICE, TREE, SOLID
    }

    /**
     * Order matters here. The tag tests run before the shape test, so those states are TREE
     * whatever their shape. A state holding the field_15518 fluid is SOLID even with an empty
     * shape.
     */
    private static Kind kind(class_2680 s) {
        if (s.method_26215()) return Kind.OPEN;
        if (s.method_26164(class_3481.field_15503) || s.method_26164(class_3481.field_15475))
            return Kind.TREE;
        if (s.method_26164(class_3481.field_15467)) return Kind.ICE;
        boolean empty = s.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110();
        if (!s.method_26227().method_15769() && s.method_26227().method_15767(class_3486.field_15517)
                && empty)
            return Kind.WATER;
        if (s.method_26227().method_15767(class_3486.field_15518)) return Kind.SOLID;
        return empty ? Kind.OPEN : Kind.SOLID;
    }

    /**
     * This is true for field_10477 and for any non-empty shape that is not a full cube.
     */
    private static boolean partial(class_2680 s) {
        if (s.method_27852(class_2246.field_10477)) return true;
        class_265 shape = s.method_26220(class_2682.field_12294, class_2338.field_10980);
        return !shape.method_1110() && !class_2248.method_9614(shape);
    }

    /**
     * Segment the edited blocks into the generator's 16-int column layout: ground, cap, water, ice,
     * surface, soil and rock palettes, soil depth, then the run base and run count of the blocks
     * standing above the ground. Columns without a usable ground keep the generator's data.
     */
    static Edit convert(Blocks16 b, FarColumns gen, ToIntFunction<class_2680> id) {
        // Each of the 256 columns takes 16 ints at o = k * 16, with k = z * 16 + x. For example,
        // column x 3, z 2 is k 35 and o 560.
        int w = 16;
        int[] out = new int[256 * w];
        List<int[]> runs = new ArrayList<>();
        int top = b.top();
        int[] g = gen.columns();
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int k = z * 16 + x;
                int o = k * w;
                // The highest solid *ground* at or under the real column top. A tree sits above it, and
                // scanning down from `top` would take a leaf canopy for the surface.
                int genGround = g[o];
                // The scan reaches at most 24 below the lower of the generator's ground and the
                // real top, and never under minY. With genGround 70 and top 96, lo is 46.
                int lo = Math.max(b.minY(), Math.min(genGround, top) - 24);
                int groundTop = Integer.MIN_VALUE;
                for (int y = top - 1; y >= lo; y--) {
                    if (kind(b.get(x, y, z)) != Kind.SOLID) continue;
                    int bottom = y;
                    while (bottom - 1 >= lo && kind(b.get(x, bottom - 1, z)) == Kind.SOLID)
                        bottom--;
                    // A solid mass counts as ground only if it reaches below the generator's ground
                    // or the bottom of the scan; otherwise skip past it and keep looking.
                    if (bottom > genGround - 1 && bottom != lo) {
                        y = bottom;
                        continue;
                    }
                    groundTop = y;
                    break;
                }
                if (groundTop == Integer.MIN_VALUE) {
                    // No ground found: keep the generator's column.
                    System.arraycopy(g, o, out, o, w);
                    // The generator's run base indexes the generator's own runs array, not this
                    // edit's. So the copied column points at the current end of runs with a count
                    // of zero.
                    out[o + 14] = runs.size();
                    out[o + 15] = 0;
                    continue;
                }
                class_2680 surface = b.get(x, groundTop, z);
                int cap = -1;
                int ground = groundTop + 1;
                // A partial surface block resting on solid becomes the cap. Ground drops to its y,
                // and the block under it becomes the surface. Otherwise ground is one above the
                // top solid block.
                if (partial(surface) && kind(b.get(x, groundTop - 1, z)) == Kind.SOLID) {
                    cap = id.applyAsInt(surface); // the pixel is the face you stand on
                    ground = groundTop;
                    surface = b.get(x, groundTop - 1, z);
                } else if (b.get(x, ground, z).method_27852(class_2246.field_10477)) cap = id
                    .applyAsInt(b.get(x, ground, z));
                // ground - 1 is the surface, so the soil layer starts at ground - 2. States are
                // compared with ==, so any other state ends the layer, which is at most 8 deep.
                class_2680 soil = b.get(x, ground - 2, z);
                int soilDepth = 0;
                if (kind(soil) != Kind.SOLID)
                    soil = surface;
                else
                    while (soilDepth < 8 && b.get(x, ground - 2 - soilDepth, z) == soil)
                        soilDepth++;
                class_2680 rock = b.get(x, ground - 2 - soilDepth, z);
                // When soil is not solid, rock is read from that same non-solid block, so the
                // generator's rock palette is kept.
                int rockId = kind(rock) == Kind.SOLID ? id.applyAsInt(rock) : g[o + 6];
                int y = ground;
                int water = Integer.MIN_VALUE;
                boolean ice = false;
                // water ends as the exclusive top of the water and ice stretch, or stays MIN_VALUE
                // when nothing sits above ground. ice reflects only the topmost block of the
                // stretch.
                while (y < top) {
                    Kind kd = kind(b.get(x, y, z));
                    if (kd != Kind.WATER && kd != Kind.ICE) break;
                    ice = kd == Kind.ICE;
                    y++;
                }
                if (y > ground) water = y;
                out[o + 0] = ground;
                out[o + 1] = cap;
                out[o + 2] = water;
                out[o + 3] = ice ? 1 : 0;
                out[o + 4] = id.applyAsInt(surface);
                out[o + 5] = id.applyAsInt(soil);
                out[o + 6] = rockId;
                out[o + 7] = soilDepth;
                out[o + 8] = g[o + 8];
                out[o + 9] = Integer.MIN_VALUE;
                out[o + 10] = Integer.MIN_VALUE;
                out[o + 11] = -1;
                out[o + 12] = -1;
                out[o + 13] = Integer.MIN_VALUE;
                // Runs of same-block non-air, non-water blocks above the ground, cap and water.
                int first = runs.size();
                // Runs start above the cap and above any water. For example, ground 64 with a cap
                // and water 67 gives from 67.
                int from = Math.max(ground + (cap >= 0 ? 1 : 0),
                    water == Integer.MIN_VALUE ? ground : water);
                // Each column keeps at most MAX_RUNS runs, and blocks above the last kept run are
                // dropped.
                for (int ry = from; ry < top && runs.size() - first < MAX_RUNS;) {
                    class_2680 s = b.get(x, ry, z);
                    Kind kd = kind(s);
                    if (s.method_26215() || kd == Kind.WATER) {
                        ry++;
                        continue;
                    }
                    int end = ry + 1;
                    // A run extends while the block matches, so states of one block with different
                    // properties merge into one run with the first state's id.
                    while (end < top && b.get(x, end, z).method_26204() == s.method_26204())
                        end++;
                    // Each triple is (from, exclusive to, id).
                    runs.add(new int[] {ry, end, id.applyAsInt(s)});
                    ry = end;
                }
                out[o + 14] = first;
                out[o + 15] = runs.size() - first;
            }
        }
        // Column k's runs sit at flat[3 * i], for out[o + 15] values of i starting at out[o + 14].
        int[] flat = new int[3 * runs.size()];
        for (int r = 0; r < runs.size(); r++)
            System.arraycopy(runs.get(r), 0, flat, 3 * r, 3);
        return new Edit(out, flat);
    }

    /**
     * Whether the edit differs from the generator: enough columns raised or dug by two or more, or
     * (in exact mode) enough columns whose trees were felled.
     */
    static boolean differs(Edit e, FarColumns gen, boolean exactTrees, IntPredicate tree,
            IntPredicate solid) {
        int w = 16;
        int raised = 0, felled = 0, dug = 0;
        int[] g = gen.columns();
        int[] gr = gen.runs();
        for (int k = 0; k < 256; k++) {
            int o = k * w;
            // Height is the greater of the ground and the highest non-tree solid run end. top
            // gives MIN_VALUE when no run qualifies, leaving the ground.
            int eb = Math.max(e.columns()[o], top(e.columns(), e.runs(), o, false, tree, solid));
            int gb = Math.max(g[o], top(g, gr, o, false, tree, solid));
            // A change of one block in either direction counts as neither raised nor dug.
            if (eb >= gb + 2)
                raised++;
            else if (gb >= eb + 2) dug++;
            if (exactTrees && trees(g, gr, o, tree)
                && !trees(e.columns(), e.runs(), o, tree))
                felled++;
        }
        // Any one of these is enough: three raised columns, twelve felled ones, or half of the 256
        // columns dug.
        return raised >= 3 || felled >= 12 || dug >= 128;
    }

    /**
     * Whether the surface is built: enough columns whose visible top, ignoring trees, is not natural,
     * or enough columns dug eight or more below the generator's ground.
     */
    static boolean built(Edit e, FarColumns gen, IntPredicate tree, IntPredicate solid,
            IntPredicate natural) {
        int w = 16;
        int built = 0;
        int dug = 0;
        int[] c = e.columns();
        int[] r = e.runs();
        int[] g = gen.columns();
        for (int k = 0; k < 256; k++) {
            int o = k * w;
            int topState = c[o + 4];
            int top = c[o];
            // Under the tree mask: a tree top is canopy, not surface.
            for (int i = c[o + 14]; i < c[o + 14] + c[o + 15]; i++) {
                int st = r[3 * i + 2];
                if (solid.test(st) && !tree.test(st) && r[3 * i + 1] > top) {
                    top = r[3 * i + 1];
                    topState = st;
                }
            }
            if (!natural.test(topState)) built++;
            // This compares grounds only, so runs built above do not offset digging.
            if (g[o] - c[o] >= 8) dug++;
        }
        return built >= 3 || dug >= 128;
    }

    /** The names of the unnatural top blocks, for diagnostics. */
    static String unnatural(Edit e, IntPredicate tree, IntPredicate solid, IntPredicate natural,
            IntFunction<class_2680> state) {
        StringBuilder b = new StringBuilder();
        int[] c = e.columns();
        int[] r = e.runs();
        // The length test runs before appending, so the result can pass 200 characters by one
        // name.
        for (int k = 0; k < 256 && b.length() < 200; k++) {
            int o = k * 16;
            int topState = c[o + 4];
            int top = c[o];
            for (int i = c[o + 14]; i < c[o + 14] + c[o + 15]; i++) {
                int st = r[3 * i + 2];
                if (solid.test(st) && !tree.test(st) && r[3 * i + 1] > top) {
                    top = r[3 * i + 1];
                    topState = st;
                }
            }
            if (!natural.test(topState)) b.append(' ').append(state.apply(topState));
        }
        return b.toString();
    }

    /** Block names in the minecraft namespace that always count as natural. */
    private static final Set<String> NATURAL = Set.of("cocoa", "azalea", "flowering_azalea", "lily_pad",
        "sea_pickle", "turtle_egg", "big_dripleaf", "mangrove_roots", "muddy_mangrove_roots",
        "creaking_heart", "pale_moss_block", "pale_moss_carpet", "resin_block",
        "sulfur", "potent_sulfur", "sulfur_spike", "cinnabar", "packed_ice",
        "glow_lichen", "pointed_dripstone");

    /**
     * Whether this state counts as natural: states with an empty shape or a fluid, melvalor blocks,
     * the names in {@link #NATURAL}, and the natural terrain blocks and tags listed below.
     */
    static boolean natural(class_2680 s) {
        if (s.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110()
            || !s.method_26227().method_15769())
            return true;
        class_2960 key = class_7923.field_41175.method_10221(s.method_26204());
        // The && binds tighter than ||, so every melvalor name counts as natural, but a
        // minecraft name counts only if it is in NATURAL.
        if (key.method_12836().equals("melvalor")
            || key.method_12836().equals("minecraft")
            && NATURAL.contains(key.method_12832()))
            return true;
        return s.method_26164(class_3481.field_25806) || s.method_26164(class_3481.field_29822)
            || s.method_27852(class_2246.field_10219) || s.method_27852(class_2246.field_10566)
            || s.method_27852(class_2246.field_10253) || s.method_27852(class_2246.field_10520)
            || s.method_27852(class_2246.field_10402) || s.method_27852(class_2246.field_28685)
            || s.method_27852(class_2246.field_37576) || s.method_27852(class_2246.field_28681)
            || s.method_27852(class_2246.field_10102) || s.method_27852(class_2246.field_10534)
            || s.method_27852(class_2246.field_10491) || s.method_27852(class_2246.field_10340)
            || s.method_27852(class_2246.field_28888) || s.method_27852(class_2246.field_27165)
            || s.method_26164(class_3481.field_15466) || s.method_26164(class_3481.field_36265)
            || s.method_26164(class_3481.field_29823)
            || s.method_26164(class_3481.field_15467) || s.method_26164(class_3481.field_15503)
            || s.method_26164(class_3481.field_15475)
            || s.method_27852(class_2246.field_10418) || s.method_27852(class_2246.field_29219)
            || s.method_26164(class_3481.field_28988) || s.method_26164(class_3481.field_29195)
            || s.method_26164(class_3481.field_23062)
            || s.method_27852(class_2246.field_10080) || s.method_27852(class_2246.field_29030)
            || s.method_27852(class_2246.field_10090) || s.method_27852(class_2246.field_29028)
            || s.method_27852(class_2246.field_10442) || s.method_27852(class_2246.field_29029)
            || s.method_27852(class_2246.field_10013) || s.method_27852(class_2246.field_29220)
            || s.method_26164(class_3481.field_15461)
            || s.method_27852(class_2246.field_10255) || s.method_27852(class_2246.field_10460)
            || s.method_27852(class_2246.field_9979) || s.method_27852(class_2246.field_10344)
            || s.method_27852(class_2246.field_27114) || s.method_27852(class_2246.field_28049)
            || s.method_27852(class_2246.field_28048) || s.method_27852(class_2246.field_10540)
            || s.method_27852(class_2246.field_10092) || s.method_27852(class_2246.field_29032)
            || s.method_27852(class_2246.field_27159) || s.method_27852(class_2246.field_27160)
            || s.method_27852(class_2246.field_28680) || s.method_27852(class_2246.field_37568)
            || s.method_27852(class_2246.field_9987) || s.method_27852(class_2246.field_10556)
            || s.method_27852(class_2246.field_10240) || s.method_27852(class_2246.field_10580)
            || s.method_27852(class_2246.field_10261) || s.method_27852(class_2246.field_10545)
            || s.method_27852(class_2246.field_20421) || s.method_27852(class_2246.field_10029)
            || s.method_27852(class_2246.field_10211) || s.method_27852(class_2246.field_10424)
            || s.method_27852(class_2246.field_10384) || s.method_27852(class_2246.field_27879);
    }

    /** A diagnostic summary of {@link #differs}, with the blocks of the first changed column. */
    static String explain(Edit e, FarColumns gen, boolean exactTrees, IntPredicate tree,
            IntPredicate solid, Blocks16 blocks) {
        int w = 16;
        int raised = 0, felled = 0, dug = 0;
        int[] g = gen.columns();
        int[] gr = gen.runs();
        StringBuilder first = new StringBuilder();
        for (int k = 0; k < 256; k++) {
            int o = k * w;
            int eb = Math.max(e.columns()[o], top(e.columns(), e.runs(), o, false, tree, solid));
            int gb = Math.max(g[o], top(g, gr, o, false, tree, solid));
            // This uses the same two-block rule as differs, without its thresholds, so the counts
            // match what differs tested.
            if (eb >= gb + 2 || gb >= eb + 2) {
                if (eb >= gb + 2)
                    raised++;
                else
                    dug++;
                if (first.isEmpty() && blocks != null) {
                    first.append(String.format(" %d,%d %d/%d [", k % 16, k / 16, eb, gb));
                    // The dump runs from one above the higher height down to two below the lower,
                    // with x = k % 16 and z = k / 16.
                    for (int y = Math.max(eb, gb) + 1; y >= Math.min(eb, gb) - 2; y--)
                        first.append(y).append('=')
                            .append(class_7923.field_41175
                                .method_10221(blocks.get(k % 16, y, k / 16).method_26204())
                                .method_12832())
                            .append(' ');
                    first.append(']');
                }
            }
            if (exactTrees && trees(g, gr, o, tree) && !trees(e.columns(), e.runs(), o, tree))
                felled++;
        }
        return String.format(" raised %d, felled %d, dug %d;%s", raised, felled, dug, first);
    }

    private static boolean trees(int[] c, int[] runs, int o, IntPredicate tree) {
        for (int r = c[o + 14]; r < c[o + 14] + c[o + 15]; r++)
            if (tree.test(runs[3 * r + 2])) return true;
        return false;
    }

    private static int top(int[] c, int[] runs, int o, boolean trees, IntPredicate tree,
            IntPredicate solid) {
        int t = Integer.MIN_VALUE;
        for (int r = c[o + 14]; r < c[o + 14] + c[o + 15]; r++) {
            int st = runs[3 * r + 2];
            // Every caller passes trees as false, so tree runs never raise the height.
            if (solid.test(st) && (trees || !tree.test(st)))
                t = Math.max(t, runs[3 * r + 1]);
        }
        return t;
    }
}
