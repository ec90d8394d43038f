// Stand-in for Minecraft's EscapeDangerGoal (class_1374): a mob just hurt runs to a spot nearby.
package net.minecraft;

import java.util.EnumSet;

public class class_1374 extends class_1352 {
    protected final class_1314 mob;
    protected final double speed;
    private class_243 to;

    public class_1374(class_1314 mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    /** While its attacker is still on its mind (100 ticks after the hit), with a spot to run to. */
    @Override
    public boolean method_6264() {
        if (mob.method_6065() == null) return false;
        to = class_5534.method_31527(mob, 5, 4);
        return to != null;
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, speed);
    }

    @Override
    public boolean method_6266() {
        return !mob.method_5942().method_6357();
    }
}
