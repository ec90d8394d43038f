// Stand-in for Minecraft's LookAtEntityGoal (class_1361): now and then a mob watches a nearby entity for a while.
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
    protected final class_1308 mob;
    protected final Class<? extends class_1309> targetType;
    protected final float range;
    protected class_1309 target;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
        method_6265(EnumSet.of(class_4134.field_18406));
    }

    /** Two chances in a hundred a tick: its target, else the nearest entity of the type within range. */
    @Override
    public boolean method_6264() {
        if (mob.method_6051().method_43057() >= 0.02F) return false;
        target = mob.method_5968() != null ? mob.method_5968()
                : nearest(mob, targetType, mob.method_5829().method_1009(range, 3.0, range), e -> true);
        return target != null;
    }

    @Override
    public boolean method_6266() {
        return target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0;
    }

    @Override
    public void method_6269() {
        lookTime = 40 + mob.method_6051().method_43048(40);
    }

    @Override
    public void method_6270() {
        target = null;
    }

    @Override
    public void method_6268() {
        mob.method_5988().method_6230(target.method_23317(), target.method_33571().field_1351, target.method_23321(), 10.0F, mob.method_5978());
        lookTime--;
    }
}
