// Stand-in for Minecraft's CheckedRandom (class_6677): a seedable 48-bit linear congruential random.
package net.minecraft;

public class class_6677 implements class_5819 {
    private long seed;

    public class_6677(long seed) {
        method_43052(seed);
    }

    public void method_43052(long seed) {
        this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    }

    private int next(int bits) {
        // Advances a plain field with no guard. The game's CheckedRandom keeps its seed atomically
        // and reports an error when two threads use it at once.
        seed = seed * 0x5DEECE66DL + 0xBL & ((1L << 48) - 1);
        return (int) (seed >>> 48 - bits);
    }

    public long method_43055() {
        return ((long) next(32) << 32) + next(32);
    }

    @Override
    public int method_43048(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & bound - 1) == 0) return (int) ((long) bound * next(31) >> 31);
        int bits, value;
        do {
            bits = next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    @Override
    public boolean method_43056() {
        return next(1) != 0;
    }

    @Override
    public float method_43057() {
        return next(24) * 5.9604645E-8F;
    }
}
