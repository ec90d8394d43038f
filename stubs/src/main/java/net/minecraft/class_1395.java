// Stand-in for Minecraft's FlyGoal (class_1395): now and then a flier flies to a random open spot nearby.
package net.minecraft;

public class class_1395 extends class_1394 {
    public class_1395(class_1314 mob, double speed) {
        super(mob, speed);
    }

    /** A free spot within 10 blocks, with ground no more than 7 below it. */
    @Override
    protected class_243 method_6302() {
        class_1937 world = mob.method_37908();
        return class_5534.find(mob, 10, 7, null, p -> {
            if (!world.method_8320(p).method_26215()) return false;
            for (int k = 1; k <= 7; k++) if (!world.method_8320(p.method_10086(-k)).method_26215()) return true;
            return false;
        });
    }
}
