// Stand-in for Minecraft's ChunkCache (class_1950): a read view over a world for path finding.
package net.minecraft;

public class class_1950 implements class_1941 {
    protected final class_1937 field_9305;

    public class_1950(class_1937 world, class_2338 min, class_2338 max) {
        this.field_9305 = world;
    }

    /** The block, or air where the chunk is not loaded. */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        return field_9305.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) ? field_9305.method_8320(pos) : class_2246.field_10124.method_9564();
    }

    @Override
    public int method_31605() {
        return field_9305.method_31605();
    }

    @Override
    public int method_31607() {
        return field_9305.method_31607();
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }
}
