// Stand-in for Minecraft's StructureStart (class_3449): one placed structure, as a list of pieces.
package net.minecraft;

import java.util.List;

public final class class_3449 {
    private final class_3195 structure;
    private final class_1923 pos;
    private final List<class_3443> children;

    public class_3449(class_3195 structure, class_1923 pos, List<class_3443> children) {
        this.structure = structure;
        this.pos = pos;
        this.children = List.copyOf(children);
    }

    public class_3195 method_16656() {
        return structure;
    }

    public List<class_3443> method_14963() {
        return children;
    }

    public boolean method_16657() {
        return !children.isEmpty();
    }

    /** The chunk the start is in. */
    public class_1923 method_34000() {
        return pos;
    }

    /** Places the pieces that touch the chunk box. */
    public void method_14974(class_5281 world, class_5138 structures, class_2794 generator, class_5819 random, class_3341 chunkBox, class_1923 chunk) {
        for (class_3443 piece : children) {
            class_3341 b = piece.method_14935();
            // Here each piece's pivot is the minimum corner of its own box; the game uses one
            // pivot, taken from the first piece's box, for all pieces.
            if (b.method_35415() <= chunkBox.method_35418() && b.method_35418() >= chunkBox.method_35415()
                    && b.method_35417() <= chunkBox.method_35420() && b.method_35420() >= chunkBox.method_35417())
                piece.method_14931(world, structures, generator, random, chunkBox, chunk, new class_2338(b.method_35415(), b.method_35416(), b.method_35417()));
        }
    }
}
