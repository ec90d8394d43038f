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

    /** Places the pieces that touch the chunk box. */
    public void method_14974(class_5281 world, class_5138 structures, class_2794 generator, class_5819 random, class_3341 chunkBox, class_1923 chunk) {
        throw new UnsupportedOperationException("stand-in");
    }
}
