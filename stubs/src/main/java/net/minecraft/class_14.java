// Stand-in for Minecraft's LandPathNodeMaker (class_14): only what the mods use.
package net.minecraft;

public class class_14 extends class_8 {
    /** The height an entity stands at in the cell: the top of the collision shape below it. */
    public static double method_60(class_1922 world, class_2338 pos) {
        class_2338 down = pos.method_10074();
        class_265 shape = world.method_8320(down).method_26220(world, down);
        return down.method_10264() + (shape.method_1110() ? 0.0 : shape.method_1107().field_1325);
    }

    /** Open for an empty cell, water for water, blocked for anything with a collision shape. */
    public static class_7 method_58(class_1922 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26227().method_15767(class_3486.field_15517)) return class_7.field_18;
        return state.method_26220(world, pos).method_1110() ? class_7.field_7 : class_7.field_22;
    }

    /** The node at x, y, z reached from a node with feet at prevFeetY, or null when the entity can't stand there. */
    protected class_9 method_62(int x, int y, int z, int maxYStep, double prevFeetY, class_2350 direction, class_7 nodeType) {
        class_2338 pos = new class_2338(x, y, z);
        double feet = method_60(field_20622, pos);
        if (feet - prevFeetY > 1.125) return null;
        class_7 type = method_58(field_20622, pos);
        if (type == class_7.field_22) {
            return maxYStep > 0 ? method_62(x, y + 1, z, maxYStep - 1, prevFeetY, direction, nodeType) : null;
        }
        for (int fall = 0; type == class_7.field_7 && method_58(field_20622, pos.method_10074()) != class_7.field_22; fall++) {
            if (fall == 3 || pos.method_10264() <= field_20622.method_31607()) return null;
            pos = pos.method_10074();
            feet = method_60(field_20622, pos);
            type = method_58(field_20622, pos);
        }
        double w = field_26.method_17681() / 2.0;
        class_238 box = new class_238(x + 0.5 - w, feet + 0.001, z + 0.5 - w, x + 0.5 + w, feet + field_26.method_17682(), z + 0.5 + w);
        if (method_29304(box)) return null;
        class_9 node = new class_9(x, pos.method_10264(), z);
        node.field_41 = type;
        return node;
    }

    /** The four neighbours on foot, a block up or down (a fall of up to three). */
    @Override
    public int method_18416(class_9[] successors, class_9 node) {
        int n = 0;
        double feet = method_60(field_20622, node.method_22879());
        for (class_2350 d : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
            class_9 next = method_62(node.field_40 + d.method_10148(), node.field_39, node.field_38 + d.method_10165(), 1, feet, d, node.field_41);
            if (next != null) successors[n++] = next;
        }
        return n;
    }

    /** Whether the box meets any block collision shape. */
    protected boolean method_29304(class_238 box) {
        for (class_265 shape : field_20622.method_20812(field_26, box)) {
            if (!shape.method_1110()) return true;
        }
        return false;
    }
}
