// Stand-in for Minecraft's Random (class_5819): only what the mods use.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);

    boolean method_43056();

    float method_43057();

    /** A value from min to max, both included. */
    default int method_39332(int min, int max) {
        return min + method_43048(max - min + 1);
    }

    /** A seeded random source. */
    static class_5819 method_43049(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return r.nextInt(bound);
            }

            @Override
            public boolean method_43056() {
                return r.nextBoolean();
            }

            @Override
            public float method_43057() {
                return r.nextFloat();
            }
        };
    }
}
