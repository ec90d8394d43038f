// Stand-in for Minecraft's LookAroundGoal (class_1376): now and then an idle mob looks about.
package net.minecraft;

import java.util.EnumSet;

public class class_1376 extends class_1352 {
    private final class_1308 mob;
    private double dx, dz;
    private int lookTime;

    public class_1376(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        return mob.method_6051().method_43057() < 0.02F;
    }

    @Override
    public boolean method_6266() {
        return lookTime >= 0;
    }

    @Override
    public void method_6269() {
        double angle = Math.PI * 2 * mob.method_6051().method_43057();
        dx = Math.cos(angle);
        dz = Math.sin(angle);
        lookTime = 20 + mob.method_6051().method_43048(20);
    }

    @Override
    public void method_6268() {
        lookTime--;
        // This stub turns the head by at most 10 degrees of yaw and 40 of pitch, unlike Minecraft,
        // which uses the mob's own look limits.
        mob.method_5988().method_6230(mob.method_23317() + dx, mob.method_33571().field_1351, mob.method_23321() + dz, 10.0F, 40.0F);
    }
}
