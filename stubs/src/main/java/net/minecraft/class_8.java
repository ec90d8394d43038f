// Stand-in for Minecraft's PathNodeMaker (class_8): only what the mods use.
package net.minecraft;

public abstract class class_8 {
    protected class_1950 field_20622;
    protected class_1308 field_26;

    /** Readies the maker for one path search by this mob over this view of the world. */
    public void method_12(class_1950 cachedWorld, class_1308 entity) {
        this.field_20622 = cachedWorld;
        this.field_26 = entity;
    }

    /** The node the mob stands on. */
    public class_9 method_21() {
        class_2338 at = field_26.method_24515();
        class_9 node = new class_9(at.method_10263(), at.method_10264(), at.method_10260());
        node.field_41 = class_14.method_58(field_20622, at);
        return node;
    }

    /** Fills {@code successors} with the nodes the mob can reach in one step from {@code node}; returns how many. */
    public abstract int method_18416(class_9[] successors, class_9 node);
}
