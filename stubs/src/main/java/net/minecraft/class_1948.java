// Stand-in for Minecraft's SpawnHelper (class_1948): only what the mods use.
package net.minecraft;

public final class class_1948 {
    private class_1948() {}

    /** Whether a mob of the type fits at pos for its spawn location kind (null: anywhere). */
    public static boolean method_8660(class_1317.class_1319 location, class_4538 world, class_2338 pos, class_1299<?> type) {
        if (location == null) return true;
        class_2680 at = world.method_8320(pos);
        class_2680 above = world.method_8320(pos.method_10084());
        class_2680 below = world.method_8320(pos.method_10074());
        if (location == class_1317.class_1319.field_6318) {
            return !at.method_26227().method_15769() && !below.method_26227().method_15769() && !above.method_26234(world, pos.method_10084());
        }
        return below.method_26234(world, pos.method_10074())
                && !at.method_26234(world, pos) && at.method_26227().method_15769()
                && !above.method_26234(world, pos.method_10084());
    }

    /** Vanilla's initial spawning for a new chunk; not stood in for. */
    public static void method_8661(class_5425 world, class_6880<class_1959> biome, class_1923 chunk, class_5819 random) {
        throw new UnsupportedOperationException("stand-in");
    }
}
