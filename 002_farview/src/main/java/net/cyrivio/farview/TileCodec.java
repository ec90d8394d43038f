package net.cyrivio.farview;

import java.io.ByteArrayOutputStream;
import java.util.function.IntUnaryOperator;

import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

/**
 * Packs the far land's tiles (columns and trees) into bytes for the disk and the wire, and
 * unpacks them. State and biome ids go out as the palette's numbers; everything else goes as it
 * is. Each int is written as the change from the same int of the column or tree before, as a
 * zigzag varint, so alike neighbours cost a byte an int.
 * <p>
 * The same tile always packs to the same bytes: edits are stamped with a CRC32 of them, and the
 * stamps are compared across restarts.
 */
final class TileCodec {

    private static final int COLUMNS = 0;
    private static final int TREES = 1;
    private static final int W = 16;

    /** The column slots that hold block states; slot 8 is the biome. */
    private static final boolean[] STATE = new boolean[W];

    static {
        for (int s : new int[] {1, 4, 5, 6, 11, 12}) STATE[s] = true;
    }

    private TileCodec() {}

    /** Columns packed, with their states and biomes numbered. */
    static byte[] columns(FarColumns c, IntUnaryOperator stateNumber, IntUnaryOperator biomeNumber) {
        int[] cols = c.columns();
        int[] runs = c.runs();
        int count = cols.length / W;
        int runCount = runs.length / 3;
        Out out = new Out(16 + count * W + runCount * 3);
        out.write(COLUMNS);
        out.varint(count);
        out.varint(runCount);
        // Slot by slot, so each slot's changes follow one another.
        for (int s = 0; s < W; s++) {
            int last = 0;
            for (int k = 0; k < count; k++) {
                int v = cols[k * W + s];
                // Negative ids (none) stay as they are.
                if (v >= 0 && STATE[s]) v = stateNumber.applyAsInt(v);
                else if (v >= 0 && s == 8) v = biomeNumber.applyAsInt(v);
                out.zigzag(v - last);
                last = v;
            }
        }
        for (int f = 0; f < 3; f++) {
            int last = 0;
            for (int r = 0; r < runCount; r++) {
                int v = runs[r * 3 + f];
                if (f == 2 && v >= 0) v = stateNumber.applyAsInt(v);
                out.zigzag(v - last);
                last = v;
            }
        }
        return out.toByteArray();
    }

    /** Columns unpacked; bad data throws IllegalArgumentException. */
    static FarColumns columns(byte[] data) {
        In in = new In(data);
        if (in.read() != COLUMNS) throw new IllegalArgumentException("Not a tile of columns");
        int count = in.varint();
        int runCount = in.varint();
        // Every int takes at least a byte, which bounds what a short array may claim.
        if (count < 0 || runCount < 0 || (long) count * W + (long) runCount * 3 > in.left())
            throw new IllegalArgumentException("A tile of columns with too few bytes");
        int[] cols = new int[count * W];
        int[] runs = new int[runCount * 3];
        for (int s = 0; s < W; s++) {
            int last = 0;
            for (int k = 0; k < count; k++) {
                last += in.zigzag();
                cols[k * W + s] = last;
            }
        }
        for (int f = 0; f < 3; f++) {
            int last = 0;
            for (int r = 0; r < runCount; r++) {
                last += in.zigzag();
                runs[r * 3 + f] = last;
            }
        }
        in.end();
        // A column's runs must lie within the runs sent with it.
        for (int k = 0; k < count; k++) {
            long first = cols[k * W + 14], n = cols[k * W + 15];
            if (first < 0 || n < 0 || first + n > runCount)
                throw new IllegalArgumentException("A column's runs lie outside its tile");
        }
        return new FarColumns(cols, runs);
    }

    /**
     * Trees packed, their x and z from the tile's corner and their crown and wood states
     * numbered. A part record at the end is left out.
     */
    static byte[] trees(int[] trees, int x0, int z0, IntUnaryOperator stateNumber) {
        int w = FarSource.TREE_INTS;
        int count = trees.length / w;
        Out out = new Out(8 + count * w);
        out.write(TREES);
        out.varint(count);
        for (int f = 0; f < w; f++) {
            int last = 0;
            for (int t = 0; t < count; t++) {
                int v = trees[t * w + f];
                if (f == 0) v -= x0;
                else if (f == 2) v -= z0;
                else if ((f == 7 || f == 8) && v >= 0) v = stateNumber.applyAsInt(v);
                out.zigzag(v - last);
                last = v;
            }
        }
        return out.toByteArray();
    }

    /** Trees unpacked, placed again from the tile's corner; bad data throws IllegalArgumentException. */
    static int[] trees(byte[] data, int x0, int z0) {
        int w = FarSource.TREE_INTS;
        In in = new In(data);
        if (in.read() != TREES) throw new IllegalArgumentException("Not a tile of trees");
        int count = in.varint();
        if (count < 0 || (long) count * w > in.left())
            throw new IllegalArgumentException("A tile of trees with too few bytes");
        int[] trees = new int[count * w];
        for (int f = 0; f < w; f++) {
            int last = 0;
            for (int t = 0; t < count; t++) {
                last += in.zigzag();
                trees[t * w + f] = last + (f == 0 ? x0 : f == 2 ? z0 : 0);
            }
        }
        in.end();
        return trees;
    }

    private static final class Out extends ByteArrayOutputStream {
        Out(int size) {
            super(size);
        }

        void varint(int v) {
            // Seven bits a byte, low first; the top bit says more follow.
            while ((v & ~0x7F) != 0) {
                write((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            write(v);
        }

        void zigzag(int v) {
            // Small changes either way stay small: 0, -1, 1, -2 become 0, 1, 2, 3.
            varint((v << 1) ^ (v >> 31));
        }
    }

    private static final class In {
        private final byte[] data;
        private int at;

        In(byte[] data) {
            this.data = data;
        }

        int left() {
            return data.length - at;
        }

        int read() {
            if (at >= data.length) throw new IllegalArgumentException("A tile cut short");
            return data[at++] & 0xFF;
        }

        int varint() {
            int v = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                int b = read();
                v |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return v;
            }
            throw new IllegalArgumentException("A number too long in a tile");
        }

        int zigzag() {
            int v = varint();
            return (v >>> 1) ^ -(v & 1);
        }

        void end() {
            if (at != data.length) throw new IllegalArgumentException("Bytes left over after a tile");
        }
    }
}
