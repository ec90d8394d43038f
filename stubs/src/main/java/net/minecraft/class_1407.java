// Stand-in for Minecraft's BirdNavigation (class_1407): a flier heads straight for its point through the air.
package net.minecraft;

public class class_1407 extends class_1409 {
    private boolean canPathThroughDoors;

    public class_1407(class_1308 entity, class_1937 world) {
        super(entity, world);
    }

    public void method_6332(boolean canPathThroughDoors) {
        this.canPathThroughDoors = canPathThroughDoors;
    }

    @Override
    public class_11 method_6348(class_2338 target, int distance) {
        return class_1412.direct(entity, target);
    }

    @Override
    protected double method_6347(class_9 node) {
        return node.field_39;
    }
}
