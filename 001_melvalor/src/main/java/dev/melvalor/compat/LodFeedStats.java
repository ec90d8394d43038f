package dev.melvalor.compat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * How far the Distant Horizons feed has come: the sections filled since start and when the last
 * one was. The far view's dev run reads {@link #sections} and {@link #last} by name.
 */
public final class LodFeedStats {
    private static final AtomicLong SECTIONS = new AtomicLong();
    private static volatile long last;

    private LodFeedStats() {}

    /** Counts one filled section. */
    public static void fed() {
        last = System.nanoTime();
        SECTIONS.incrementAndGet();
    }

    public static long sections() {
        return SECTIONS.get();
    }

    /** {@link System#nanoTime} of the last section; 0 before the first. */
    public static long last() {
        return last;
    }
}
