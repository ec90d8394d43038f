// Stand-in for Minecraft's StructurePiece (class_3443): a part of a structure, with its box.
package net.minecraft;

public abstract class class_3443 {
    protected class_3341 field_15315;

    protected class_3443(class_3341 box) {
        this.field_15315 = box;
    }

    /** Places the part of the piece inside the chunk box. */
    public void method_14931(class_5281 world, class_5138 structures, class_2794 generator, class_5819 random, class_3341 chunkBox,
            class_1923 chunk, class_2338 pivot) {
    }

    public class_3341 method_14935() {
        return field_15315;
    }

    /** Whether the box reaches within {@code offset} blocks (sideways) of the chunk. */
    public boolean method_16654(class_1923 pos, int offset) {
        int x0 = pos.method_8326(), z0 = pos.method_8328();
        return field_15315.method_35415() <= x0 + 15 + offset && field_15315.method_35418() >= x0 - offset
                && field_15315.method_35417() <= z0 + 15 + offset && field_15315.method_35420() >= z0 - offset;
    }
}
