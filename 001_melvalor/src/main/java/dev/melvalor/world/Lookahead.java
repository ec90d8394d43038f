package dev.melvalor.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Prepares continents where the players in the overworld are, and where they are heading, on a
 *  background thread. */
public final class Lookahead {

    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");
    /** Ticks between samples. */
    private static final int EVERY = 40;
    /** The size passed to prepare for each point, and the farthest a moving player is projected ahead. */
    private static final int NEAR = 768, AHEAD = 1536;
    /** The farthest ahead in time a moving player is projected. */
    private static final double SECONDS = 90;

    /**
     * The last sample per player, touched only from tick.
     */
    private static final Map<UUID, double[]> last = new HashMap<>();
    private static int ticks;

    /** One thread; only the newest request waits, older ones are dropped. */
    private static final ThreadPoolExecutor builder = new ThreadPoolExecutor(1, 1,
            30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), r -> {
        // A daemon thread at lowest priority, so it neither keeps the JVM running nor competes
        // with the server thread.
        Thread t = new Thread(r, "SRTG lookahead");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    private Lookahead() {}

    public static void tick(MinecraftServer server) {
        if (++ticks % EVERY != 0) return;
        class_3218 level = server.method_3847(class_1937.field_25179);
        TerrainWorld w = TerrainWorld.current();
        if (level == null || w == null || !(level.method_14178().method_12129() instanceof ContinentsChunkGenerator)) {
            // Dropping samples here means a player's first sample after a return projects nothing.
            last.clear();
            return;
        }

        Map<UUID, double[]> now = new HashMap<>();
        List<int[]> points = new ArrayList<>();
        for (class_3222 p : level.method_18456()) {
            double x = p.method_23317(), z = p.method_23321();
            now.put(p.method_5667(), new double[]{x, z});
            double[] was = last.get(p.method_5667());
            if (was != null) {
                double dx = x - was[0], dz = z - was[1];
                // Blocks moved per sample times 20 over 40. For example, 40 blocks moved is 20
                // blocks a second.
                double perSecond = Math.sqrt(dx * dx + dz * dz) * 20 / EVERY;
                // Outside 2 to 200 blocks a second, no projected point is added.
                if (perSecond > 2 && perSecond < 200)  {
                    // Project along the last sample's motion: at most SECONDS ahead, in samples, and at
                    // most AHEAD blocks away.
                    double k = Math.min(SECONDS * 20 / EVERY, AHEAD / Math.sqrt(dx * dx + dz * dz));
                    // For 40 blocks per sample, k is min(45 samples, 1536 / 40 = 38.4), giving a
                    // point 1536 blocks ahead.
                    points.add(new int[]{(int) (x + dx * k), (int) (z + dz * k)});
                }
            }
            // The player's own position is always prepared.
            points.add(new int[]{(int) x, (int) z});
        }
        // Players who left drop out here, since only the current players are copied back.
        last.clear();
        last.putAll(now);
        if (points.isEmpty()) return;
        // The queue holds one task under DiscardOldestPolicy. A task still waiting is replaced by
        // this newer one, while a running task finishes.
        builder.execute(() -> {
            long t0 = System.nanoTime();
            int built = 0;
            for (int[] at : points) built += w.prepare(at[0], at[1], NEAR, 1);
            if (built > 0) LOGGER.info("SRTG built {} continent(s) ahead in {} ms",
                    built, (System.nanoTime() - t0) / 1_000_000);
        });
    }
}
