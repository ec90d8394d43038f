// Stand-in for Minecraft's ChunkSectionPos (class_4076): the position of a 16-block cube, in section units.
package net.minecraft;

public class class_4076 extends class_2382 {
    private class_4076(int x, int y, int z) {
        super(x, y, z);
    }

    public static int method_18675(int blockCoord) {
        return blockCoord >> 4;
    }

    public static class_4076 method_18681(class_1923 chunk, int sectionY) {
        return new class_4076(chunk.field_9181, sectionY, chunk.field_9180);
    }

    public class_2338 method_19767() {
        return new class_2338(method_10263() << 4, method_10264() << 4, method_10260() << 4);
    }

    public class_1923 method_18692() {
        return new class_1923(method_10263(), method_10260());
    }
}
