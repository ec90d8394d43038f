package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;
import net.minecraft.class_1959;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ground levels and the band, sampled and made from a source with a step in its ground. */
class FarSamplerTest {

    @TempDir
    Path dir;

    /** Runs the view's frame work until the test holds, for at most 30 s. */
    private static void frames(Runnable frame, BooleanSupplier until) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!until.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "the workers did not finish in time");
            frame.run();
            Thread.sleep(2);
        }
    }

    @Test
    void levelsSampleTheGroundAndComeBackWhenStale() throws Exception {
        FarSource source = StepSource.open(dir.toFile());
        FarSampler sampler = new FarSampler(source, 2, 2, false);
        List<FarSampler.Tile> tiles = new ArrayList<>();
        try {
            frames(() -> {
                sampler.schedule(40, 10, 0, 1, 0);
                for (FarSampler.Tile t = sampler.poll(); t != null; t = sampler.poll()) tiles.add(t);
            }, () -> sampler.ready[0] == -1L && sampler.ready[1] == -1L);

            // Every slot of both windows came, each tile's samples at their cells' middles.
            assertEquals(128, tiles.size());
            for (FarSampler.Tile t : tiles) {
                int s = sampler.spacing(t.level());
                for (int k = 0; k < 1024; k++) {
                    int x = t.tx() * 32 * s + (k % 32) * s + s / 2, z = t.tz() * 32 * s + (k / 32) * s + s / 2;
                    assertEquals(StepSource.ground(x, z), t.heights()[k], 0f, "height at " + x + ", " + z);
                    assertEquals(0, t.info()[k] >> 24 & 1, "dry");
                }
            }
            // Half the coarser window: 128 samples 4 blocks apart.
            assertEquals(512, sampler.reach());

            // An edit in the square at 0, 0 asks again for the tile holding it in each level; they
            // stay drawn meanwhile.
            sampler.stale(0, 0, 16, 16);
            tiles.clear();
            frames(() -> {
                sampler.schedule(40, 10, 0, 1, 0);
                for (FarSampler.Tile t = sampler.poll(); t != null; t = sampler.poll()) tiles.add(t);
                assertEquals(-1L, sampler.ready[0]);
            }, () -> tiles.size() == 2);
            for (FarSampler.Tile t : tiles) {
                assertEquals(0, t.tx());
                assertEquals(0, t.tz());
            }
            assertEquals(1, tiles.get(0).level() + tiles.get(1).level());
            // Once back, nothing more is asked for.
            for (int k = 0; k < 20; k++) {
                sampler.schedule(40, 10, 0, 1, 0);
                Thread.sleep(2);
                assertEquals(null, sampler.poll());
            }
        } finally {
            sampler.close();
        }
    }

    @Test
    void aStepInTheGroundYieldsBandFaces() throws Exception {
        FarSource source = StepSource.open(dir.toFile());
        FarSampler sampler = new FarSampler(source, 1, 2, false);
        // One ring of one-block cells from 16 out to 80 blocks, made into quads too.
        FarRings band = new FarRings(source, sampler.colors, sampler.pool, sampler.threads, 16, 128, 64, true);
        List<FarRings.Made> made = new ArrayList<>();
        try {
            assertEquals(1, band.rings.length);
            assertEquals(80, band.outer);
            frames(() -> {
                band.schedule(100, 10, 0, 1, 0);
                for (FarRings.Made m = band.poll(); m != null; m = band.poll()) made.add(m);
            }, band::whole);

            FarBand.Tile step = null;
            for (FarRings.Made m : made) {
                if (m.tile().tx() == 1 && m.tile().tz() == 0) step = m.tile();
            }
            assertNotNull(step, "the tile with the step was made");
            // Block x 100 is cell 36 of tile 1: in every row its west side stands from the ground
            // west of the step up to its own, as stone, dirt and grass, merged along the rows.
            int[] bottom = new int[64], top = new int[64], high = new int[64];
            for (int f = 0; f < step.count(); f++) {
                int q0 = step.faces()[4 * f], q1 = step.faces()[4 * f + 1];
                int x = q0 & 0x7F, z = q0 >> 7 & 0x7F, dir = q0 >> 14 & 7;
                int y = (q1 & 0xFFF) - 64, w = q1 >> 12 & 0x1FF, h = q1 >>> 21;
                if (dir != FarBand.WEST || x != StepSource.STEP - 64) continue;
                assertTrue(w > 1, "merged along the rows");
                for (int j = z; j < z + w; j++) {
                    bottom[j] = bottom[j] == 0 ? y : Math.min(bottom[j], y);
                    top[j] = Math.max(top[j], y + h);
                    high[j] += h;
                }
            }
            for (int j = 0; j < 64; j++) {
                assertEquals(StepSource.ground(StepSource.STEP - 1, j), bottom[j], "row " + j);
                assertEquals(StepSource.ground(StepSource.STEP, j), top[j], "row " + j);
                assertEquals(8, high[j], "row " + j);
            }
            assertEquals(64, step.low());
            assertEquals(73, step.high());
            assertNotNull(step.dh());
            assertTrue(step.dh().solid() >= step.count());
        } finally {
            band.close();
            sampler.close();
        }
    }

    @Test
    void treeTilesWhoseQueryFailedAreAskedForAgain() throws Exception {
        FarSource step = StepSource.open(dir.toFile());
        AtomicInteger asked = new AtomicInteger();
        // The first dozen tree queries fail, more than the tiles let in flight at once.
        FarSource failing = new FarSource() {
            @Override public int[] trees(int x0, int z0, int n, int stride) {
                if (asked.getAndIncrement() < 12) throw new IllegalStateException("not now");
                return step.trees(x0, z0, n, stride);
            }
            @Override public FarColumns lod(int x0, int z0, int n, int stride) { return step.lod(x0, z0, n, stride); }
            @Override public class_2680 state(int id) { return step.state(id); }
            @Override public int stateCount() { return step.stateCount(); }
            @Override public class_1959 biome(int id) { return step.biome(id); }
            @Override public String describe() { return "failing at first"; }
        };
        FarSampler sampler = new FarSampler(step, 1, 2, false);
        FarTrees trees = new FarTrees(failing, sampler.colors, sampler.pool, sampler.threads, 300);
        try {
            frames(() -> {
                trees.schedule(0, 0, 0, 1, 0);
                while (trees.poll() != null) { }
            }, () -> trees.missing == 0);
            assertTrue(asked.get() > 12);
        } finally {
            trees.close();
            sampler.close();
        }
    }
}
