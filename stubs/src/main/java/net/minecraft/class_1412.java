// Stand-in for Minecraft's SwimNavigation (class_1412): a swimmer heads straight for its point through open water.
package net.minecraft;

import java.util.List;

public class class_1412 extends class_1408 {
    public class_1412(class_1308 entity, class_1937 world) {
        super(entity, world);
    }

    @Override
    protected class_13 method_6336(int maxVisited) {
        return null;
    }

    /** A straight path of one node, when the point lies within the follow range and no block stands in the way. */
    @Override
    public class_11 method_6348(class_2338 target, int distance) {
        return direct(entity, target);
    }

    @Override
    protected double method_6347(class_9 node) {
        return node.field_39 + 0.5;
    }

    static class_11 direct(class_1308 mob, class_2338 target) {
        class_1937 world = mob.method_37908();
        if (world.field_9236 || class_243.method_24953(target).method_1025(mob.method_19538())
                > Math.pow(mob.method_26825(class_5134.field_23717), 2)) return null;
        class_243 from = mob.method_33571(), to = class_243.method_24953(target);
        int steps = (int) Math.ceil(from.method_1022(to) * 2);
        for (int i = 1; i < steps; i++) {
            class_243 p = from.method_1019(to.method_1020(from).method_1021((double) i / steps));
            class_2338 b = class_2338.method_49638(p);
            if (!world.method_8320(b).method_26220(world, b).method_1110()) return null;
        }
        class_9 node = new class_9(target.method_10263(), target.method_10264(), target.method_10260());
        node.field_41 = world.method_8316(target).method_15769() ? class_7.field_7 : class_7.field_18;
        return new class_11(List.of(node), target, true);
    }
}
