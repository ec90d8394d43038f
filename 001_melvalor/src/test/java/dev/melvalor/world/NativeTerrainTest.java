/*
 * Tests the bundled terrain library through TerrainWorld. One test walks chunks from the spawn out
 * to sea and checks that every column agrees with the library's ground and surface heights and
 * with its far-column data at stride 1, rebuilt block by block. The other checks that a world that
 * fails to open leaves none current. Both run on a temporary platform, restore the previous one,
 * and close the library's world at the end.
 */
package dev.melvalor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvalor.platform.Platform;
import dev.melvalor.platform.TempDirPlatform;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled terrain library as the world reads it: chunks, ground and far columns agree. */
class NativeTerrainTest {

    @Test
    void chunksAgreeWithGroundAndFarColumns(@TempDir Path dir) {
        var before = Platform.get();
        Platform.set(new TempDirPlatform(dir));
        try {
            Native lib = Native.get();
            // State 0 must be air, since the chunk checks read 0 as air above a chunk's top.
            assertEquals("minecraft:air", lib.stateString(0));
            TerrainWorld w = TerrainWorld.get(0x7e77a1L, -64, 384, Optional.empty());
            int[] spawn = w.spawn();
            assertNotNull(spawn);
            // Finds the ids of still water and ice by name; each stays -1 if the library has no
            // such state.
            int water = -1, ice = -1;
            for (int i = 0; i < w.stateCount(); i++) {
                if (lib.stateString(i).equals("minecraft:water[level=0]")) water = i;
                if (lib.stateString(i).equals("minecraft:ice")) ice = i;
            }
            int wet = 0, runs = 0;
            // From the spawn out across the continent's coast to the open sea.
            for (int k = 0; k < 6; k++) {
                // Six chunks 100 chunks apart eastward, so the walk covers 8000 blocks from the
                // spawn.
                int cx = (spawn[0] >> 4) + k * 100, cz = spawn[2] >> 4;
                TerrainWorld.Chunk c = w.chunk(cx, cz);
                // Far columns for the chunk's 16 by 16 area at stride 1, one for each block
                // column.
                FarColumns far = w.lod(cx * 16, cz * 16, 16, 1);
                int top = Math.min(c.top(), w.minY + w.height);
                for (int i = 0; i < 256; i++) {
                    int x = cx * 16 + (i & 15), z = cz * 16 + (i >> 4);
                    // ground is the top of the solid ground and surface the top of the water on
                    // it; they are equal where there is no water.
                    int ground = w.ground(x, z, false), surface = w.ground(x, z, true);
                    String under = lib.stateString(at(c, w, top, ground - 1, i));
                    assertFalse(under.equals("minecraft:air") || under.startsWith("minecraft:water"), under + " under " + x + ", " + z);
                    // Every block between the ground and the water surface must be water or ice.
                    for (int y = ground; y < surface; y++) {
                        int s = at(c, w, top, y, i);
                        assertTrue(s == water || s == ice, "water at " + x + ", " + y + ", " + z);
                    }
                    // The far column at stride 1, rebuilt block by block, is the chunk's column.
                    int[] col = far.columns();
                    // Each far column takes 16 ints starting at i * 16; g is its base ground
                    // height, one less than the ground when slot 1 holds a block on top.
                    int o = i * 16, g = col[o];
                    assertEquals(ground, g + (col[o + 1] >= 0 ? 1 : 0), "far ground at " + x + ", " + z);
                    int[] want = new int[top - w.minY];
                    for (int y = w.minY + 1; y < g; y++)
                        want[y - w.minY] = y == g - 1 ? col[o + 4] : y >= g - 1 - col[o + 7] ? col[o + 5] : col[o + 6];
                    if (col[o + 1] >= 0) want[g - w.minY] = col[o + 1];
                    // Integer.MIN_VALUE in slot 2 marks a dry column; otherwise slot 2 is the
                    // height the water reaches.
                    if (col[o + 2] != Integer.MIN_VALUE) {
                        wet++;
                        for (int y = g + (col[o + 1] >= 0 ? 1 : 0); y < col[o + 2]; y++)
                            want[y - w.minY] = col[o + 3] != 0 && y == col[o + 2] - 1 ? ice : water;
                    }
                    // Slots 14 and 15 give the first run and the number of runs; each run is a
                    // triple of start y, end y (excluded) and state, laid over the blocks already
                    // built.
                    for (int r = col[o + 14]; r < col[o + 14] + col[o + 15]; r++, runs++)
                        for (int y = far.runs()[3 * r]; y < far.runs()[3 * r + 1]; y++) want[y - w.minY] = far.runs()[3 * r + 2];
                    // Starts one above minY, so the bottom layer of the world is never compared.
                    for (int y = w.minY + 1; y < top; y++)
                        assertEquals(want[y - w.minY], at(c, w, top, y, i), "block at " + x + ", " + y + ", " + z);
                }
            }
            // Some column must have water and some must have runs, or the walk never reached the
            // sea or any plants or trees.
            assertTrue(wet > 0 && runs > 0, "the columns reach the sea and carry plants or trees");
        } finally {
            TerrainWorld.serverStopped(null);
            Platform.set(before);
        }
    }

    @Test
    void aWorldThatFailsToOpenLeavesNoneOpen(@TempDir Path dir) {
        var before = Platform.get();
        Platform.set(new TempDirPlatform(dir));
        try {
            // A good world is opened first, so the failing open below has one to close.
            TerrainWorld.get(0x7e77a1L, -64, 384, Optional.empty());
            // The engine makes no world 10 blocks high: the open one is closed for it, and none is left current.
            assertThrows(IllegalStateException.class, () -> TerrainWorld.get(0x7e77a1L, -64, 10, Optional.empty()));
            assertNull(TerrainWorld.current());
        } finally {
            TerrainWorld.serverStopped(null);
            Platform.set(before);
        }
    }

    private static int at(TerrainWorld.Chunk c, TerrainWorld w, int top, int y, int i) {
        // Above the chunk's top the block is air, id 0; below it the index is (y - minY) * 256 +
        // i.
        return y < top ? c.state((y - w.minY) * 256 + i) : 0;
    }
}
