// Stand-in for Minecraft's MathHelper (class_3532): only what the mods use.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int v, int lo, int hi) {
        return Math.min(Math.max(v, lo), hi);
    }

    public static double method_15350(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    /** The angle in degrees brought into -180 (exclusive) to 180. */
    public static float method_15393(float degrees) {
        float d = degrees % 360.0F;
        return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d;
    }

    public static int method_15357(double v) {
        return (int) Math.floor(v);
    }

    public static float method_15374(float radians) {
        // This and the cosine below are exact here; the game reads both from a sine table, so
        // results may differ slightly.
        return (float) Math.sin(radians);
    }

    public static float method_15362(float radians) {
        return (float) Math.cos(radians);
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** Integer division rounding up. */
    public static int method_38788(int a, int b) {
        return -Math.floorDiv(-a, b);
    }

    /** A well-mixed hash of a position. */
    public static long method_15389(class_2382 v) {
        // This mixing differs from the game's position hash, so the values do not match the
        // game's.
        long h = v.method_10263() * 0x9E3779B97F4A7C15L ^ v.method_10264() * 0xC2B2AE3D27D4EB4FL
                ^ v.method_10260() * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}
