package dev.melvalor.util;

/**
 * What the mod uses of Java 21's {@code Math.clamp}, for the Java 17 the game runs on: the value
 * kept within {@code min} to {@code max}, and an error when {@code min} is above {@code max} (or
 * either is NaN).
 */
public final class Java17 {

    private Java17() {}

    public static int clamp(long value, int min, int max) {
        if (min > max) throw new IllegalArgumentException(min + " > " + max);
        return (int) Math.min(max, Math.max(value, min));
    }

    public static float clamp(float value, float min, float max) {
        if (!(min <= max)) throw new IllegalArgumentException(min + " > " + max);
        return Math.min(max, Math.max(value, min));
    }

    public static double clamp(double value, double min, double max) {
        if (!(min <= max)) throw new IllegalArgumentException(min + " > " + max);
        return Math.min(max, Math.max(value, min));
    }
}
