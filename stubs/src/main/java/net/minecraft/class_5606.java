// Stand-in for Minecraft's ModelPartBuilder (class_5606): collects a part's boxes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    /** One box: texture offset, corner, size, growth and mirroring. */
    record Box(String name, int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ,
            class_5605 dilation, boolean mirror) {
    }

    final List<Box> boxes = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    public static class_5606 method_32108() {
        return new class_5606();
    }

    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public class_5606 method_32096() {
        this.mirror = true;
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        return method_32098(x, y, z, sizeX, sizeY, sizeZ, new class_5605(0.0F));
    }

    public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
        boxes.add(new Box(null, u, v, x, y, z, sizeX, sizeY, sizeZ, dilation, mirror));
        return this;
    }

    public class_5606 method_32102(String name, float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        boxes.add(new Box(name, u, v, x, y, z, sizeX, sizeY, sizeZ, new class_5605(0.0F), mirror));
        return this;
    }
}
