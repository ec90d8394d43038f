/*
 * Exercises TileStore, which keeps byte arrays in one file under keys made of a byte and four
 * ints. Entries must survive closing and reopening, and a put under a key already held replaces
 * its bytes. clear empties the store, and once the store passes its byte cap the least used
 * entries go first. The last case checks that a cleared StreamPalette.Numbering numbers names from
 * 0 again.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileStoreTest {

    @TempDir
    Path dir;

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        // The seed shifts every byte, so a read-back shows which put the bytes came from.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
        return b;
    }

    @Test
    void keptByKeyAfterReopen() throws Exception {
        Path file = dir.resolve("tiles.dat");
        TileStore.Key a = new TileStore.Key((byte) 0, -256, 512, 32, 4);
        // Differs from a only in its first field, so that field must be part of the key.
        TileStore.Key b = new TileStore.Key((byte) 1, -256, 512, 32, 4);

        TileStore store = new TileStore(file, 1 << 20);
        store.put(a, bytes(1000, 1));
        store.put(b, bytes(500, 2));
        store.put(a, bytes(700, 3)); // in place of the first
        store.close();
        assertNull(store.get(a), "a closed store finds nothing");

        store = new TileStore(file, 1 << 20);
        // Two, not three: the second put under a left no extra entry behind.
        assertEquals(2, store.count());
        assertArrayEquals(bytes(700, 3), store.get(a));
        assertArrayEquals(bytes(500, 2), store.get(b));
        assertNull(store.get(new TileStore.Key((byte) 0, 0, 0, 32, 4)));
        store.clear();
        assertEquals(0, store.count());
        assertNull(store.get(a));
        store.close();
    }

    @Test
    void dropsWhatWasUsedLeastPastItsCap() throws Exception {
        Path file = dir.resolve("tiles-capped.dat");
        TileStore store = new TileStore(file, 10_000);
        // Twenty entries of 1000 bytes make 20,000 bytes against a cap of 10,000, so at least ten
        // must be dropped.
        for (int i = 0; i < 20; i++) {
            store.put(new TileStore.Key((byte) 0, i, 0, 8, 1), bytes(1000, i));
        }
        // The newest stays; the oldest went.
        assertArrayEquals(bytes(1000, 19), store.get(new TileStore.Key((byte) 0, 19, 0, 8, 1)));
        assertNull(store.get(new TileStore.Key((byte) 0, 0, 0, 8, 1)));
        store.close();
        assertTrue(Files.size(file) <= 10_000);
    }

    @Test
    void aClearedNumberingNumbersNamesAfresh() {
        StreamPalette.Numbering palette = new StreamPalette.Numbering(dir.resolve("palette.txt"));
        palette.biome("minecraft:plains");
        palette.biome("minecraft:desert");
        palette.clear();
        // Numbered as the emptied palette and its file hold them, not as before.
        assertEquals(0, palette.biome("minecraft:desert"));
        assertEquals(1, palette.biomeCount());
        palette.close();
    }
}
