/*
 * Packs column and tree arrays with TileCodec, unpacks them, and compares the result with the
 * input after the same id remapping is applied by hand. Columns are 16 ints each, plus a runs
 * array of three ints per run. The packer takes one function for state ids and one for biome ids,
 * and unpacking returns the remapped ids. Trees are ten ints each and are unpacked with the same
 * origin they were packed with.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import net.cyrivio.farview.api.FarColumns;
import org.junit.jupiter.api.Test;

class TileCodecTest {

    private static final int MIN = Integer.MIN_VALUE;

    @Test
    void columnsRoundTrip() {
        // Two columns: one bare with water, one with a cap, leaves, a trunk and two runs.
        int[] columns = {
            64, -1, 70, 1, 3, 4, 5, 3, 2, MIN, MIN, -1, -1, MIN, 0, 0,
            80, 9, MIN, 0, 3, 4, 5, 2, 7, 84, 90, 11, 12, 81, 0, 2,
        };
        int[] runs = {81, 84, 12, 84, 86, 6};
        FarColumns c = new FarColumns(columns, runs);

        byte[] packed = TileCodec.columns(c, s -> s + 100, b -> b * 2);
        assertArrayEquals(packed, TileCodec.columns(c, s -> s + 100, b -> b * 2), "packing is deterministic");

        FarColumns back = TileCodec.columns(packed);
        // Only the states (slots 1, 4-6, 11, 12 and the runs' third) and the biome are numbered;
        // negative ids stay as they were.
        int[] want = columns.clone();
        for (int o : new int[] {0, 16}) {
            for (int s : new int[] {1, 4, 5, 6, 11, 12}) {
                if (want[o + s] >= 0) want[o + s] += 100;
            }
            // Slot 8 is the biome, and it is mapped whatever its value: 2 becomes 4 and 7 becomes
            // 14.
            want[o + 8] *= 2;
        }
        assertArrayEquals(want, back.columns());
        // Only the third int of each run is a state, so 12 and 6 become 112 and 106 while the
        // positions pass through unchanged.
        assertArrayEquals(new int[] {81, 84, 112, 84, 86, 106}, back.runs());

        assertThrows(IllegalArgumentException.class, () -> TileCodec.columns(Arrays.copyOf(packed, packed.length - 1)));
        // The column reader must also refuse bytes made by the tree packer.
        assertThrows(IllegalArgumentException.class, () -> TileCodec.columns(TileCodec.trees(new int[0], 0, 0, s -> s)));
    }

    @Test
    void treesRoundTrip() {
        int x0 = -512, z0 = 256;
        int[] trees = {
            -500, 70, 300, 45, 80, 30, 1, 7, 8, 0,
            -260, 64, 500, 60, 120, 40, 2, 7, 9, 1,
        };
        byte[] packed = TileCodec.trees(trees, x0, z0, s -> s * 10);
        int[] back = TileCodec.trees(packed, x0, z0);
        int[] want = trees.clone();
        for (int o : new int[] {0, 10}) {
            want[o + 7] *= 10;
            want[o + 8] *= 10;
        }
        assertArrayEquals(want, back);
        assertArrayEquals(packed, TileCodec.trees(trees, x0, z0, s -> s * 10));
    }
}
