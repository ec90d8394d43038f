// Stand-in for Minecraft's FollowParentGoal (class_1353): a young animal keeps near an adult of its kind.
package net.minecraft;

public class class_1353 extends class_1352 {
    private final class_1429 animal;
    private final double speed;
    private class_1429 parent;
    private int delay;

    public class_1353(class_1429 animal, double speed) {
        this.animal = animal;
        this.speed = speed;
    }

    /** A baby with an adult of its class within 8 blocks (4 up or down) but more than 3 away. */
    @Override
    public boolean method_6264() {
        if (animal.method_5618() >= 0) return false;
        parent = nearest(animal, animal.getClass(), animal.method_5829().method_1009(8.0, 4.0, 8.0), a -> a.method_5618() >= 0);
        return parent != null && animal.method_5858(parent) >= 9.0;
    }

    @Override
    public boolean method_6266() {
        double d = animal.method_5858(parent);
        return animal.method_5618() < 0 && parent.method_5805() && d >= 9.0 && d <= 256.0;
    }

    @Override
    public void method_6269() {
        delay = 0;
    }

    @Override
    public void method_6270() {
        parent = null;
    }

    @Override
    public void method_6268() {
        if (--delay <= 0) {
            delay = 10;
            animal.method_5942().method_6335(parent, speed);
        }
    }
}
