// Stand-in for Minecraft's ChunkPos (class_1923): a chunk's x and z, packed into a long and back.
package net.minecraft;

import java.util.stream.IntStream;
import java.util.stream.Stream;

public class class_1923 {
    public static final class_1923 field_35107 = new class_1923(0, 0);

    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    /** x in the low 32 bits, z in the high 32 bits. */
    public static long method_8331(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int method_8325(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    public static int method_8332(long packed) {
        return (int) (packed >>> 32 & 0xFFFFFFFFL);
    }

    /** The lowest block x in the chunk. */
    public int method_8326() {
        return field_9181 << 4;
    }

    /** The lowest block z in the chunk. */
    public int method_8328() {
        return field_9180 << 4;
    }

    /** The chunk's first block at y 0. */
    public class_2338 method_8323() {
        return new class_2338(method_8326(), 0, method_8328());
    }

    /** Every chunk in the square of this radius around the center, row by row. */
    public static Stream<class_1923> method_19280(class_1923 center, int radius) {
        int side = 2 * radius + 1;
        return IntStream.range(0, side * side).mapToObj(i ->
                new class_1923(center.field_9181 - radius + i % side, center.field_9180 - radius + i / side));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_1923 p && p.field_9181 == field_9181 && p.field_9180 == field_9180;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(method_8331(field_9181, field_9180));
    }

    @Override
    public String toString() {
        return "[" + field_9181 + ", " + field_9180 + "]";
    }
}
