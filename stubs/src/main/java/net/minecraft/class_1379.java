// Stand-in for Minecraft's WanderAroundGoal (class_1379): now and then a mob walks to a random spot nearby.
package net.minecraft;

import java.util.EnumSet;

public class class_1379 extends class_1352 {
    protected final class_1314 mob;
    protected final double speed;
    protected final int chance;
    private class_243 to;

    public class_1379(class_1314 mob, double speed) {
        this(mob, speed, 120);
    }

    public class_1379(class_1314 mob, double speed, int chance) {
        this.mob = mob;
        this.speed = speed;
        this.chance = chance;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    /** One chance in {@code chance} a tick, with a spot to go to. */
    @Override
    public boolean method_6264() {
        if (mob.method_6051().method_43048(chance) != 0) return false;
        to = method_6302();
        return to != null;
    }

    /** Where to go: a walkable spot within 10 blocks (7 up or down). */
    protected class_243 method_6302() {
        return class_5534.method_31527(mob, 10, 7);
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, speed);
    }

    @Override
    public boolean method_6266() {
        return !mob.method_5942().method_6357();
    }

    @Override
    public void method_6270() {
        mob.method_5942().method_6340();
    }
}
