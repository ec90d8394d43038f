// Stand-in for Minecraft's Heightmap (class_2902): per column, one above the highest block of a kind.
package net.minecraft;

import java.util.Set;
import java.util.function.Predicate;

public class class_2902 {
    private final class_2791 chunk;
    private final class_2903 type;
    private final int[] heights = new int[256];

    public class_2902(class_2791 chunk, class_2903 type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(heights, chunk.method_31607());
    }

    /** One above the highest matching block in column x, z (0 to 15); the bottom when there is none. */
    public int method_12603(int x, int z) {
        return heights[x + z * 16];
    }

    /** Follows a block change; returns whether the height changed. */
    public boolean method_12597(int x, int y, int z, class_2680 state) {
        int i = x + z * 16, top = heights[i];
        if (y <= top - 2) return false;
        if (type.test.test(state)) {
            if (y >= top) {
                heights[i] = y + 1;
                return true;
            }
        } else if (top - 1 == y) {
            class_2338.class_2339 at = new class_2338.class_2339();
            int x0 = chunk.method_12004().method_8326(), z0 = chunk.method_12004().method_8328();
            for (int h = y - 1; h >= chunk.method_31607(); h--) {
                if (type.test.test(chunk.method_8320(at.method_10103(x0 + x, h, z0 + z)))) {
                    heights[i] = h + 1;
                    return true;
                }
            }
            heights[i] = chunk.method_31607();
            return true;
        }
        return false;
    }

    /** Builds the given heightmaps of a chunk from its blocks, top down. */
    public static void method_16684(class_2791 chunk, Set<class_2903> types) {
        if (types.isEmpty()) return;
        int top = chunk.method_31600() - 1, bottom = chunk.method_31607();
        int x0 = chunk.method_12004().method_8326(), z0 = chunk.method_12004().method_8328();
        class_2338.class_2339 at = new class_2338.class_2339();
        for (class_2903 t : types) {
            class_2902 map = chunk.method_12032(t);
            for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                int h = bottom;
                for (int y = top; y >= bottom; y--) {
                    // A section of air alone holds nothing to find.
                    if (chunk.method_12006()[chunk.method_31602(y)].method_38292()) {
                        y &= ~15;
                        continue;
                    }
                    if (t.test.test(chunk.method_8320(at.method_10103(x0 + x, y, z0 + z)))) {
                        h = y + 1;
                        break;
                    }
                }
                map.heights[x + z * 16] = h;
            }
        }
    }

    public enum class_2903 {
        field_13194(s -> !s.method_26215()),
        field_13197(s -> !s.method_26215()),
        field_13195(class_4970.class_4971::method_51367),
        field_13200(class_4970.class_4971::method_51367),
        field_13202(s -> s.method_51367() || !s.method_26227().method_15769()),
        field_13203(s -> (s.method_51367() || !s.method_26227().method_15769()) && !s.method_26164(class_3481.field_15503));

        private final Predicate<class_2680> test;

        class_2903(Predicate<class_2680> test) {
            this.test = test;
        }
    }
}
