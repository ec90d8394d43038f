// Stand-in for Minecraft's RandomSeed (class_6673): fresh seeds.
package net.minecraft;

import java.util.concurrent.atomic.AtomicLong;

public final class class_6673 {
    private static final AtomicLong UNIQUIFIER = new AtomicLong(8682522807148012L);

    private class_6673() {}

    /** A seed that differs on every call. */
    public static long method_39001() {
        return UNIQUIFIER.updateAndGet(s -> s * 1181783497276652981L) ^ System.nanoTime();
    }
}
