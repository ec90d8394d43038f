// Stand-in for Minecraft's Xoroshiro128PlusPlusRandom (class_5820): a seedable xoroshiro128++ random.
package net.minecraft;

public class class_5820 implements class_5819 {
    private long lo, hi;

    public class_5820(long seed) {
        method_43052(seed);
    }

    /** Seeds both halves through splitmix64, so nearby seeds give unrelated sequences. */
    public void method_43052(long seed) {
        // This seeding differs from Minecraft's, which first XORs the seed with a constant before
        // mixing, so one seed gives a different sequence here than in the game.
        long s = seed;
        lo = mix(s += 0x9E3779B97F4A7C15L);
        hi = mix(s + 0x9E3779B97F4A7C15L);
        if ((lo | hi) == 0) lo = 0x9E3779B97F4A7C15L;
    }

    private static long mix(long z) {
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        return z ^ z >>> 31;
    }

    public long method_43055() {
        long a = lo, b = hi;
        long result = Long.rotateLeft(a + b, 17) + a;
        b ^= a;
        lo = Long.rotateLeft(a, 49) ^ b ^ b << 21;
        hi = Long.rotateLeft(b, 28);
        return result;
    }

    @Override
    public int method_43048(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        long r = Integer.toUnsignedLong((int) method_43055()) * bound;
        long low = r & 0xFFFFFFFFL;
        if (low < bound) {
            int threshold = Integer.remainderUnsigned(~bound + 1, bound);
            while (low < threshold) {
                r = Integer.toUnsignedLong((int) method_43055()) * bound;
                low = r & 0xFFFFFFFFL;
            }
        }
        return (int) (r >>> 32);
    }

    @Override
    public boolean method_43056() {
        return (method_43055() & 1L) != 0;
    }

    @Override
    public float method_43057() {
        return (method_43055() >>> 40) * 5.9604645E-8F;
    }
}
