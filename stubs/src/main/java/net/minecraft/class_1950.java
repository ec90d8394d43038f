// Stand-in for Minecraft's ChunkCache (class_1950): a read view over a world for path finding.
package net.minecraft;

public class class_1950 implements class_1941 {
    protected final class_1937 field_9305;

    public class_1950(class_1937 world, class_2338 min, class_2338 max) {
        this.field_9305 = world;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return field_9305.method_8320(pos);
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
        return field_9305.method_8316(pos);
    }
}
