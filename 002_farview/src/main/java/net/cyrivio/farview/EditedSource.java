/*
 * Overlays edited chunk columns, fetched through Edits by chunk coordinates, on the column and
 * tree data of an inner source. lod() asks the inner source first and returns its result as it is
 * unless a chunk under the requested area has an edit. In that case stride 1 goes to blocks(),
 * which copies whole edited column records and their run triples, and wider strides go to wide(),
 * which folds each cell's edited columns into one summary. trees() drops inner trees whose edited
 * column has no trunk near their base. State ids share one space: ids below the inner count go to
 * the inner source, higher ids are live block states made by id().
 */
package net.cyrivio.farview;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_3481;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

/**
 * A source that lays edited chunk columns over an inner source. Inner ids answer from the inner
 * source; ids past its palette stand for live block states.
 */
final class EditedSource implements FarSource {
    /**
     * Both the number of ints in one column record and the widest stride still overlaid; any wider
     * stride returns the inner columns unchanged.
     */
    static final int WIDEST = 16;

    final FarSource inner;
    final Edits edits;
    /**
     * Read once at construction; it is the boundary between inner ids and live-state ids in id()
     * and state().
     */
    private final int innerStates;

    EditedSource(FarSource inner, Edits edits) {
        this.inner = inner;
        this.edits = edits;
        this.innerStates = inner.stateCount();
    }

    /** An id past the inner source's own palette for a live block state. */
    int id(class_2680 state) {
        // With 300 inner states, a live state whose raw id is 5 becomes 305, and state(305) maps
        // back by subtracting 300.
        return innerStates + class_2248.method_9507(state);
    }

    // ---- block facts answered from the inner source for inner ids, computed for id() ids ----

    boolean tree(int id) {
        // True for states carrying either of two block tags; leaves() checks only the first, so
        // tree && !leaves picks out trunk runs. An id with no state is never a tree.
        class_2680 state = state(id);
        return state != null && (state.method_26164(class_3481.field_15503) || state.method_26164(class_3481.field_15475));
    }

    /**
     * Per-id cache for solid(); the concurrent map lets simultaneous callers share it, and
     * computeIfAbsent computes each id's answer once.
     */
    private final ConcurrentHashMap<Integer, Boolean> solid = new ConcurrentHashMap<>();

    boolean solid(int id) {
        return solid.computeIfAbsent(id, i -> {
            class_2680 state = state(i);
            // Solid means the shape queried with an empty block view at the origin is not empty;
            // an id with no state is not solid.
            return state != null && !state.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110();
        });
    }

    /** Whether a state counts as natural; unknown states do. */
    private final ConcurrentHashMap<Integer, Boolean> natural = new ConcurrentHashMap<>();

    boolean natural(int id) {
        return natural.computeIfAbsent(id, i -> {
            class_2680 state = state(i);
            return state == null || EditedColumns.natural(state);
        });
    }

    private boolean leaves(int id) {
        class_2680 state = state(id);
        return state != null && state.method_26164(class_3481.field_15503);
    }

    // ---- FarSource ----

    @Override
    public FarColumns lod(int x0, int z0, int n, int stride) {
        FarColumns base = inner.lod(x0, z0, n, stride);
        // Nothing edited, or strides wider than a chunk: the inner columns as they are.
        if (stride > WIDEST || edits.isEmpty()) {
            return base;
        }
        // The request covers n*stride blocks per side from (x0, z0): x0 = 20, n = 8, stride 1
        // spans blocks 20 to 27, all in chunk 1, so one lookup decides. The scan stops at the
        // first edited chunk.
        int size = n * stride;
        boolean touched = false;
        for (int cz = z0 >> 4; cz <= (z0 + size - 1) >> 4 && !touched; cz++) {
            for (int cx = x0 >> 4; cx <= (x0 + size - 1) >> 4 && !touched; cx++) {
                touched = edits.get(cx, cz) != null;
            }
        }
        if (!touched) {
            return base;
        }
        return stride == 1 ? blocks(base, x0, z0, n) : wide(base, x0, z0, n, stride);
    }

    private FarColumns blocks(FarColumns base, int x0, int z0, int n) {
        int w = WIDEST;
        // Cloned so the writes below leave the inner result's array alone; cell (i, j) holds its
        // 16-int record at (j*n + i)*16.
        int[] columns = base.columns().clone();
        int[] runs = base.runs();
        // Base triple count: appended runs are numbered from here, so rewritten start indices
        // point past the base triples, which keep their places.
        int at = runs.length / 3;
        int[] extra = new int[0];
        int extraRuns = 0;
        for (int j = 0; j < n; j++) {
            int bz = z0 + j;
            for (int i = 0; i < n; i++) {
                int bx = x0 + i;
                EditedColumns.Edit edit = edits.get(bx >> 4, bz >> 4);
                if (edit == null) {
                    continue;
                }
                // Record offset in the edit's 16x16 chunk grid, rows by z: block (35, 18) is local
                // (3, 2), offset (2*16 + 3)*16 = 560.
                int eo = ((bz & 15) * 16 + (bx & 15)) * w;
                int o = (j * n + i) * w;
                // The base biome slot is saved and restored, so an edit replaces every slot of the
                // record but the biome.
                int biome = columns[o + 8];
                System.arraycopy(edit.columns(), eo, columns, o, w);
                columns[o + 8] = biome;
                // The edited column's run records move into an appendix after the base runs.
                int run = edit.columns()[eo + 14];
                int count = edit.columns()[eo + 15];
                // Grows to the larger of the exact need and double plus 96 ints, so appending many
                // columns costs few copies.
                if (extra.length < 3 * (extraRuns + count)) {
                    extra = Arrays.copyOf(extra, Math.max(3 * (extraRuns + count), 2 * extra.length + 96));
                }
                System.arraycopy(edit.runs(), 3 * run, extra, 3 * extraRuns, 3 * count);
                columns[o + 14] = at + extraRuns;
                columns[o + 15] = count;
                extraRuns += count;
            }
        }
        int[] grown = Arrays.copyOf(runs, runs.length + 3 * extraRuns);
        System.arraycopy(extra, 0, grown, runs.length, 3 * extraRuns);
        return new FarColumns(columns, grown);
    }

    private FarColumns wide(FarColumns base, int x0, int z0, int n, int stride) {
        int w = WIDEST;
        int[] columns = base.columns().clone();
        for (int j = 0; j < n; j++) {
            int bz = z0 + j * stride;
            for (int i = 0; i < n; i++) {
                int bx = x0 + i * stride;
                int o = (j * n + i) * w;
                // The cell's middle column supplies the copied summary.
                int midX = bx + stride / 2;
                int midZ = bz + stride / 2;
                boolean area = false;
                // A cell can span two chunks per axis: bz = 12 with stride 8 covers blocks 12 to
                // 19, chunks 0 and 1.
                for (int cz = bz >> 4; cz <= (bz + stride - 1) >> 4 && !area; cz++) {
                    for (int cx = bx >> 4; cx <= (bx + stride - 1) >> 4 && !area; cx++) {
                        area = edits.get(cx, cz) != null;
                    }
                }
                if (!area) {
                    continue;
                }
                // Null when the middle column's chunk has no edit; then the base summary stays and
                // only higher tops or leaf spans change the cell.
                EditedColumns.Edit centre = edits.get(midX >> 4, midZ >> 4);
                // One pass over the cell's edited columns finds the highest solid top and the leaf span.
                boolean edited = false;
                int buildTop = Integer.MIN_VALUE;
                int top = -1;
                int under = -1;
                int underD = 0;
                int rock = -1;
                int leavesBottom = Integer.MAX_VALUE;
                int leavesTop = Integer.MIN_VALUE;
                int leavesState = -1;
                for (int z = bz; z < bz + stride; z++) {
                    for (int x = bx; x < bx + stride; x++) {
                        EditedColumns.Edit edit = edits.get(x >> 4, z >> 4);
                        if (edit == null) {
                            continue;
                        }
                        edited = true;
                        int[] cols = edit.columns();
                        int[] runData = edit.runs();
                        int eo = ((z & 15) * 16 + (x & 15)) * w;
                        // A higher column top replaces slots 4 to 7 together, so they always come
                        // from the same column.
                        if (cols[eo + 0] > buildTop) {
                            buildTop = cols[eo + 0];
                            top = cols[eo + 4];
                            under = cols[eo + 5];
                            underD = cols[eo + 7];
                            rock = cols[eo + 6];
                        }
                        // Runs add leaf spans and solid, non-tree tops above the summary's top.
                        for (int r = cols[eo + 14]; r < cols[eo + 14] + cols[eo + 15]; r++) {
                            int y0 = runData[3 * r];
                            int y1 = runData[3 * r + 1];
                            int state = runData[3 * r + 2];
                            if (leaves(state)) {
                                leavesBottom = Math.min(leavesBottom, y0);
                                if (y1 > leavesTop) {
                                    leavesTop = y1;
                                    leavesState = state;
                                }
                            } else if (!tree(state) && solid(state) && y1 > buildTop) {
                                buildTop = y1;
                                top = state;
                                under = state;
                                underD = y1 - y0 - 1;
                                rock = state;
                            }
                        }
                    }
                }
                if (!edited) {
                    continue;
                }
                if (centre != null) {
                    // The middle column's summary is copied; its first trunk run marks the tree.
                    int eo = ((midZ & 15) * 16 + (midX & 15)) * w;
                    int biome = columns[o + 8];
                    // Slots 0 to 7 come from the centre; the leaf and trunk slots are then cleared
                    // so only this cell's edited data refills them, and only the first trunk run
                    // found is kept.
                    System.arraycopy(centre.columns(), eo, columns, o, 8);
                    columns[o + 8] = biome;
                    columns[o + 9] = Integer.MIN_VALUE;
                    columns[o + 10] = Integer.MIN_VALUE;
                    columns[o + 11] = -1;
                    columns[o + 12] = -1;
                    columns[o + 13] = Integer.MIN_VALUE;
                    int[] runData = centre.runs();
                    int[] cols = centre.columns();
                    for (int r = cols[eo + 14]; r < cols[eo + 14] + cols[eo + 15]; r++) {
                        int state = runData[3 * r + 2];
                        if (tree(state) && !leaves(state) && columns[o + 12] < 0) {
                            columns[o + 12] = state;
                            columns[o + 13] = runData[3 * r];
                        }
                    }
                }
                // This branch only raises the top, so a lowered top reaches the cell only through
                // the centre copy.
                if (buildTop > columns[o + 0]) {
                    columns[o + 0] = buildTop;
                    columns[o + 1] = -1;
                    columns[o + 4] = top;
                    columns[o + 5] = under;
                    columns[o + 7] = underD;
                    columns[o + 6] = rock;
                    // A solid top at or above the water surface drops the water.
                    if (columns[o + 2] != Integer.MIN_VALUE
                            && columns[o + 2] <= buildTop) {
                        columns[o + 2] = Integer.MIN_VALUE;
                        columns[o + 3] = 0;
                    }
                }
                // With a centre copy the leaf slots were just cleared, so any found span is taken;
                // without one it must reach above the inner span.
                if (leavesState >= 0 && (centre != null || leavesTop > columns[o + 10])) {
                    columns[o + 9] = leavesBottom;
                    columns[o + 10] = leavesTop;
                    columns[o + 11] = leavesState;
                }
            }
        }
        // Wide columns add no run records; the base runs stay as they are.
        return new FarColumns(columns, base.runs());
    }

    @Override
    public int[] trees(int x0, int z0, int n, int stride) {
        int[] base = inner.trees(x0, z0, n, stride);
        if (edits.isEmpty()) {
            return base;
        }
        // Trees inside edited columns stay only while a trunk is still near their base.
        int kept = 0;
        int[] out = new int[base.length];
        // Records are TREE_INTS long with x, y, z first; each is copied whole or dropped, and the
        // inner array itself is returned when none is dropped.
        for (int i = 0; i + FarSource.TREE_INTS <= base.length; i += FarSource.TREE_INTS) {
            int x = base[i];
            int y = base[i + 1];
            int z = base[i + 2];
            EditedColumns.Edit edit = edits.get(x >> 4, z >> 4);
            if (edit == null || trunkAt(edit, x, y, z)) {
                System.arraycopy(base, i, out, kept, FarSource.TREE_INTS);
                kept += FarSource.TREE_INTS;
            }
        }
        return kept == base.length ? base : Arrays.copyOf(out, kept);
    }

    private boolean trunkAt(EditedColumns.Edit edit, int x, int y, int z) {
        int eo = ((z & 15) * 16 + (x & 15)) * WIDEST;
        int[] cols = edit.columns();
        int[] runs = edit.runs();
        for (int r = cols[eo + 14]; r < cols[eo + 14] + cols[eo + 15]; r++) {
            // A trunk run whose bottom is within 3 blocks of the tree's y counts: a tree at y 64
            // with a trunk from 62 stays, one whose nearest trunk starts at 70 is dropped.
            if (Math.abs(runs[3 * r] - y) <= 3 && tree(runs[3 * r + 2]) && !leaves(runs[3 * r + 2])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public class_2680 state(int id) {
        // Inverse of id(): ids at or above the inner count go to the raw-id state lookup.
        return id < innerStates ? inner.state(id) : class_2248.method_9531(id - innerStates);
    }

    @Override
    public int stateCount() {
        // Counts every live state too, so each id() result stays below stateCount().
        return innerStates + class_2248.field_10651.method_10204();
    }

    @Override
    public class_1959 biome(int id) {
        // Biome ids are not remapped, which matches blocks() and wide() keeping the base biome
        // slot.
        return inner.biome(id);
    }

    @Override
    public String describe() {
        return inner.describe();
    }

    /** Edited chunk columns, looked up by chunk coordinates. */
    interface Edits {
        boolean isEmpty();

        /**
         * Returns null for a chunk with no edit; lod() and trees() test isEmpty() first to skip
         * all lookups.
         */
        EditedColumns.Edit get(int cx, int cz);

        Long changed();
    }
}
