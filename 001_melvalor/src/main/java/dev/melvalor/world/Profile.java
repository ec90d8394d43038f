package dev.melvalor.world;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timers of the chunk generator's phases, switched on by {@code -Dmelvalor.profile=true}. Off,
 * {@link #start} reads no clock and {@link #add} returns at once. On, the totals go to the log
 * every 256 chunks, as milliseconds per chunk.
 */
final class Profile {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    static final boolean ON = Boolean.getBoolean("melvalor.profile");

    /** The phases, as indices into the totals. */
    static final int BIOMES = 0;
    static final int NATIVE_CHUNK = 1;
    static final int FILL = 2;
    static final int MOD_FEATURES = 3;
    private static final String[] NAMES = {"biomes", "terrain library", "fill", "other mods' features"};

    /** Chunks filled, counted by the generator. */
    static final AtomicLong CHUNKS = new AtomicLong();

    private static final AtomicLongArray NANOS = new AtomicLongArray(NAMES.length);
    private static final AtomicLong REPORTED = new AtomicLong();
    private static final int EVERY = 256;

    private Profile() {}

    static long start() {
        return ON ? System.nanoTime() : 0;
    }

    /** Adds the time since {@code t0} to the phase. */
    static void add(int phase, long t0) {
        if (!ON) return;
        NANOS.addAndGet(phase, System.nanoTime() - t0);
        long n = CHUNKS.get();
        long r = REPORTED.get();
        // One thread of those passing the mark reports.
        if (n - r >= EVERY && REPORTED.compareAndSet(r, n)) {
            StringBuilder b = new StringBuilder("Chunk generation, " + n + " chunks, ms per chunk:");
            for (int k = 0; k < NAMES.length; k++) {
                b.append(String.format(" %s %.2f", NAMES[k], NANOS.get(k) / 1_000_000.0 / n));
            }
            LOGGER.info(b.toString());
        }
    }
}
