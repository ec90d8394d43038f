// Stand-in for Minecraft's ChunkRandom (class_2919): a random reseeded per chunk and per feature.
package net.minecraft;

public class class_2919 implements class_5819 {
    private final class_5819 base;

    /** The base must be a seedable random: class_6677 or class_5820. */
    public class_2919(class_5819 base) {
        if (!(base instanceof class_6677) && !(base instanceof class_5820)) {
            throw new IllegalArgumentException("not a seedable random: " + base);
        }
        this.base = base;
    }

    private void setSeed(long seed) {
        if (base instanceof class_6677 c) c.method_43052(seed);
        else ((class_5820) base).method_43052(seed);
    }

    private long nextLong() {
        return base instanceof class_6677 c ? c.method_43055() : ((class_5820) base).method_43055();
    }

    /** Seeds for a chunk's population from the world seed and the chunk's first block; returns the seed. */
    public long method_12661(long worldSeed, int blockX, int blockZ) {
        setSeed(worldSeed);
        long a = nextLong() | 1L;
        long b = nextLong() | 1L;
        long seed = (long) blockX * a + (long) blockZ * b ^ worldSeed;
        setSeed(seed);
        return seed;
    }

    /** Seeds for one feature: the population seed, the feature's index and its step. */
    public void method_12664(long populationSeed, int index, int step) {
        setSeed(populationSeed + index + 10000L * step);
    }

    @Override
    public int method_43048(int bound) {
        return base.method_43048(bound);
    }

    @Override
    public boolean method_43056() {
        return base.method_43056();
    }

    @Override
    public float method_43057() {
        return base.method_43057();
    }
}
